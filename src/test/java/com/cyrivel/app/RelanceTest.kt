/*
 * Follows one CAUTION dossier from the dossier list into its relance screen and through each
 * action there. The dossier is created straight through the repository, and its id is kept for the
 * final history check. The test then checks which templates the category offers and how the
 * selected one is filled with the dossier's title, organisme and amount. It also checks what
 * reaches the clipboard, the email chooser and the stored history.
 */
package com.cyrivel.app

import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.cyrivel.app.core.util.MoneyFormatter.centsToText
import com.cyrivel.app.domain.model.CategorieDossier
import com.cyrivel.app.domain.model.DossierDraft
import com.cyrivel.app.domain.model.TypeHistorique
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The relance screen of a CAUTION dossier, opened from its detail. */
@RunWith(RobolectricTestRunner::class)
class RelanceTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(ResetAppRule()).around(compose)

    @Test
    fun templatesOfCategoryAreFilledCopiedSentAndMarked() {
        val id = runBlocking {
            app.preferences.setOnboardingSeen(true)
            app.repository.create(DossierDraft("Caution appartement", CategorieDossier.CAUTION, "Agence Foncia", montantEstimeCents = 80_000))
        }
        launchApp()
        compose.click("Dossiers")
        compose.click("Caution appartement")
        compose.click("Relance")
        // On opening, a template's text is already shown filled with the dossier title.
        compose.see("Absence de reponse - Caution appartement")
        val texts = compose.screenTexts()
        assertTrue(texts.containsAll(listOf("Absence de reponse", "Relance ferme", "Relance simple", "Retour de caution")))
        // Templates of other categories must not be listed for a CAUTION dossier.
        assertTrue(listOf("Rappel SAV", "Demande de remboursement", "Rappel mutuelle", "Relance colis").none { it in texts })

        compose.click("Retour de caution")
        compose.see("Demande de restitution de caution", substring = false)
        // The amount is built with centsToText, so the check follows the app's money format rather
        // than a fixed string.
        compose.see("caution liee a Caution appartement, pour un montant de ${centsToText(80_000)}.")
        compose.click("Relance simple")
        compose.see("Relance concernant Caution appartement", substring = false)
        compose.see("le dossier Caution appartement ouvert aupres de Agence Foncia.")

        compose.click("Copier")
        compose.see("Texte copié.")
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
        // The copied text is the subject, a blank line, then the body.
        assertTrue(clip, clip.startsWith("Relance concernant Caution appartement\n\nBonjour,") && "Agence Foncia" in clip)

        compose.click("Envoyer par email")
        // Started intents are drained one by one until the chooser appears, and first fails if the
        // queue runs out before one is found.
        val chooser = generateSequence { shadowOf(app).nextStartedActivity }.first { it.action == Intent.ACTION_CHOOSER }
        // The SENDTO email intent travels inside the chooser as EXTRA_INTENT.
        val email = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("Relance concernant Caution appartement", email.getStringExtra(Intent.EXTRA_SUBJECT))

        compose.click("Marquer la relance envoyée")
        compose.waitUntil(5_000) {
            // The main looper is drained on each poll so that work posted there can finish before
            // the history is read.
            shadowOf(Looper.getMainLooper()).idle()
            runBlocking { app.repository.backupData() }.historique.any { it.dossierId == id && it.typeAction == TypeHistorique.RELANCE_ENVOYEE }
        }
    }
}
