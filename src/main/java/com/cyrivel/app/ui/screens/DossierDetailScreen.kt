package com.cyrivel.app.ui.screens

import androidx.compose.runtime.Composable
import com.cyrivel.app.ui.viewmodel.DossierDetailViewModel

@Composable
fun DossierDetailScreen(
    viewModel: DossierDetailViewModel,
    dossierId: Long,
    onBack: () -> Unit,
    onEdit: () -> Unit,
    onRelance: () -> Unit,
    onAttachments: () -> Unit,
) {
}
