/*
 * Shows the licence status and an activation form. Two LicenseViewModel flows feed it.
 * preferencesState drives the status lines through the static helpers isLicensed,
 * trialRemainingDays and isTrialExpired. uiState drives the loading indicator, the message and
 * success. The typed email and key go to vm.activate, and onActivated runs once success becomes
 * true.
 */
package com.cyrivel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.cyrivel.app.data.licensing.LicenseService
import com.cyrivel.app.ui.components.ActionButtons
import com.cyrivel.app.ui.components.ScreenTopBar
import com.cyrivel.app.ui.viewmodel.LicenseViewModel

/**
 * Licence status (active licence or trial days left) and activation form. The status comes only
 * from the stored preferences; activation goes through [LicenseViewModel.activate].
 */
@Composable
fun LicenseScreen(vm: LicenseViewModel, onBack: () -> Unit, onActivated: () -> Unit) {
    // Captured for openUrl, which runs later from a click lambda.
    val context = LocalContext.current
    val prefs by vm.preferencesState.collectAsState()
    val ui by vm.uiState.collectAsState()
    // rememberSaveable keeps the typed email and key across activity recreation.
    var email by rememberSaveable { mutableStateOf("") }
    var key by rememberSaveable { mutableStateOf("") }

    // Keyed on ui.success, so it runs when the flag changes. If success is already true when the
    // screen opens, onActivated runs on the first composition.
    LaunchedEffect(ui.success) { if (ui.success) onActivated() }

    Scaffold(
        topBar = { ScreenTopBar("Licence", onBack) }
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // A licensed state shows the stored email. Otherwise the trial line shows the
            // remaining days.
            Text(
                if (LicenseViewModel.isLicensed(prefs)) "Licence active : ${prefs.licenseEmail}"
                else "Essai gratuit : ${LicenseViewModel.trialRemainingDays(prefs)} jour(s) restant(s)"
            )
            // Shown in addition to the trial line, not instead of it.
            if (LicenseViewModel.isTrialExpired(prefs)) {
                Text("La période d'essai est terminée.", color = MaterialTheme.colorScheme.error)
            }
            OutlinedTextField(
                value = email,
                onValueChange = { email = it },
                label = { Text("Email") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(key, { key = it }, label = { Text("Clé de licence") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            // Disabled while loading, so this button cannot start a second activation. The email
            // and key are sent exactly as typed.
            Button(onClick = { vm.activate(email, key) }, enabled = !ui.loading) { Text("Activer") }
            if (ui.loading) {
                Text("Vérification en cours…")
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
            // The message uses the primary colour whatever the outcome.
            ui.message?.let { Text(it, color = MaterialTheme.colorScheme.primary) }
            // Opening the browser can fail when no app handles the link; the failure is ignored.
            ActionButtons(
                listOf(
                    "Effacer la licence locale" to { vm.clearLicense() },
                    "Acheter une licence" to { runCatching { context.openUrl(LicenseService.PURCHASE_URL) } }
                )
            )
        }
    }
}
