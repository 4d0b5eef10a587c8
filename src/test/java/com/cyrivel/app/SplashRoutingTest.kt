/*
 * Checks which screen the splash opens for different stored states. launchWith marks onboarding as
 * seen and runs a setup step in one blocking call before starting MainActivity, so the splash
 * reads that state on its first pass. One test instead replaces the activity's content with a
 * CyrivelNavHost built from a fresh view-model factory and provider, and it still expects
 * onboarding.
 */
package com.cyrivel.app

import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import com.cyrivel.app.data.preferences.dataStore
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.compose.rememberNavController
import com.cyrivel.app.ui.navigation.CyrivelNavHost
import com.cyrivel.app.ui.viewmodel.AppViewModel
import com.cyrivel.app.ui.viewmodel.CyrivelViewModelFactory
import com.cyrivel.app.ui.viewmodel.DossierDetailViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Where Splash leads a user who has already seen the onboarding. */
@RunWith(RobolectricTestRunner::class)
class SplashRoutingTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(ResetAppRule()).around(compose)

    private fun launchWith(setup: suspend () -> Unit) {
        runBlocking {
            app.preferences.setOnboardingSeen(true)
            setup()
        }
        launchApp()
    }

    @Test
    fun olderGraphReachesOnboardingFromItsSplash() {
        // The factory and provider are made from the launched activity, and setContent replaces
        // what MainActivity showed with this host.
        launchApp().onActivity { activity ->
            val factory = CyrivelViewModelFactory(activity, app.repository, app.preferences, app.reminderScheduler, app.fileStorage)
            val models = ViewModelProvider(activity, factory)
            activity.setContent {
                CyrivelNavHost(rememberNavController(), models[AppViewModel::class.java], factory, models[DossierDetailViewModel::class.java])
            }
        }
        // Onboarding is left unseen here, so this host must lead to the onboarding screen.
        compose.see("Bienvenue dans Cyrivel")
    }

    @Test
    fun returningUserOpensDashboard() {
        launchWith { }
        compose.see("Tableau de bord")
    }

    @Test
    fun expiredTrialOpensLicence() {
        // The application records its start time before any test code runs, so the stored value
        // (the one markFirstLaunchIfNeeded keeps) is overwritten as an earlier launch left it.
        launchWith { app.dataStore.edit { it[longPreferencesKey("first_launch_at")] = System.currentTimeMillis() - 8 * 86_400_000L } }
        // Eight days back exceeds the seven-day trial, so the splash sends the user to the licence
        // screen.
        compose.see("La période d'essai est terminée.")
        compose.see("Licence", substring = false)
    }

    @Test
    fun protectionWithPasswordOpensLock() {
        // Storing the password and the recovery data is the only setup this route needs.
        launchWith { app.preferences.savePassword(AppViewModel.hash("secret"), "Ville ?", AppViewModel.hash("paris")) }
        compose.see("Cyrivel verrouillé")
    }
}
