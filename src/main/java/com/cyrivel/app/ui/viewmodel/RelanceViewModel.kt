/*
 * Builds the reminder screen state for one dossier by joining its live data with the template
 * list. Only templates with no category or with the dossier's category are kept, and the first of
 * them is preselected. String.fill then swaps the placeholders for the dossier's fields.
 */
package com.cyrivel.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrivel.app.core.util.MoneyFormatter
import com.cyrivel.app.data.local.entity.DossierEntity
import com.cyrivel.app.data.repository.DossierRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/** Relance : modèles filtrés selon la catégorie du dossier. */
class RelanceViewModel(private val repository: DossierRepository) : ViewModel() {
    /**
     * Each call makes a new StateFlow. Sharing stops five seconds after the last collector leaves,
     * and the initial value is an empty state.
     */
    fun state(dossierId: Long): StateFlow<RelanceUiState> =
        combine(repository.dossier(dossierId).map { it?.dossier }, repository.templates()) { dossier, templates ->
            val adaptes = templates.filter { it.categorie == null || it.categorie == dossier?.categorie }
            RelanceUiState(dossier, adaptes, adaptes.firstOrNull())
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), RelanceUiState())
}

/** Remplacement des variables de modèle par les informations du dossier. */
internal fun String.fill(dossier: DossierEntity?): String {
    if (dossier == null) return this
    return replace("{{titre}}", dossier.titre)
        .replace("{{organisme}}", dossier.organisme)
        .replace("{{montant_estime}}", MoneyFormatter.centsToText(dossier.montantEstime))
        .replace("{{montant_recupere}}", MoneyFormatter.centsToText(dossier.montantRecupere))
}
