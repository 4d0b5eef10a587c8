/*
 * Backs a dossier detail screen. A settable id drives a live query of the dossier and its
 * relations, and every action works on whichever id is current. Each action is launched in
 * viewModelScope, so it is cancelled when the view model is cleared. The id starts at 0, so
 * actions called before setDossier target id 0.
 */
package com.cyrivel.app.ui.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrivel.app.core.notification.ReminderScheduler
import com.cyrivel.app.core.util.FileStorage
import com.cyrivel.app.data.local.entity.DossierWithRelations
import com.cyrivel.app.data.local.entity.PieceJointeEntity
import com.cyrivel.app.data.repository.DossierRepository
import com.cyrivel.app.domain.model.StatutDossier
import com.cyrivel.app.domain.model.TypeHistorique
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class DossierDetailViewModel(
    private val repository: DossierRepository,
    private val scheduler: ReminderScheduler,
    private val fileStorage: FileStorage
) : ViewModel() {

    private val dossierId = MutableStateFlow(0L)

    /**
     * flatMapLatest cancels the previous dossier's query whenever the id changes, so state
     * reflects only the latest id. It is null until the first emission, and the query stays active
     * for 5 seconds after the last subscriber leaves.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val state: StateFlow<DossierWithRelations?> = dossierId
        .flatMapLatest { id -> repository.dossier(id) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    fun setDossier(id: Long) {
        dossierId.value = id
    }

    fun addAttachment(uri: Uri) = viewModelScope.launch {
        // Failures while copying or saving the attachment are ignored
        runCatching {
            // The id is read once so the copied file and the saved row refer to the same dossier,
            // even if setDossier runs meanwhile.
            val id = dossierId.value
            val imported = fileStorage.copyToPrivateStorage(id, uri)
            repository.addAttachment(
                PieceJointeEntity(
                    dossierId = id,
                    typeFichier = imported.type,
                    cheminLocal = imported.path,
                    nomFichier = imported.name,
                    mimeType = imported.mimeType,
                    tailleOctets = imported.size,
                    createdAt = System.currentTimeMillis()
                )
            )
        }
    }

    fun deleteAttachment(piece: PieceJointeEntity) = viewModelScope.launch {
        // The file is removed before the row, so if this call throws, the row is left in place.
        fileStorage.delete(piece.cheminLocal)
        repository.deleteAttachment(piece)
    }

    fun updateAttachment(piece: PieceJointeEntity) = viewModelScope.launch { repository.updateAttachment(piece) }

    fun archive(archive: Boolean) = viewModelScope.launch {
        repository.archive(dossierId.value, archive)
    }

    fun deleteDossier() = viewModelScope.launch {
        // The reminder is cancelled before the soft delete; close does the same steps in the
        // reverse order.
        scheduler.cancel(dossierId.value)
        repository.softDelete(dossierId.value)
    }

    fun close(statut: StatutDossier, montant: Long, note: String) = viewModelScope.launch {
        repository.close(dossierId.value, statut, montant, note)
        scheduler.cancel(dossierId.value)
    }

    fun markRelanceSent() = viewModelScope.launch {
        repository.addHistory(dossierId.value, TypeHistorique.RELANCE_ENVOYEE, "Relance marquee comme envoyee")
    }
}
