package com.cyrivel.app.ui.screens

import androidx.compose.runtime.Composable
import com.cyrivel.app.ui.viewmodel.DossierDetailViewModel
import com.cyrivel.app.ui.viewmodel.RelanceViewModel

@Composable
fun RelanceScreen(
    relanceViewModel: RelanceViewModel,
    dossierViewModel: DossierDetailViewModel,
    dossierId: Long,
    onBack: () -> Unit,
) {
}
