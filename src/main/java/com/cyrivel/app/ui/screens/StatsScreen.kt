package com.cyrivel.app.ui.screens

import androidx.compose.runtime.Composable
import com.cyrivel.app.ui.viewmodel.DashboardViewModel

@Composable
fun StatsScreen(viewModel: DashboardViewModel, onBack: () -> Unit) {
}
