/*
 * Pure JVM checks of draft validation order, of parsing typed amounts into cents, of the seven-day
 * trial and licence test, and of how a relance template is filled from a dossier. Every case calls
 * the code directly with fixed inputs and times, so no clock, database or Android host is
 * involved.
 */
package com.cyrivel.app

import com.cyrivel.app.core.util.MoneyFormatter
import com.cyrivel.app.data.local.entity.DossierEntity
import com.cyrivel.app.data.local.entity.ModeleRelanceEntity
import com.cyrivel.app.data.preferences.PreferencesState
import com.cyrivel.app.domain.model.CategorieDossier
import com.cyrivel.app.domain.model.DossierDraft
import com.cyrivel.app.domain.model.PrioriteDossier
import com.cyrivel.app.domain.model.StatutDossier
import com.cyrivel.app.ui.viewmodel.LicenseViewModel.Companion.isLicensed
import com.cyrivel.app.ui.viewmodel.LicenseViewModel.Companion.isTrialExpired
import com.cyrivel.app.ui.viewmodel.LicenseViewModel.Companion.trialRemainingDays
import com.cyrivel.app.ui.viewmodel.RelanceUiState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the jobs rest on that need no Android host. */
class RulesTest {
    @Test
    fun draftValidationChecksTitleThenOrganismeThenAmounts() {
        val valid = DossierDraft(titre = "Caution", organisme = "Agence")
        assertNull(valid.validate())
        // Both title and organisme are blank, yet only the title message comes back, so validate
        // stops at the first failure in field order.
        assertEquals("Le titre est obligatoire.", valid.copy(titre = " ", organisme = "").validate())
        assertEquals("L'organisme ou la personne est obligatoire.", valid.copy(organisme = " ").validate())
        assertEquals("Les montants doivent être positifs.", valid.copy(montantRecupereCents = -1).validate())
    }

    @Test
    fun typedAmountsBecomeCents() {
        // Comma decimals are read and the euro sign is ignored, so "12,50 €" gives 1250 cents.
        assertEquals(1250L, MoneyFormatter.textToCents("12,50 €"))
        assertEquals(123456L, MoneyFormatter.textToCents("1 234,56"))
        // Formatting then parsing 123456 cents returns 123456, so the two functions agree on the
        // format.
        assertEquals(123456L, MoneyFormatter.textToCents(MoneyFormatter.centsToText(123456)))
        assertEquals(0L, MoneyFormatter.textToCents("douze euros"))
        // Unreadable and negative text both give 0 rather than an error.
        assertEquals(0L, MoneyFormatter.textToCents("-5"))
    }

    @Test
    fun trialLastsSevenDaysUnlessAnActiveLicenceWithAKeyIsStored() {
        val day = 86_400_000L
        val start = 1_700_000_000_000L
        val prefs = PreferencesState(firstLaunchAt = start)
        // A default PreferencesState counts as a trial that has not started and gives the full 7
        // days.
        assertEquals(7, trialRemainingDays(PreferencesState(), start))
        // After 5 days and 1 ms have elapsed, 2 days less 1 ms remain, which is counted as 2.
        assertEquals(2, trialRemainingDays(prefs, start + 5 * day + 1))
        // Past the end, the count stops at 0 instead of going negative.
        assertEquals(0, trialRemainingDays(prefs, start + 9 * day))
        assertFalse(isTrialExpired(prefs, start + 7 * day - 1))
        // The trial ends at exactly 7 days, and 1 ms earlier it is still running.
        assertTrue(isTrialExpired(prefs, start + 7 * day))
        assertFalse(isTrialExpired(prefs.copy(licenseStatus = "active", licenseKey = "K"), start + 30 * day))
        // An active status counts only with a stored key, and a key counts only with an active
        // status.
        assertFalse(isLicensed(prefs.copy(licenseStatus = "active")))
        assertFalse(isLicensed(prefs.copy(licenseStatus = "expired", licenseKey = "K")))
    }

    @Test
    fun relanceTextFillsTheSelectedTemplateWithTheDossier() {
        val dossier = DossierEntity(
            titre = "Colis perdu", categorie = CategorieDossier.COLIS_LIVRAISON, organisme = "Transporteur",
            montantEstime = 4590, montantRecupere = 1000, dateCreation = 0, dateOuverture = null,
            dateEcheance = null, statut = StatutDossier.EN_ATTENTE, priorite = PrioriteDossier.NORMALE,
            description = "", canalContact = "", prochainRappel = null, archive = false, createdAt = 0, updatedAt = 0,
        )
        val modele = ModeleRelanceEntity(
            nom = "Test", categorie = null, sujet = "Relance {{titre}}",
            corps = "{{organisme}} : {{montant_estime}}, reçu {{montant_recupere}} {{inconnu}}",
        )
        val state = RelanceUiState(dossier, listOf(modele), modele)
        assertEquals("Relance Colis perdu", state.sujet)
        assertEquals(
            "Transporteur : ${MoneyFormatter.centsToText(4590)}, reçu ${MoneyFormatter.centsToText(1000)} {{inconnu}}",
            state.corps,
        )
        // Without a dossier, the subject is the template's raw text.
        assertEquals("Relance {{titre}}", state.copy(dossier = null).sujet)
        // Without a selected template, the body is empty.
        assertEquals("", state.copy(selected = null).corps)
    }
}
