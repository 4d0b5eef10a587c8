/*
 * Adapts SettingsViewModel.setBiometricEnabled to a (Boolean) -> Unit, passing each toggle value
 * through unchanged.
 */
package com.cyrivel.app.ui.screens

import com.cyrivel.app.ui.viewmodel.SettingsViewModel

internal class SettingsBiometricToggle(
    private val viewModel: SettingsViewModel
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setBiometricEnabled(enabled)
    }
}
