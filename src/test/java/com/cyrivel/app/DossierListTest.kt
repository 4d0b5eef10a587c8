/*
 * Drives the Dossiers and Archives lists through the running app and checks which rows they show.
 * openFromDashboard seeds three dossiers with reminders one, two and three days ahead, marks the
 * third as archived, launches MainActivity and taps a dashboard button. shows then polls the
 * screen texts until the seeded titles on screen match. The first test chains search, the archive
 * toggle, both sorts and a delete in one session, so each step starts from the screen the previous
 * one left. deletedAt reads the stored rows afterwards to tell a soft delete from a removal.
 */
package com.cyrivel.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.cyrivel.app.domain.model.DossierDraft
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Dossiers list (search, sort, archives, delete) and the Archives list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class DossierListTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(ResetAppRule()).around(compose)

    private val titles = listOf("Caution appartement", "Téléviseur", "Ancien achat")

    private fun openFromDashboard(button: String) {
        val day = 86_400_000L
        val now = System.currentTimeMillis()
        runBlocking {
            app.preferences.setOnboardingSeen(true)
            app.repository.create(DossierDraft(titles[0], organisme = "Agence Foncia", montantEstimeCents = 80_000, prochainRappel = now + 3 * day))
            app.repository.create(DossierDraft(titles[1], organisme = "Boulanger", montantEstimeCents = 50_000, prochainRappel = now + day))
            app.repository.create(DossierDraft(titles[2], organisme = "Boulanger", montantEstimeCents = 90_000, prochainRappel = now + 2 * day, archive = true))
        }
        launchApp()
        compose.click(button)
    }

    /** Waits until the rows show exactly these titles, in this order unless [anyOrder]. */
    private fun shows(vararg expected: String, anyOrder: Boolean = false) = compose.waitUntil(5_000) {
        // Only the seeded titles are kept, so buttons, headers and the search text never count as
        // rows.
        val shown = compose.screenTexts().filter { it in titles }
        if (anyOrder) shown.sorted() == expected.sorted() else shown == expected.toList()
    }

    private fun deletedAt(title: String) = runBlocking { app.repository.backupData() }.dossiers.single { it.titre == title }.deletedAt

    @Test
    fun searchSortArchivesAndSoftDelete() {
        openFromDashboard("Dossiers")
        shows(titles[0], titles[1], anyOrder = true)
        // "oulang" is found only in the organisme "Boulanger", which the second and third dossiers
        // share, and the archived third stays hidden until archives are included.
        compose.type("Rechercher", "oulang")
        shows("Téléviseur")
        compose.click("Inclure les archives")
        shows("Téléviseur", "Ancien achat", anyOrder = true)
        compose.type("Rechercher", "")
        compose.click("Montant")
        // By amount, largest first: 90 000, then 80 000, then 50 000 cents.
        shows("Ancien achat", "Caution appartement", "Téléviseur")
        compose.click("Rappel")
        // By reminder, soonest first: one day, then two days, then three days ahead.
        shows("Téléviseur", "Ancien achat", "Caution appartement")

        compose.type("Rechercher", "Télé")
        shows("Téléviseur")
        compose.click("Supprimer")
        compose.see("Aucun dossier.")
        assertNotNull(deletedAt("Téléviseur"))
        assertNull(deletedAt("Caution appartement"))
    }

    @Test
    fun archivesListOnlyArchivedDossiers() {
        openFromDashboard("Archives")
        shows("Ancien achat")
    }
}
