/*
 * Holds a dossier's editable fields before saving, with defaults that describe an empty form;
 * amounts are Long cents, and dates and the next reminder are nullable Longs.
 */
package com.cyrivel.app.domain.model

data class DossierDraft(
    val titre: String = "",
    val categorie: CategorieDossier = CategorieDossier.REMBOURSEMENT_ACHAT,
    val organisme: String = "",
    val montantEstimeCents: Long = 0,
    val montantRecupereCents: Long = 0,
    val dateOuverture: Long? = null,
    val dateEcheance: Long? = null,
    val statut: StatutDossier = StatutDossier.EN_ATTENTE,
    val priorite: PrioriteDossier = PrioriteDossier.NORMALE,
    val description: String = "",
    val canalContact: String = "",
    val prochaineAction: String = "",
    val prochainRappel: Long? = null,
    val rappelRecurrentJours: Int = 0,
    val archive: Boolean = false,
) {
    /**
     * Returns the first failing rule's French message, or null when the draft passes. Checks run
     * title, then organisme, then amounts, so a blank title hides the other errors; zero amounts
     * pass.
     */
    fun validate(): String? = when {
        titre.isBlank() -> "Le titre est obligatoire."
        organisme.isBlank() -> "L'organisme ou la personne est obligatoire."
        montantEstimeCents < 0 || montantRecupereCents < 0 -> "Les montants doivent être positifs."
        else -> null
    }
}
