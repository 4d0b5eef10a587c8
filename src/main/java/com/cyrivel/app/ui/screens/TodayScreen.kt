package com.cyrivel.app.ui.screens

import androidx.compose.runtime.Composable
import com.cyrivel.app.ui.viewmodel.DashboardViewModel

@Composable
fun TodayScreen(vm: DashboardViewModel, onBack: () -> Unit, onOpenDossier: (Long) -> Unit) {
}
