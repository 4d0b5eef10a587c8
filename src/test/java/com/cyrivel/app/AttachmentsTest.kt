/*
 * Drives the attachments screen of one dossier end to end under Robolectric, checking the screen
 * and the stored rows together. A dossier is created straight in the repository before launch. The
 * test then picks files through the document picker, moves the main-proof flag, deletes one
 * attachment and edits the one left. Each assertion reads storage again through backupData.
 * Because the view model's writes resume on the main looper, waitStored idles that looper inside
 * every poll. The steps run in order, and each one relies on the rows the previous step left
 * behind.
 */
package com.cyrivel.app

import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.cyrivel.app.domain.model.DossierDraft
import com.cyrivel.app.domain.model.TypePieceJointe
import java.io.File
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The attachments of a dossier, reached from its detail. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class AttachmentsTest {
    /**
     * Not a rule on its own: it is wrapped by the chain below, so the app reset stays outside the
     * compose rule.
     */
    private val compose = createEmptyComposeRule()

    /**
     * ResetAppRule is the outer rule, so its setup runs before the compose rule starts and its
     * teardown runs after the compose rule ends.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(ResetAppRule()).around(compose)

    /**
     * Blocks on a fresh backup snapshot and keeps only its attachment rows, so every call sees
     * current storage rather than an earlier list.
     */
    private fun pieces() = runBlocking { app.repository.backupData() }.pieces

    /** Adds a file written under exports/ through the document picker. */
    private fun pick(scenario: ActivityScenario<MainActivity>, name: String) {
        // The source gets the content "contenu <name>", which is later compared with the stored
        // copy to prove the bytes were copied.
        val file = File(app.filesDir, "exports/$name").apply { parentFile!!.mkdirs(); writeText("contenu $name") }
        compose.pick(scenario, "Ajouter un fichier", file)
        compose.see(name)
    }

    /** Waits for a stored result, running the main looper the view model's coroutines resume on. */
    private fun waitStored(condition: () -> Boolean) =
        compose.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    /**
     * Matches only nodes that have both the text and a click action, so plain labels with the same
     * text are never counted in the index.
     */
    private fun clickNth(label: String, index: Int) {
        compose.onAllNodes(hasText(label) and hasClickAction())[index].performClick()
        compose.waitForIdle()
    }

    @Test
    fun pickedFileIsCopiedTypedMarkedEditedAndDeleted() {
        // The returned id names the copy directory attachments/<id>/ that is checked below.
        val id = runBlocking {
            app.preferences.setOnboardingSeen(true)
            app.repository.create(DossierDraft("Caution appartement", organisme = "Agence Foncia"))
        }
        val scenario = launchApp()
        compose.click("Dossiers")
        compose.click("Caution appartement")
        compose.click("Pièces jointes")
        pick(scenario, "facture.pdf")
        // An exact match, so the type label must read "PDF" on its own.
        compose.see("PDF", substring = false)
        val facture = pieces().single()
        assertEquals(TypePieceJointe.PDF, facture.typeFichier)
        // The stored path is a copy under attachments/<dossier id>/, not the picked file in
        // exports/.
        assertTrue(facture.cheminLocal.startsWith(File(app.filesDir, "attachments/$id/").path))
        assertEquals("contenu facture.pdf", File(facture.cheminLocal).readText())

        // A second attachment gives two "Preuve principale" buttons, so the flag can be moved from
        // one to the other.
        pick(scenario, "courrier.pdf")
        clickNth("Preuve principale", 0)
        waitStored { pieces().count { it.preuvePrincipale } == 1 }
        val first = pieces().single { it.preuvePrincipale }.id
        // Waits until a single clickable "Preuve principale" remains, so index 0 can only hit the
        // attachment that is not flagged yet.
        waitStored { compose.onAllNodes(hasText("Preuve principale") and hasClickAction()).fetchSemanticsNodes().size == 1 }
        clickNth("Preuve principale", 0) // the only button left: the other attachment's
        // Holds only when exactly one row is flagged and it is not the first one, so the flag has
        // moved instead of being added.
        waitStored { pieces().singleOrNull { it.preuvePrincipale }?.id.let { it != null && it != first } }
        assertEquals(1, pieces().count { it.preuvePrincipale })

        // Snapshot taken before the delete, used to identify the row that disappears.
        val before = pieces()
        clickNth("Supprimer", 0)
        waitStored { pieces().size == 1 }
        // The removed row is the one in the snapshot whose id differs from the only survivor's.
        val gone = before.single { it.id != pieces().single().id }
        compose.waitUntil(5_000) { gone.nomFichier !in compose.screenTexts() }
        // Deleting an attachment also removes its copied file from disk.
        assertFalse(File(gone.cheminLocal).exists())

        compose.click("Modifier")
        compose.type("Note", "Reçu signé")
        compose.type("Date (jj/mm/aaaa)", "15/03/2024")
        compose.click("Enregistrer")
        compose.see("Reçu signé")
        val edited = pieces().single()
        assertEquals("Reçu signé", edited.note)
        // The typed day is stored as midnight in the default time zone, in epoch milliseconds.
        assertEquals(LocalDate.of(2024, 3, 15).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), edited.datePiece)
    }
}
