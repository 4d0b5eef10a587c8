/*
 * Sits between the UI and four Room-style DAOs for dossiers, attachments, history entries and
 * follow-up templates. Read methods hand back the DAO Flows unchanged, so observers see database
 * changes without going through this class again. Write methods validate and trim draft text,
 * stamp wall-clock times, then append a history row through addHistory, always after the main
 * write has succeeded. Backup and restore move all four tables as a whole.
 */
package com.cyrivel.app.data.repository

import com.cyrivel.app.data.local.dao.DossierDao
import com.cyrivel.app.data.local.dao.HistoriqueDao
import com.cyrivel.app.data.local.dao.ModeleRelanceDao
import com.cyrivel.app.data.local.dao.PieceJointeDao
import com.cyrivel.app.data.local.entity.DossierEntity
import com.cyrivel.app.data.local.entity.DossierWithRelations
import com.cyrivel.app.data.local.entity.HistoriqueEntity
import com.cyrivel.app.data.local.entity.ModeleRelanceEntity
import com.cyrivel.app.data.local.entity.PieceJointeEntity
import com.cyrivel.app.domain.model.DossierDraft
import com.cyrivel.app.domain.model.StatutDossier
import com.cyrivel.app.domain.model.TypeHistorique
import kotlinx.coroutines.flow.Flow

