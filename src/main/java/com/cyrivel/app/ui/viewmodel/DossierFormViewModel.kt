/*
 * Holds the state of a dossier create-or-edit form and turns it into stored data. The screen edits
 * the draft and the pending attachment list through state, then calls save, which creates or
 * updates the dossier, copies each attachment into private storage, records it, and schedules the
 * reminder. The createdId field and the shrinking attachment list let a save that failed partway
 * be retried without creating the dossier or any stored attachment twice.
 */
package com.cyrivel.app.ui.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrivel.app.core.notification.ReminderScheduler
import com.cyrivel.app.core.util.FileStorage
import com.cyrivel.app.data.local.entity.DossierEntity
import com.cyrivel.app.data.local.entity.PieceJointeEntity
import com.cyrivel.app.data.repository.DossierRepository
import com.cyrivel.app.domain.model.DossierDraft
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class DossierFormViewModel(
    private val repository: DossierRepository,
    private val scheduler: ReminderScheduler,
    private val fileStorage: FileStorage
) : ViewModel() {

    private val _state = MutableStateFlow(FormUiState())
    val state: StateFlow<FormUiState> = _state
    /** The dossier a failed save already created, so that saving again updates it. */
    private var createdId: Long? = null

    // Editing the draft also clears any previous save error.
    fun update(transform: (DossierDraft) -> DossierDraft) {
        _state.value = _state.value.copy(draft = transform(_state.value.draft), error = null)
    }

    fun addAttachments(uris: List<Uri>) {
        // The display name is the last segment cut after its final slash, so a segment
        // "primary:Download/scan.pdf" gives "scan.pdf"; a URI with no path segment gets the fixed
        // fallback name.
        val pending = uris.map { PendingAttachment(it, it.lastPathSegment?.substringAfterLast('/') ?: "Pièce jointe") }
        // Dedup keys on the URI string and keeps the first occurrence, so adding an already listed
        // URI leaves the existing entry unchanged.
        _state.value = _state.value.copy(
            attachments = (_state.value.attachments + pending).distinctBy { it.uri.toString() }
        )
    }

    fun removeAttachment(uri: Uri) {
        _state.value = _state.value.copy(attachments = _state.value.attachments.filterNot { it.uri == uri })
    }

    fun load(id: Long): Job = viewModelScope.launch {
        // Reads a single emission of the dossier flow; an unknown id leaves the form untouched.
        val existing = repository.dossier(id).first()?.dossier ?: return@launch
        // Replaces the whole state, so pending attachments, error and savedId from before are
        // dropped.
        _state.value = FormUiState(draft = existing.toDraft())
    }

    /** Points the shared detail view model at the dossier, then loads the form as load(id) does. */
    fun loadExisting(detailVm: DossierDetailViewModel, id: Long): Job {
        detailVm.setDossier(id)
        return load(id)
    }

    /** Empties the form for a new dossier. */
    fun startCreate() {
        _state.value = FormUiState()
        createdId = null
    }

    fun save(existing: DossierEntity? = null): Job = viewModelScope.launch {
        runCatching {
            // An explicit existing dossier wins; otherwise a dossier made by an earlier failed
            // save is reloaded, and if it is no longer found a new one is created.
            val current = existing ?: createdId?.let { repository.dossier(it).first()?.dossier }
            // Storing the new id before the copies run is what makes a retry after a failed copy
            // update rather than create.
            val id = if (current == null) repository.create(_state.value.draft).also { createdId = it }
            else current.also { repository.update(it, _state.value.draft) }.id
            // Copies need the dossier id, so they run after create or update. A failing copy stops
            // the loop, and the error is reported; the attachments stored before it leave the list.
            _state.value.attachments.forEach { attachment ->
                val stored = fileStorage.copyToPrivateStorage(id, attachment.uri)
                repository.addAttachment(
                    PieceJointeEntity(
                        dossierId = id,
                        typeFichier = stored.type,
                        cheminLocal = stored.path,
                        nomFichier = stored.name,
                        mimeType = stored.mimeType,
                        tailleOctets = stored.size,
                        createdAt = System.currentTimeMillis()
                    )
                )
                // Removing each attachment once recorded means a retry only copies those not yet
                // stored.
                _state.value = _state.value.copy(attachments = _state.value.attachments - attachment)
            }
            // Reached only after every attachment is stored, so a failed copy also skips the
            // reminder.
            scheduler.schedule(id, _state.value.draft.prochainRappel)
            // savedId is set last and signals a fully completed save.
            _state.value = _state.value.copy(savedId = id)
        }.onFailure {
            // Any exception from lookup, create, update, copy or scheduling ends here, with a
            // fixed message when it carries none.
            _state.value = _state.value.copy(error = it.message ?: "Impossible d'enregistrer")
        }
    }

    private fun DossierEntity.toDraft() = DossierDraft(
        titre = titre,
        categorie = categorie,
        organisme = organisme,
        montantEstimeCents = montantEstime,
        montantRecupereCents = montantRecupere,
        dateOuverture = dateOuverture,
        dateEcheance = dateEcheance,
        statut = statut,
        priorite = priorite,
        description = description,
        canalContact = canalContact,
        prochaineAction = prochaineAction,
        prochainRappel = prochainRappel,
        rappelRecurrentJours = rappelRecurrentJours,
        archive = archive
    )
}
