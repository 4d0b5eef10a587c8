package com.cyrivel.app.ui.screens

import androidx.compose.runtime.Composable
import com.cyrivel.app.ui.viewmodel.DashboardViewModel

@Composable
fun DashboardScreen(
    vm: DashboardViewModel,
    onNewDossier: () -> Unit,
    onDossiers: () -> Unit,
    onStats: () -> Unit,
    onArchives: () -> Unit,
    onAlerts: () -> Unit,
    onToday: () -> Unit,
    onHelp: () -> Unit,
    onSettings: () -> Unit,
) {
}
