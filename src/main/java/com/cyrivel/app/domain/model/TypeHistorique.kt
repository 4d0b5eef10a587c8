/*
 * Nine kinds of history entry, each with a French label; MONTANT_MODIFIE's label refers
 * specifically to the recovered amount, not the estimate.
 */
package com.cyrivel.app.domain.model

enum class TypeHistorique(val label: String) {
    DOSSIER_CREE("Dossier créé"),
    DOCUMENT_AJOUTE("Document ajouté"),
    STATUT_CHANGE("Statut changé"),
    COMMENTAIRE_AJOUTE("Commentaire ajouté"),
    RAPPEL_PROGRAMME("Rappel programmé"),
    RELANCE_ENVOYEE("Relance marquée envoyée"),
    DOSSIER_CLOTURE("Dossier clôturé"),
    MONTANT_MODIFIE("Montant récupéré modifié"),
    DOSSIER_ARCHIVE("Dossier archivé"),
}
