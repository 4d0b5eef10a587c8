package com.cyrivel.app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import com.cyrivel.app.core.util.DateFormatter
import com.cyrivel.app.core.util.MoneyFormatter.centsToText
import com.cyrivel.app.domain.model.CategorieDossier
import com.cyrivel.app.domain.model.DossierDraft
import com.cyrivel.app.domain.model.StatutDossier
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Alerts, Today, Stats and Help screens reached from the dashboard. */
@RunWith(RobolectricTestRunner::class)
class AlertsTodayStatsHelpTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(ResetAppRule()).around(compose)

    private val day = 86_400_000L
    private val now = System.currentTimeMillis()

    /** Stores the dossiers, starts on the dashboard and opens the screen behind [button]. */
    private fun open(button: String, vararg drafts: DossierDraft) {
        runBlocking {
            app.preferences.setOnboardingSeen(true)
            drafts.forEach { app.repository.create(it.copy(organisme = "Org")) }
        }
        launchApp()
        compose.click(button)
    }

    private fun assertNotShown(text: String) = assertFalse(compose.screenTexts().any { text in it })

    @Test
    fun alertsListOverdueAndDueRemindersAndOpenDetail() {
        val due = now - 3 * day
        val reminder = now - 3_600_000L
        open("Alertes", DossierDraft("Facture", dateEcheance = due), DossierDraft("Rappel", prochainRappel = reminder),
            DossierDraft("Futur", dateEcheance = now + 5 * day, prochainRappel = now + day))
        compose.see("En retard depuis le ${DateFormatter.date(due)}")
        compose.see("Relance à faire depuis le ${DateFormatter.dateTime(reminder)}")
        assertNotShown("Futur")
        compose.click("Facture")
        compose.see("Clôturer")
        compose.see("Facture")
    }

    @Test
    fun todayListsWhatIsDueTodayOrEarlier() {
        val today = DateFormatter.todayMillis() + day / 2
        open("Aujourd'hui", DossierDraft("Ce jour", dateEcheance = today), DossierDraft("Hier", dateEcheance = today - day),
            DossierDraft("Demain", dateEcheance = today + day))
        compose.see("Ce jour")
        compose.see("Échéance : ${DateFormatter.date(today - day)}")
        assertNotShown("Demain")
    }

    @Test
    fun statsCountAndSumByStatusAndCategory() {
        open("Statistiques", DossierDraft("A", montantEstimeCents = 1_000), DossierDraft("B", montantEstimeCents = 2_500),
            DossierDraft("C", CategorieDossier.CAUTION, montantEstimeCents = 5_000, montantRecupereCents = 5_000, statut = StatutDossier.RECUPERE))
        compose.see("Nombre de dossiers : 3")
        listOf("En attente : 2 dossier(s), ${centsToText(3_500)}", "Récupéré : 1 dossier(s), ${centsToText(5_000)}",
            "Remboursement achat : 2 dossier(s), ${centsToText(3_500)}", "Caution : 1 dossier(s), ${centsToText(5_000)}",
        ).forEach { compose.see(it, substring = false) }
    }

    @Test
    fun helpShowsTextAndBackReturnsToDashboard() {
        open("Aide")
        compose.see("Créez un dossier pour chaque somme qu'on vous doit")
        compose.see("essai de 7 jours")
        compose.find(hasContentDescription("Retour") and hasClickAction()).performClick()
        compose.see("Tableau de bord")
    }
}
