/*
 * Tests the dossier form under Robolectric: creating a dossier from the dashboard, saving again
 * after a failed attachment copy, and editing from the detail screen. Each test marks onboarding
 * as seen, fills fields by label, then checks the stored rows through the backup snapshot. The
 * create test also checks the copied attachment file and the reminder work queued in WorkManager.
 */
package com.cyrivel.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.cyrivel.app.domain.model.CategorieDossier
import com.cyrivel.app.domain.model.DossierDraft
import com.cyrivel.app.domain.model.StatutDossier
import java.io.File
import java.time.LocalDateTime
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Creating a dossier from the dashboard, and editing it from its detail. */
@RunWith(RobolectricTestRunner::class)
class DossierFormTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(ResetAppRule()).around(compose)

    private fun stored() = runBlocking { app.repository.backupData() }

    /**
     * The form is taken as closed once no "Enregistrer" text remains on screen.
     */
    private fun leaveForm() = compose.waitUntil(5_000) { "Enregistrer" !in compose.screenTexts() }

    @Test
    fun filledFormSavesDossierAttachmentAndReminderButEmptyTitleSavesNothing() {
        runBlocking { app.preferences.setOnboardingSeen(true) }
        val scenario = launchApp()
        compose.click("Nouveau dossier")
        compose.type("Organisme ou personne", "Agence Foncia")
        compose.click("Enregistrer")
        // Saving with an empty title shows the error and stores nothing.
        compose.see("Le titre est obligatoire.")
        assertTrue(stored().dossiers.isEmpty())

        compose.type("Titre", "Caution appartement")
        compose.click("Catégorie")
        compose.click("Caution")
        // The amount parser accepts a space between thousands, a comma as decimal mark and a euro
        // sign: "1 234,50 €" becomes 123_450 cents and "12,5" becomes 1_250.
        compose.type("Montant estimé", "1 234,50 €")
        compose.type("Montant récupéré", "12,5")
        compose.type("Échéance", "31/12/2030")
        compose.type("Rappel (jj/mm/aaaa hh:mm)", "01/06/2030 09:30")
        val file = File(app.filesDir, "exports/etat-des-lieux.pdf").apply { parentFile!!.mkdirs(); writeText("%PDF etat") }
        compose.pick(scenario, "Ajouter des pièces", file)
        compose.see("etat-des-lieux.pdf")
        compose.click("Enregistrer")
        compose.see("Estimé :")
        leaveForm()
        compose.see("Caution appartement")

        val data = stored()
        val dossier = data.dossiers.single()
        assertEquals(CategorieDossier.CAUTION, dossier.categorie)
        assertEquals(123_450L, dossier.montantEstime)
        assertEquals(1_250L, dossier.montantRecupere)
        // The reminder typed as day, month and time is converted in the default time zone to epoch
        // milliseconds.
        val reminder = LocalDateTime.of(2030, 6, 1, 9, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        assertEquals(reminder, dossier.prochainRappel)
        assertTrue(data.historique.any { it.dossierId == dossier.id && it.contenu == "Dossier créé" })
        val piece = data.pieces.single()
        assertEquals("etat-des-lieux.pdf", piece.nomFichier)
        assertTrue(piece.cheminLocal.startsWith(File(app.filesDir, "attachments/${dossier.id}/").path))
        assertEquals("%PDF etat", File(piece.cheminLocal).readText())
        // The reminder is queued as unique work named from the dossier id, and it must be waiting
        // to run.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("cyrivel-rappel-${dossier.id}").get()
        assertEquals(WorkInfo.State.ENQUEUED, work.single().state)
    }

    @Test
    fun savingAgainAfterAFailedCopyKeepsOneDossierAndStoresEachAttachmentOnce() {
        runBlocking { app.preferences.setOnboardingSeen(true) }
        val scenario = launchApp()
        compose.click("Nouveau dossier")
        compose.type("Titre", "Retour colis")
        compose.type("Organisme ou personne", "Boutique")
        val exports = File(app.filesDir, "exports").apply { mkdirs() }
        val facture = File(exports, "facture.pdf").apply { writeText("facture") }
        val bon = File(exports, "bon.pdf").apply { writeText("bon") }
        compose.pick(scenario, "Ajouter des pièces", facture)
        compose.pick(scenario, "Ajouter des pièces", bon)
        compose.see("bon.pdf")
        // Removing the source after it was picked makes its copy fail on the first save.
        bon.delete()
        compose.click("Enregistrer")
        // The error text includes the path of the missing file.
        compose.see("exports/bon.pdf") // the copy's error, shown under the form
        // Once the file is back, a second save must neither create a second dossier nor store
        // facture.pdf twice.
        bon.writeText("bon")
        compose.click("Enregistrer")
        compose.see("Estimé :")
        val data = stored()
        assertEquals(1, data.dossiers.size)
        // Names are sorted, so the order in which the attachments were stored does not matter.
        assertEquals(listOf("bon.pdf", "facture.pdf"), data.pieces.map { it.nomFichier }.sorted())
    }

    @Test
    fun editFromDetailShowsValuesAndUpdatesSameDossierWithHistory() {
        runBlocking {
            app.preferences.setOnboardingSeen(true)
            app.repository.create(DossierDraft("Caution appartement", organisme = "Agence Foncia", montantEstimeCents = 123_450))
        }
        launchApp()
        compose.click("Dossiers")
        compose.click("Caution appartement")
        compose.click("Modifier")
        compose.see("Modifier le dossier")
        compose.find(hasSetTextAction() and hasText("Caution appartement"))
        // The stored 123_450 cents come back in the field as "1234,50", with no space or currency
        // sign.
        compose.find(hasSetTextAction() and hasText("1234,50"))
        compose.click("Statut")
        compose.click("Réponse reçue")
        // "80" is stored as 8_000 cents.
        compose.type("Montant récupéré", "80")
        compose.click("Enregistrer")
        compose.see("Estimé :")
        leaveForm()

        val data = stored()
        val dossier = data.dossiers.single()
        assertEquals(StatutDossier.REPONSE_RECUE, dossier.statut)
        assertEquals(8_000L, dossier.montantRecupere)
        assertEquals("Caution appartement", dossier.titre)
        // The edit writes history entries for both the new status and the changed recovered
        // amount.
        assertTrue(data.historique.map { it.contenu }.containsAll(listOf("Statut : Réponse reçue", "Montant récupéré modifié")))
    }
}
