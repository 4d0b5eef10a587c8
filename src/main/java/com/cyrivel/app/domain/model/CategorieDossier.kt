/*
 * Lists eleven dossier categories, each with a French label; DossierDraft defaults to
 * REMBOURSEMENT_ACHAT, and five categories have a dedicated built-in template.
 */
package com.cyrivel.app.domain.model

enum class CategorieDossier(val label: String) {
    REMBOURSEMENT_ACHAT("Remboursement achat"),
    SAV_RETOUR("SAV / retour"),
    COLIS_LIVRAISON("Colis / livraison"),
    MUTUELLE_SANTE("Mutuelle / santé"),
    ASSURANCE("Assurance"),
    CAUTION("Caution"),
    ADMINISTRATION("Administration"),
    ABONNEMENT("Abonnement"),
    ARGENT_PRETE("Argent prêté"),
    FINANCEMENT("Financement"),
    AUTRE("Autre"),
}
