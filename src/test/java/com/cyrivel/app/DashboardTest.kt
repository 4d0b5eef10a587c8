/*
 * Checks the dashboard's summary figures, its latest activity and its navigation buttons under
 * Robolectric. openDashboard marks onboarding as seen and creates the dossiers in the repository
 * before launch, so the figures come from rows that already exist when the screen opens. The first
 * test waits until the labels and values appear in order as one unbroken run of screen texts. The
 * second test opens each button's screen and returns with a system back press.
 */
package com.cyrivel.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.espresso.Espresso.pressBack
import com.cyrivel.app.core.util.MoneyFormatter.centsToText
import com.cyrivel.app.domain.model.DossierDraft
import com.cyrivel.app.domain.model.PrioriteDossier
import com.cyrivel.app.domain.model.StatutDossier
import java.util.Collections
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The dashboard's figures, latest activity and buttons. */
@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(ResetAppRule()).around(compose)

    /**
     * Each draft has its organisme replaced by "Org", so the drafts only set what the figures
     * depend on.
     */
    private fun openDashboard(vararg drafts: DossierDraft) {
        runBlocking {
            app.preferences.setOnboardingSeen(true)
            drafts.forEach { app.repository.create(it.copy(organisme = "Org")) }
        }
        launchApp()
        compose.see("Tableau de bord")
    }

    @Test
    fun figuresAndLatestActivityMatchDossiers() {
        // One day in milliseconds, used to put one due date in the past and one in the future.
        val day = 86_400_000L
        val now = System.currentTimeMillis()
        openDashboard(
            DossierDraft("Retard", montantEstimeCents = 10_000, priorite = PrioriteDossier.URGENTE, dateEcheance = now - day),
            DossierDraft("Relancé", montantEstimeCents = 5_050, statut = StatutDossier.RELANCE, priorite = PrioriteDossier.HAUTE, dateEcheance = now + 10 * day),
            DossierDraft("Litige", montantEstimeCents = 1_000, statut = StatutDossier.LITIGE, priorite = PrioriteDossier.BASSE),
            DossierDraft("Rendu", montantEstimeCents = 3_000, montantRecupereCents = 3_000, statut = StatutDossier.RECUPERE),
            DossierDraft("Perdu", montantEstimeCents = 2_000, statut = StatutDossier.PERDU_ABANDONNE),
        )
        // Expected values: pending 10_000 + 5_050 + 1_000 = 16_050 from the three open dossiers,
        // recovered 3_000, lost 2_000. There are 3 open dossiers and 2 urgent ones (the URGENTE
        // and HAUTE drafts), and 1 is late: the one due a day ago.
        val figures = listOf("En attente", centsToText(16_050), "Récupéré", centsToText(3_000), "Perdu", centsToText(2_000),
            "Ouverts", "3", "Urgents", "2", "En retard", "1")
        // indexOfSubList needs every label to be followed directly by its value, in this order,
        // not just present somewhere on screen.
        compose.waitUntil(5_000) { Collections.indexOfSubList(compose.screenTexts(), figures) >= 0 }
        // Creating the dossiers is what puts "Dossier créé" in the latest activity.
        compose.see("Dossier créé")
        compose.click("Effacer l'activité")
        compose.see("Aucune activité récente.")
    }

    @Test
    fun everyButtonOpensItsScreen() {
        openDashboard()
        // Each button label maps to the title its screen shows; here each pair uses the same
        // string.
        mapOf("Nouveau dossier" to "Nouveau dossier", "Dossiers" to "Dossiers", "Archives" to "Archives",
            "Statistiques" to "Statistiques", "Alertes" to "Alertes", "Aujourd'hui" to "Aujourd'hui", "Aide" to "Aide",
            "Paramètres" to "Paramètres",
        ).forEach { (label, title) ->
            compose.click(label)
            // Because a label and its title are the same text, this waits for the dashboard to
            // leave first. Otherwise the check below could match the button that was just clicked.
            compose.waitUntil(5_000) { "Tableau de bord" !in compose.screenTexts() }
            compose.see(title, substring = false)
            // Returns to the dashboard before the next button is tried.
            pressBack()
            compose.see("Tableau de bord")
        }
    }
}
