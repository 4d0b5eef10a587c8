package com.cyrivel.app.ui.screens

import androidx.compose.runtime.Composable


@Composable
fun HelpScreen(onBack: () -> Unit) {
}
