package com.cyrivel.app.ui.screens

import android.content.Context
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.os.CancellationSignal
import androidx.annotation.RequiresApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.cyrivel.app.ui.viewmodel.AppViewModel

/**
 * Unlocks with the password, the recovery answer (which also sets a new password) or, when
 * enabled, the device biometrics.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LockScreen(viewModel: AppViewModel, onUnlocked: () -> Unit) {
    val prefs by viewModel.preferencesState.collectAsState()
    val context = LocalContext.current
    var password by remember { mutableStateOf("") }
    var passwordError by remember { mutableStateOf(false) }
    var showRecovery by remember { mutableStateOf(false) }
    var answer by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }
    var answerError by remember { mutableStateOf(false) }

    Scaffold(topBar = { TopAppBar(title = { Text("Cyrivel verrouillé") }) }) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                label = { Text("Mot de passe") },
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            if (passwordError) Text("Mot de passe incorrect", color = MaterialTheme.colorScheme.error)
            Button(
                onClick = {
                    passwordError = !viewModel.unlock(password)
                    if (!passwordError) onUnlocked()
                },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Déverrouiller") }
            if (prefs.biometricEnabled) {
                OutlinedButton(
                    onClick = {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            runCatching {
                                showBiometricPrompt(context) {
                                    viewModel.markUnlocked()
                                    onUnlocked()
                                }
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("Déverrouiller par biométrie") }
            }
            TextButton(onClick = { showRecovery = !showRecovery }) { Text("Mot de passe oublié ?") }
            if (showRecovery) {
                Text(prefs.recoveryQuestion, style = MaterialTheme.typography.titleMedium)
                OutlinedTextField(
                    value = answer,
                    onValueChange = { answer = it },
                    label = { Text("Réponse") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    value = newPassword,
                    onValueChange = { newPassword = it },
                    label = { Text("Nouveau mot de passe") },
                    visualTransformation = PasswordVisualTransformation(),
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                if (answerError) Text("Réponse incorrecte", color = MaterialTheme.colorScheme.error)
                Button(
                    onClick = {
                        answerError = !viewModel.resetPassword(answer, newPassword)
                        if (!answerError) onUnlocked()
                    },
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("Réinitialiser") }
            }
        }
    }
}

/** Shows the framework biometric prompt; onSuccess runs on the main thread once authenticated. */
@RequiresApi(Build.VERSION_CODES.P)
private fun showBiometricPrompt(context: Context, onSuccess: () -> Unit) {
    val executor = context.mainExecutor
    BiometricPrompt.Builder(context)
        .setTitle("Déverrouiller Cyrivel")
        .setNegativeButton("Annuler", executor) { _, _ -> }
        .build()
        .authenticate(CancellationSignal(), executor, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult?) {
                onSuccess()
            }
        })
}
