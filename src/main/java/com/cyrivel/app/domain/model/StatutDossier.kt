/*
 * Twelve dossier statuses with French labels; drafts start at EN_ATTENTE, and the enum itself does
 * not mark which statuses end a dossier.
 */
package com.cyrivel.app.domain.model

enum class StatutDossier(val label: String) {
    A_CREER("À créer"),
    EN_ATTENTE("En attente"),
    RELANCE_A_FAIRE("Relance à faire"),
    RELANCE("Relancé"),
    REPONSE_RECUE("Réponse reçue"),
    PARTIELLEMENT_RECUPERE("Partiellement récupéré"),
    RECUPERE("Récupéré"),
    EFFECTUE("Effectué"),
    TERMINE("Terminé"),
    REFUSE("Refusé"),
    PERDU_ABANDONNE("Perdu / abandonné"),
    LITIGE("Litige"),
}
