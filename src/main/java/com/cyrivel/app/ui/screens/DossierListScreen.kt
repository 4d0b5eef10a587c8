package com.cyrivel.app.ui.screens

import androidx.compose.runtime.Composable
import com.cyrivel.app.ui.viewmodel.DossierListViewModel

@Composable
fun DossierListScreen(
    model: DossierListViewModel,
    title: String,
    showArchived: Boolean,
    onBack: () -> Unit,
    onAddDossier: () -> Unit,
    onOpen: (Long) -> Unit,
) {
}
