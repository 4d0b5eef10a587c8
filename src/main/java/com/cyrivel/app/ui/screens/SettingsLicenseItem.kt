/*
 * Renders the licence section: a title, a status line built from the preferences state, and
 * buttons that open the purchase page or start activation through the caller's onLicense callback.
 */
package com.cyrivel.app.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.text.font.FontWeight
import com.cyrivel.app.data.preferences.PreferencesState
import com.cyrivel.app.ui.components.ActionButtons
import com.cyrivel.app.ui.viewmodel.LicenseViewModel

@Composable
internal fun LazyItemScope.SettingsLicenseItem(
    context: Context,
    onLicense: () -> Unit,
    state: State<PreferencesState>
) {
    Text("Licence Cyrivel", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
    // Only the exact status "active" shows the stored email; any other status shows the trial days
    // left, computed by LicenseViewModel.trialRemainingDays from the same state.
    Text(
        if (state.value.licenseStatus == "active") "Licence active : ${state.value.licenseEmail}"
        else "Essai gratuit : ${LicenseViewModel.trialRemainingDays(state.value)} jour(s) restant(s)"
    )
    ActionButtons(
        listOf(
            "Acheter une licence" to { context.openUrl("https://shop.example/obtenir-une-licence/") },
            "Activer la licence" to onLicense
        )
    )
}
