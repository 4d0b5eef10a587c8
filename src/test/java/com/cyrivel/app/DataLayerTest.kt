/*
 * Tests the repository rules against the app's real Room database, with no UI. It covers creation
 * with attachments and history, text search across several fields, sort orders, money totals split
 * by status, the history written by updates, the single main-proof rule, and migration from a
 * schema version 1 file. The reset rule runs around every test. create, attach and search are
 * blocking helpers, and search keeps only the titles from the first emission of the repository's
 * flow. The migration test replaces the database file on disk, so it first waits for the
 * background template seeding and closes the database.
 */
package com.cyrivel.app

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.cyrivel.app.data.local.AppDatabase
import com.cyrivel.app.data.local.entity.PieceJointeEntity
import com.cyrivel.app.domain.model.DossierDraft
import com.cyrivel.app.domain.model.StatutDossier
import com.cyrivel.app.domain.model.TypeHistorique
import com.cyrivel.app.domain.model.TypePieceJointe
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The repository's rules on the app's real Room database. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    @get:Rule
    val reset = ResetAppRule()

    /**
     * A getter, so every use reads app.repository at that moment instead of keeping a reference
     * taken when the test instance was built.
     */
    private val repository get() = app.repository

    /**
     * The lambda changes a base draft that has the given title and organisme "Org"; the default
     * returns it unchanged. The function returns the new dossier's id.
     */
    private fun create(titre: String, draft: DossierDraft.() -> DossierDraft = { this }): Long =
        runBlocking { repository.create(DossierDraft(titre = titre, organisme = "Org").draft()) }

    /**
     * The path points to no real file. Only the row is tested: a PDF type, size 10, createdAt 1
     * and an optional note.
     */
    private fun attach(dossierId: Long, name: String, note: String = "") = runBlocking {
        repository.addAttachment(
            PieceJointeEntity(
                dossierId = dossierId, typeFichier = TypePieceJointe.PDF, cheminLocal = "/nulle/part/$name",
                nomFichier = name, mimeType = "application/pdf", tailleOctets = 10, createdAt = 1, note = note,
            )
        )
    }

    /**
     * Defaults leave out archives and sort by RECENT. Only the first emission is read, as a list
     * of titles.
     */
    private fun search(query: String, includeArchives: Boolean = false, sort: String = "RECENT") =
        runBlocking { repository.search(query, includeArchives, sort).first().map { it.titre } }

    @Test
    fun dossierComesBackWithItsAttachmentAndHistory() {
        // A reminder value of 5 adds a RAPPEL_PROGRAMME entry next to the creation entry.
        // Comparing sets makes the order and repeats of history entries irrelevant.
        val id = create("Remboursement TV") { copy(prochainRappel = 5) }
        attach(id, "facture.pdf")
        val relations = runBlocking { repository.dossier(id).first() }!!
        assertEquals("Remboursement TV", relations.dossier.titre)
        assertEquals(listOf("facture.pdf"), relations.piecesJointes.map { it.nomFichier })
        assertEquals(
            setOf(TypeHistorique.DOSSIER_CREE, TypeHistorique.RAPPEL_PROGRAMME, TypeHistorique.DOCUMENT_AJOUTE),
            relations.historique.map { it.typeAction }.toSet(),
        )
    }

    @Test
    fun searchMatchesTextAndAttachmentsAndLeavesOutArchivedAndDeleted() {
        // Each dossier is found through a different field: organisme, description, next action,
        // attachment note and attachment file name.
        create("Caution appartement") { copy(organisme = "Agence Nord") }
        create("Mutuelle") { copy(description = "lunettes de vue") }
        create("SAV aspirateur") { copy(prochaineAction = "appeler le service client") }
        attach(create("Colis"), "bordereau.pdf", note = "photo du carton abîmé")
        create("Vieux litige") { copy(archive = true) }
        val deleted = create("Dossier supprimé")
        runBlocking { repository.softDelete(deleted) }
        // The lowercase query "nord" finds "Agence Nord", so the match ignores case.
        assertEquals(listOf("Caution appartement"), search("nord"))
        assertEquals(listOf("Mutuelle"), search("lunettes"))
        assertEquals(listOf("SAV aspirateur"), search("service client"))
        assertEquals(listOf("Colis"), search("carton"))
        assertEquals(listOf("Colis"), search("bordereau"))
        // Archived dossiers appear only when includeArchives is true.
        assertEquals(emptyList<String>(), search("litige"))
        assertEquals(listOf("Vieux litige"), search("litige", includeArchives = true))
        // A soft-deleted dossier stays out of search even with archives included, and dossier()
        // emits null for it. Its row still exists in the backup, with deletedAt set.
        assertEquals(emptyList<String>(), search("supprimé", includeArchives = true))
        assertNull(runBlocking { repository.dossier(deleted).first() })
        assertEquals(1, runBlocking { repository.backupData() }.dossiers.count { it.deletedAt != null })
    }

    @Test
    fun searchSortsByAmountByReminderOrByLatestChange() {
        // Values are chosen so both sorts give the same order: Grand has the largest amount
        // (90_000) and the earliest reminder (1_000). So MONTANT is descending by amount and
        // RAPPEL is ascending by reminder.
        val small = create("Petit") { copy(montantEstimeCents = 500, prochainRappel = 3_000) }
        create("Grand") { copy(montantEstimeCents = 90_000, prochainRappel = 1_000) }
        create("Moyen") { copy(montantEstimeCents = 4_000, prochainRappel = 2_000) }
        assertEquals(listOf("Grand", "Moyen", "Petit"), search("", sort = "MONTANT"))
        assertEquals(listOf("Grand", "Moyen", "Petit"), search("", sort = "RAPPEL"))
        // The pause gives the archive call a later timestamp than the three creations, so RECENT
        // can put Petit first even though the call passes false.
        Thread.sleep(5)
        runBlocking { repository.archive(small, false) }
        assertEquals("Petit", search("", sort = "RECENT").first())
    }

    @Test
    fun totalsSplitPendingRecoveredAndLost() {
        create("Attente") { copy(montantEstimeCents = 10_000) }
        create("Récupéré") { copy(montantEstimeCents = 2_000, montantRecupereCents = 2_000, statut = StatutDossier.RECUPERE) }
        create("Refusé") { copy(montantEstimeCents = 5_000, montantRecupereCents = 1_000, statut = StatutDossier.REFUSE) }
        create("Archivé") { copy(montantEstimeCents = 7_000, montantRecupereCents = 300, archive = true) }
        runBlocking { repository.softDelete(create("Supprimé") { copy(montantEstimeCents = 99_000, montantRecupereCents = 99) }) }
        // Pending is 10_000 from Attente alone: the closed statuses, the archived dossier and the
        // deleted one are left out. Recovered is 2_000 + 1_000 + 300 = 3_300, which counts the
        // archived dossier but not the deleted one's 99. Lost is Refusé's 5_000 − 1_000 = 4_000.
        assertEquals(10_000L, runBlocking { repository.totalEnAttente().first() })
        assertEquals(3_300L, runBlocking { repository.totalRecupere().first() })
        assertEquals(4_000L, runBlocking { repository.totalPerdu().first() })
    }

    @Test
    fun updateRecordsStatusAmountAndReminderChanges() {
        val id = create("Assurance")
        val current = runBlocking { repository.dossier(id).first() }!!.dossier
        runBlocking {
            // update compares the current row with the new draft. The changed status, recovered
            // amount and reminder each add their own history type.
            repository.update(
                current,
                DossierDraft(titre = "Assurance", organisme = "Org", statut = StatutDossier.LITIGE, montantRecupereCents = 100, prochainRappel = 9),
            )
        }
        val relations = runBlocking { repository.dossier(id).first() }!!
        assertEquals(StatutDossier.LITIGE, relations.dossier.statut)
        assertEquals(
            setOf(TypeHistorique.DOSSIER_CREE, TypeHistorique.STATUT_CHANGE, TypeHistorique.MONTANT_MODIFIE, TypeHistorique.RAPPEL_PROGRAMME),
            relations.historique.map { it.typeAction }.toSet(),
        )
    }

    @Test
    fun aDossierHasOneMainProofAtMost() {
        val id = create("Garantie")
        attach(id, "a.pdf")
        attach(id, "b.pdf")
        val (first, second) = runBlocking { repository.pieces(id).first() }
        // Both rows come from the same read, so the second update starts from a copy in which the
        // first row was not yet flagged.
        runBlocking { repository.updateAttachment(first.copy(preuvePrincipale = true)) }
        runBlocking { repository.updateAttachment(second.copy(preuvePrincipale = true, note = "décisive")) }
        val pieces = runBlocking { repository.pieces(id).first() }
        // Flagging the second attachment removes the flag from the first, so one row at most is
        // the main proof.
        assertEquals(listOf(second.id), pieces.filter { it.preuvePrincipale }.map { it.id })
        // The note written with the flag is stored. Here the list's first entry carries it, so
        // this list puts the second attachment first.
        assertEquals("décisive", pieces.first().note)
    }

    @Test
    fun migrationsFromVersionOneKeepTheRows() {
        // The application's start seeds the templates in the background; once done, its database
        // is replaced by a version 1 file.
        while (runBlocking { repository.templates().first() }.size < 8) Thread.sleep(20)
        // The database is closed before its file is deleted and rebuilt below.
        closeDatabase()
        app.deleteDatabase("cyrivel.db")
        val file = app.getDatabasePath("cyrivel.db").apply { parentFile?.mkdirs() }
        // A hand-written version 1 schema. It has no next-action or recurring-reminder column and
        // no attachment main-proof, note or date column.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `dossiers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `titre` TEXT NOT NULL, `categorie` TEXT NOT NULL, `organisme` TEXT NOT NULL, `montant_estime` INTEGER NOT NULL, `montant_recupere` INTEGER NOT NULL, `date_creation` INTEGER NOT NULL, `date_ouverture` INTEGER, `date_echeance` INTEGER, `statut` TEXT NOT NULL, `priorite` TEXT NOT NULL, `description` TEXT NOT NULL, `canal_contact` TEXT NOT NULL, `prochain_rappel` INTEGER, `archive` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `deleted_at` INTEGER, `sync_state` TEXT NOT NULL, `remote_id` TEXT)")
            // Index names follow Room's index_<table>_<column> pattern, matching what a version 1
            // Room database would contain.
            listOf("statut", "categorie", "priorite", "archive", "prochain_rappel", "date_echeance").forEach {
                db.execSQL("CREATE INDEX `index_dossiers_$it` ON `dossiers` (`$it`)")
            }
            db.execSQL("CREATE TABLE `pieces_jointes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dossier_id` INTEGER NOT NULL, `type_fichier` TEXT NOT NULL, `chemin_local` TEXT NOT NULL, `nom_fichier` TEXT NOT NULL, `mime_type` TEXT, `taille_octets` INTEGER, `created_at` INTEGER NOT NULL, FOREIGN KEY(`dossier_id`) REFERENCES `dossiers`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            db.execSQL("CREATE INDEX `index_pieces_jointes_dossier_id` ON `pieces_jointes` (`dossier_id`)")
            db.execSQL("CREATE INDEX `index_pieces_jointes_type_fichier` ON `pieces_jointes` (`type_fichier`)")
            db.execSQL("CREATE TABLE `historique` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dossier_id` INTEGER NOT NULL, `type_action` TEXT NOT NULL, `contenu` TEXT NOT NULL, `date_action` INTEGER NOT NULL, FOREIGN KEY(`dossier_id`) REFERENCES `dossiers`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            listOf("dossier_id", "type_action", "date_action").forEach {
                db.execSQL("CREATE INDEX `index_historique_$it` ON `historique` (`$it`)")
            }
            db.execSQL("CREATE TABLE `modeles_relance` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nom` TEXT NOT NULL, `categorie` TEXT, `sujet` TEXT NOT NULL, `corps` TEXT NOT NULL, `actif` INTEGER NOT NULL)")
            db.execSQL("CREATE INDEX `index_modeles_relance_categorie` ON `modeles_relance` (`categorie`)")
            db.execSQL("CREATE INDEX `index_modeles_relance_actif` ON `modeles_relance` (`actif`)")
            // One dossier with id 7 and one attachment. The nullable columns are left unset.
            db.insert("dossiers", null, ContentValues().apply {
                put("id", 7); put("titre", "Ancien dossier"); put("categorie", "CAUTION"); put("organisme", "Bailleur")
                put("montant_estime", 80_000); put("montant_recupere", 0); put("date_creation", 1); put("statut", "EN_ATTENTE")
                put("priorite", "HAUTE"); put("description", ""); put("canal_contact", ""); put("archive", 0)
                put("created_at", 1); put("updated_at", 1); put("sync_state", "LOCAL_ONLY")
            })
            db.insert("pieces_jointes", null, ContentValues().apply {
                put("dossier_id", 7); put("type_fichier", "PHOTO"); put("chemin_local", "/p.jpg"); put("nom_fichier", "p.jpg"); put("created_at", 2)
            })
            // Setting the version to 1 makes Room run its migrations when AppDatabase opens the
            // file.
            db.version = 1
        }
        // Every column added after version 1 must come back with a default: empty text, 0, false
        // or null.
        val relations = runBlocking { AppDatabase.get(app).dossierDao().observeWithRelations(7).first() }!!
        assertEquals("Ancien dossier", relations.dossier.titre)
        assertEquals("", relations.dossier.prochaineAction)
        assertEquals(0, relations.dossier.rappelRecurrentJours)
        val piece = relations.piecesJointes.single()
        assertFalse(piece.preuvePrincipale)
        assertEquals("", piece.note)
        assertNull(piece.datePiece)
    }
}
