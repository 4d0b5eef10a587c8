package com.cyrivel.app.ui.screens

import androidx.compose.runtime.Composable
import com.cyrivel.app.ui.viewmodel.AppViewModel

@Composable
fun LockScreen(viewModel: AppViewModel, onUnlocked: () -> Unit) {
}
