package com.cyrivel.app

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.compose.rememberNavController
import com.cyrivel.app.data.preferences.PreferencesState
import com.cyrivel.app.ui.navigation.CyrivelNavHost
import com.cyrivel.app.ui.theme.CyrivelTheme
import com.cyrivel.app.ui.viewmodel.CyrivelViewModelFactory

/** The app's start: the theme from the stored preferences around the navigation host. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = application as CyrivelApplication
        val factory = CyrivelViewModelFactory(
            applicationContext,
            app.repository,
            app.preferences,
            app.reminderScheduler,
            app.fileStorage
        )
        // NotificationHelper drops reminders without this permission on Android 13 and later, so it
        // is asked for once, on the first creation.
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
        }
        setContent {
            val preferences by app.preferences.state.collectAsState(initial = PreferencesState())
            CyrivelTheme(themeMode = preferences.themeMode) {
                CyrivelNavHost(rememberNavController(), factory)
            }
        }
    }
}
