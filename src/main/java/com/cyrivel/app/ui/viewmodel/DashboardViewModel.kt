/*
 * Merges five repository flows into one DashboardUiState that is rebuilt whenever any source
 * emits, with null totals replaced by 0.
 */
package com.cyrivel.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrivel.app.data.repository.DossierRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class DashboardViewModel(private val repository: DossierRepository) : ViewModel() {
    val state = combine(
        repository.dossiers(false),
        repository.latestHistory(),
        repository.totalEnAttente(),
        repository.totalRecupere(),
        repository.totalPerdu()
    ) { dossiers, latest, pending, recovered, lost ->
        DashboardUiState(dossiers, latest, pending ?: 0, recovered ?: 0, lost ?: 0)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), DashboardUiState())

    fun clearLatestActivities() = viewModelScope.launch { repository.clearLatestHistory() }
}
