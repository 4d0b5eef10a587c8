package com.cyrivel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.cyrivel.app.ui.viewmodel.AppViewModel
import kotlinx.coroutines.flow.first

/**
 * Shows the app name until the stored preferences have arrived, then routes once: onboarding on a
 * first launch, else onFinish. The placeholder state is recognised by its firstLaunchAt of 0, which
 * CyrivelApplication replaces at start.
 */
@Composable
fun SplashScreen(appVm: AppViewModel, onContinue: () -> Unit, onFinish: () -> Unit) {
    // Keeps the shared StateFlow subscribed, so its value is still current when onFinish reads it.
    appVm.preferencesState.collectAsState()
    val continueAction by rememberUpdatedState(onContinue)
    val finishAction by rememberUpdatedState(onFinish)
    LaunchedEffect(Unit) {
        val prefs = appVm.preferencesState.first { it.firstLaunchAt != 0L }
        if (prefs.onboardingSeen) finishAction() else continueAction()
    }
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("Cyrivel", style = MaterialTheme.typography.displayMedium, color = MaterialTheme.colorScheme.primary)
            Text(
                "Récupérez l'argent qu'on vous doit.",
                style = MaterialTheme.typography.titleMedium,
                textAlign = TextAlign.Center,
            )
        }
    }
}