class DossierRepository(
    private val dossierDao: DossierDao,
    private val pieceJointeDao: PieceJointeDao,
    private val historiqueDao: HistoriqueDao,
    private val modeleRelanceDao: ModeleRelanceDao
) {
    fun dossiers(archive: Boolean = false): Flow<List<DossierEntity>> = dossierDao.observeDossiers(archive)
    fun search(query: String, includeArchives: Boolean, sort: String): Flow<List<DossierEntity>> =
        dossierDao.search(query, includeArchives, sort)
    fun dossier(id: Long): Flow<DossierWithRelations?> = dossierDao.observeWithRelations(id)
    fun pieces(dossierId: Long): Flow<List<PieceJointeEntity>> = pieceJointeDao.observeForDossier(dossierId)
    fun historique(dossierId: Long): Flow<List<HistoriqueEntity>> = historiqueDao.observeForDossier(dossierId)
    fun latestHistory(): Flow<List<HistoriqueEntity>> = historiqueDao.observeLatest()
    fun templates(): Flow<List<ModeleRelanceEntity>> = modeleRelanceDao.observeActive()
    fun totalEnAttente(): Flow<Long?> = dossierDao.observeTotalEnAttente()
    fun totalRecupere(): Flow<Long?> = dossierDao.observeTotalRecupere()
    fun totalPerdu(): Flow<Long?> = dossierDao.observeTotalPerdu()

    /**
     * Each table is read by its own DAO call, so the snapshot is four separate lists rather than
     * one joined structure.
     */
    suspend fun backupData(): BackupData = BackupData(
        dossiers = dossierDao.allForBackup(),
        pieces = pieceJointeDao.allForBackup(),
        historique = historiqueDao.allForBackup(),
        modeles = modeleRelanceDao.allForBackup()
    )

    /**
     * Attachments and history are cleared before the dossiers they point at, and inserted after
     * them, so no row ever references a dossier id that is missing at that moment.
     */
    suspend fun restoreBackup(data: BackupData) {
        historiqueDao.clearAll()
        pieceJointeDao.clearAll()
        dossierDao.clearAll()
        modeleRelanceDao.clearAll()
        dossierDao.insertAll(data.dossiers)
        pieceJointeDao.insertAll(data.pieces)
        historiqueDao.insertAll(data.historique)
        modeleRelanceDao.insertAll(data.modeles)
    }

    /**
     * Defaults are seeded only when the table is empty; once any template exists, none of the
     * defaults are added back.
     */
    suspend fun ensureTemplates() {
        if (modeleRelanceDao.count() == 0) modeleRelanceDao.insertAll(RelanceTemplates.defaults)
    }

    /**
     * validate returns an error message or null; a message makes error throw IllegalStateException
     * before anything is written. The history rows need the id returned by insert, so they are
     * written after it: one row always, and a second one when a reminder is set.
     */
    suspend fun create(draft: DossierDraft): Long {
        draft.validate()?.let { error(it) }
        val now = System.currentTimeMillis()
        // The 0L id leaves the id to the insert, whose result is used below. When dateOuverture is
        // null it falls back to now here, unlike in update.
        val entity = DossierEntity(
            0L,
            draft.titre.trim(),
            draft.categorie,
            draft.organisme.trim(),
            draft.montantEstimeCents,
            draft.montantRecupereCents,
            now,
            draft.dateOuverture ?: now,
            draft.dateEcheance,
            draft.statut,
            draft.priorite,
            draft.description.trim(),
            draft.canalContact.trim(),
            draft.prochaineAction.trim(),
            draft.prochainRappel,
            draft.rappelRecurrentJours,
            draft.archive,
            now,
            now
        )
        val id = dossierDao.insert(entity)
        addHistory(id, TypeHistorique.DOSSIER_CREE, "Dossier créé")
        if (draft.prochainRappel != null) addHistory(id, TypeHistorique.RAPPEL_PROGRAMME, "Rappel programmé")
        return id
    }

    /**
     * current.copy keeps the fields that the draft does not carry. History is logged from the
     * difference between current and draft: for example, a status change plus a cleared reminder
     * logs only STATUT_CHANGE, because a null reminder is never logged.
     */
    suspend fun update(current: DossierEntity, draft: DossierDraft) {
        draft.validate()?.let { error(it) }
        val updated = current.copy(
            titre = draft.titre.trim(),
            categorie = draft.categorie,
            organisme = draft.organisme.trim(),
            montantEstime = draft.montantEstimeCents,
            montantRecupere = draft.montantRecupereCents,
            dateOuverture = draft.dateOuverture,
            dateEcheance = draft.dateEcheance,
            statut = draft.statut,
            priorite = draft.priorite,
            description = draft.description.trim(),
            canalContact = draft.canalContact.trim(),
            prochaineAction = draft.prochaineAction.trim(),
            prochainRappel = draft.prochainRappel,
            rappelRecurrentJours = draft.rappelRecurrentJours,
            archive = draft.archive,
            updatedAt = System.currentTimeMillis()
        )
        dossierDao.update(updated)
        if (current.statut != draft.statut) addHistory(current.id, TypeHistorique.STATUT_CHANGE, "Statut : ${draft.statut.label}")
        if (current.montantRecupere != draft.montantRecupereCents) addHistory(current.id, TypeHistorique.MONTANT_MODIFIE, "Montant récupéré modifié")
        if (current.prochainRappel != draft.prochainRappel && draft.prochainRappel != null) addHistory(current.id, TypeHistorique.RAPPEL_PROGRAMME, "Rappel programmé")
    }

    /**
     * The history text includes the file name, so each added attachment is traceable in the
     * timeline.
     */
    suspend fun addAttachment(piece: PieceJointeEntity) {
        pieceJointeDao.insert(piece)
        addHistory(piece.dossierId, TypeHistorique.DOCUMENT_AJOUTE, "Pièce ajoutée : ${piece.nomFichier}")
    }

    /**
     * Unlike adding an attachment, deleting one writes no history row.
     */
    suspend fun deleteAttachment(piece: PieceJointeEntity) {
        pieceJointeDao.delete(piece)
    }

    /**
     * Clearing the dossier's main-proof flags before the update leaves this piece as the only main
     * proof. With the two calls swapped, the clear would run last and also reset this piece.
     */
    suspend fun updateAttachment(piece: PieceJointeEntity) {
        if (piece.preuvePrincipale) pieceJointeDao.clearMainProof(piece.dossierId)
        pieceJointeDao.update(piece)
    }

    /**
     * A blank note is replaced by a default text built from the status label.
     */
    suspend fun close(id: Long, statut: StatutDossier, montant: Long, note: String) {
        dossierDao.close(id, statut, montant, System.currentTimeMillis())
        addHistory(id, TypeHistorique.DOSSIER_CLOTURE, note.ifBlank { "Dossier clôturé : ${statut.label}" })
    }

    /**
     * Archiving and restoring share one history type and differ only in their text.
     */
    suspend fun archive(id: Long, archive: Boolean) {
        dossierDao.setArchive(id, archive, System.currentTimeMillis())
        addHistory(id, TypeHistorique.DOSSIER_ARCHIVE, if (archive) "Dossier archivé" else "Dossier restauré")
    }

    /**
     * No history row is written here, unlike archive or close.
     */
    suspend fun softDelete(id: Long) {
        dossierDao.softDelete(id, System.currentTimeMillis())
    }
    suspend fun dueReminders(now: Long): List<DossierEntity> = dossierDao.dueReminders(now)
    /**
     * A null nextReminder is written as it is, and updatedAt is refreshed in the same DAO call.
     */
    suspend fun updateNextReminder(id: Long, nextReminder: Long?) {
        dossierDao.updateNextReminder(id, nextReminder, System.currentTimeMillis())
    }
    /**
     * This calls clearAll, so it removes the history of every dossier, not just the latest
     * entries.
     */
    suspend fun clearLatestHistory() {
        historiqueDao.clearAll()
    }

    /**
     * This is the only path that writes history rows. dateAction is taken at write time, so a row
     * is dated a little after the change it records.
     */
    suspend fun addHistory(dossierId: Long, type: TypeHistorique, content: String) {
        historiqueDao.insert(
            HistoriqueEntity(
                dossierId = dossierId,
                typeAction = type,
                contenu = content,
                dateAction = System.currentTimeMillis()
            )
        )
    }
}
