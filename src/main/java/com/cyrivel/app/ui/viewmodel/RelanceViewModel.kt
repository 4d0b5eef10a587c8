package com.cyrivel.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrivel.app.data.repository.DossierRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/** Relance : modèles filtrés selon la catégorie du dossier. */
class RelanceViewModel(private val repository: DossierRepository) : ViewModel() {
    /**
     * Each call builds a new flow. Upstream collection stops 5 seconds after the last subscriber
     * leaves.
     */
    fun state(dossierId: Long): StateFlow<RelanceUiState> =
        combine(repository.dossier(dossierId).map { it?.dossier }, repository.templates()) { dossier, templates ->
            val adaptes = templates.filter { it.categorie == null || it.categorie == dossier?.categorie }
            // Templates with no category suit every dossier. The first match is preselected, or
            // null if none match.
            RelanceUiState(dossier, adaptes, adaptes.firstOrNull())
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), RelanceUiState())
}
