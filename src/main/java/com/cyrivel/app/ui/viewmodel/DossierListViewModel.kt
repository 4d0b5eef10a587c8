/*
 * Holds the dossier list filters and turns them into a live search: each setter replaces the
 * filters value, which restarts the repository search. The state flow pairs the latest results
 * with the filters in force, and deletion is run in viewModelScope.
 */
package com.cyrivel.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrivel.app.data.local.entity.DossierEntity
import com.cyrivel.app.data.repository.DossierRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class DossierListViewModel(private val repository: DossierRepository) : ViewModel() {

    private val filters = MutableStateFlow(ListFilters())

    /**
     * flatMapLatest cancels the previous search whenever the filters change. Combining with
     * filters again keeps the pair current. Subscribers see an empty list with default filters
     * until the first result arrives.
     */
    val state: StateFlow<Pair<List<DossierEntity>, ListFilters>> = filters
        .flatMapLatest { current ->
            repository.search(current.query, current.includeArchives, current.sort).combine(filters) { dossiers, f -> dossiers to f }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList<DossierEntity>() to ListFilters())

    fun setQuery(value: String) {
        filters.value = filters.value.copy(query = value)
    }

    fun setSort(value: String) {
        filters.value = filters.value.copy(sort = value)
    }

    fun setIncludeArchives(value: Boolean) {
        filters.value = filters.value.copy(includeArchives = value)
    }

    fun delete(id: Long) = viewModelScope.launch {
        repository.softDelete(id)
    }
}
