package com.cyrivel.app.ui.screens

import androidx.compose.runtime.Composable
import com.cyrivel.app.data.local.entity.DossierEntity
import com.cyrivel.app.ui.viewmodel.DossierFormViewModel

@Composable
fun DossierFormScreen(viewModel: DossierFormViewModel, dossierId: Long?, onBack: () -> Unit, onSaved: (Long) -> Unit) {
}

@Composable
fun DossierFormScreen(formViewModel: DossierFormViewModel, existing: DossierEntity?, onBack: () -> Unit, onSaved: (Long) -> Unit) {
}
