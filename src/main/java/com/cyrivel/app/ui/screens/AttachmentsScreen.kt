package com.cyrivel.app.ui.screens

import androidx.compose.runtime.Composable
import com.cyrivel.app.ui.viewmodel.DossierDetailViewModel

@Composable
fun AttachmentsScreen(viewModel: DossierDetailViewModel, dossierId: Long, onBack: () -> Unit) {
}
