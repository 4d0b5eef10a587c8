package com.cyrivel.app.ui.screens

import androidx.compose.runtime.Composable
import com.cyrivel.app.ui.viewmodel.LicenseViewModel

@Composable
fun LicenseScreen(vm: LicenseViewModel, onBack: () -> Unit, onActivated: () -> Unit) {
}
