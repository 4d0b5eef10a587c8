/*
 * Tests the detail screen of a dossier opened from the list, and its actions. openDetail seeds one
 * dossier with a PDF attachment whose file really exists, then navigates to its detail. stored
 * reads the backup snapshot to check what each action wrote. Share and export leave the app
 * through a chooser intent, which chosenIntent takes from the activities Robolectric recorded as
 * started.
 */
package com.cyrivel.app

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.cyrivel.app.core.util.MoneyFormatter.centsToText
import com.cyrivel.app.data.local.entity.PieceJointeEntity
import com.cyrivel.app.domain.model.CategorieDossier
import com.cyrivel.app.domain.model.DossierDraft
import com.cyrivel.app.domain.model.StatutDossier
import com.cyrivel.app.domain.model.TypePieceJointe
import java.io.File
import java.util.zip.ZipFile
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The detail of a dossier opened from the list, and its actions. */
@RunWith(RobolectricTestRunner::class)
class DossierDetailTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(ResetAppRule()).around(compose)

    /**
     * Set by openDetail. addProof and the expected export names use it.
     */
    private var id = 0L

    private fun openDetail() {
        runBlocking {
            app.preferences.setOnboardingSeen(true)
            // Positional arguments: title, category and organisme.
            id = app.repository.create(DossierDraft("Caution appartement", CategorieDossier.CAUTION, "Agence Foncia",
                montantEstimeCents = 80_000, description = "Dépôt de garantie"))
            addProof("attachments/$id/preuve.pdf", "%PDF preuve")
        }
        launchApp()
        compose.click("Dossiers")
        compose.click("Caution appartement")
        compose.see("Estimé :")
    }

    /** Stores an attachment "preuve.pdf" of the dossier, its file at [path] under filesDir. */
    private suspend fun addProof(path: String, content: String) {
        // The file is written first, so the stored size is its real length.
        val file = File(app.filesDir, path).apply { parentFile!!.mkdirs(); writeText(content) }
        app.repository.addAttachment(PieceJointeEntity(dossierId = id, typeFichier = TypePieceJointe.PDF, cheminLocal = file.path,
            nomFichier = "preuve.pdf", mimeType = "application/pdf", tailleOctets = file.length(), createdAt = System.currentTimeMillis()))
    }

    private fun stored() = runBlocking { app.repository.backupData() }

    private fun chosenIntent(): Intent {
        // The notification permission request MainActivity may start is passed over.
        val chooser = generateSequence { shadowOf(app).nextStartedActivity }.first { it.action == Intent.ACTION_CHOOSER }
        // Returns the intent wrapped by the chooser, not the chooser itself.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    }

    @Test
    fun detailShowsDossierAndRecordsArchiveRestoreCloseAndRelance() {
        openDetail()
        // Exact matches, including the attachment count in "Pièces jointes (1)" and the two
        // history entries written by the seeding.
        listOf("Caution appartement", "Agence Foncia", "Caution", centsToText(80_000), "Dépôt de garantie", "Pièces jointes (1)", "preuve.pdf",
            "Pièce ajoutée : preuve.pdf", "Dossier créé").forEach { compose.see(it, substring = false) }

        compose.click("Archiver")
        compose.see("Restaurer")
        assertTrue(stored().dossiers.single().archive)
        compose.click("Restaurer")
        compose.see("Dossier restauré")
        compose.see("Archiver")
        assertTrue(stored().historique.map { it.contenu }.containsAll(listOf("Dossier archivé", "Dossier restauré")))

        compose.click("Clôturer")
        compose.click("Statut final")
        compose.click("Partiellement récupéré")
        // "50" is stored as 5_000 cents, as asserted below.
        compose.type("Montant récupéré", "50")
        compose.type("Note", "Accord partiel de l'agence")
        compose.click("Confirmer")
        // The close is saved from a coroutine that resumes on the main looper, so the looper is
        // idled inside each poll.
        compose.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); stored().historique.any { it.contenu == "Accord partiel de l'agence" } }
        val closed = stored().dossiers.single()
        assertEquals(StatutDossier.PARTIELLEMENT_RECUPERE, closed.statut)
        assertEquals(5_000L, closed.montantRecupere)
        compose.see("Accord partiel de l'agence")

        compose.click("Marquer la relance envoyée")
        compose.see("Relance marquee comme envoyee")
    }

    @Test
    fun shareAndZipExportCarryTheDossierThenDeleteRemovesIt() {
        openDetail()
        // The same file name under a subfolder gives two attachments both named preuve.pdf.
        runBlocking { addProof("attachments/$id/autre/preuve.pdf", "%PDF autre") }
        // The highest id belongs to the attachment just added.
        val second = stored().pieces.maxOf { it.id }
        compose.see("Pièces jointes (2)")
        compose.click("Partager")
        val text = chosenIntent().getStringExtra(Intent.EXTRA_TEXT)!!
        listOf("Cyrivel - Caution appartement", "Organisme : Agence Foncia", "- preuve.pdf").forEach { assertTrue(text, it in text) }

        compose.click("Exporter tout (ZIP)")
        assertEquals("application/zip", chosenIntent().type)
        val zip = File(app.filesDir, "exports").listFiles()!!.single { it.name.endsWith(".zip") }
        ZipFile(zip).use { archive ->
            val names = archive.entries().toList().map { it.name }
            // In the ZIP, the first preuve.pdf keeps its name and the second is prefixed with its
            // id, for example "12-preuve.pdf", so the entries do not collide.
            assertEquals(setOf("dossier-$id-resume.pdf", "dossier-$id.csv", "dossier-$id-historique.txt", "pieces/preuve.pdf",
                "pieces/$second-preuve.pdf"), names.toSet())
            fun read(name: String) = archive.getInputStream(archive.getEntry(name)).reader().readText()
            assertTrue(read("dossier-$id.csv").contains("titre;Caution appartement"))
            assertTrue(read("dossier-$id-historique.txt").contains("Dossier créé"))
            assertEquals(setOf("%PDF preuve", "%PDF autre"), setOf(read("pieces/preuve.pdf"), read("pieces/$second-preuve.pdf")))
            // The summary is read as text: it must start with the PDF header and contain the
            // dossier title.
            assertTrue(read("dossier-$id-resume.pdf").let { it.startsWith("%PDF") && "Cyrivel - Caution appartement" in it })
        }

        compose.click("Supprimer")
        compose.see("Aucun dossier.")
        // Deleting leaves the row in place with deletedAt set, while the list shows no dossier.
        assertNotNull(stored().dossiers.single().deletedAt)
    }
}
