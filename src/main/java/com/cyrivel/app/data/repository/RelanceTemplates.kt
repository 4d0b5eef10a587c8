/*
 * Supplies eight ready-made French reminder templates as one shared list, built once when the
 * object is first used. Three have no categorie, so they fit any dossier. The other five each
 * target one category, which leaves ASSURANCE, ADMINISTRATION, ABONNEMENT, ARGENT_PRETE,
 * FINANCEMENT and AUTRE without a dedicated template.
 */
package com.cyrivel.app.data.repository

import com.cyrivel.app.data.local.entity.ModeleRelanceEntity
import com.cyrivel.app.domain.model.CategorieDossier

/**
 * Built-in reminder templates. Each pairs a nom and optional categorie with a sujet
 * subject line and a corps body.
 */
object RelanceTemplates {
    /**
     * Double-brace markers are stored as literal text, and nothing in this file replaces them.
     * {{titre}} appears in every corps and in every sujet except Retour de caution and Rappel
     * mutuelle; {{organisme}} appears only in Relance simple; {{montant_estime}} appears in
     * Relance ferme, Demande de remboursement and Retour de caution. Bodies put blank lines (\n\n)
     * between paragraphs, end with Cordialement and no name, and use no accents. Only nom,
     * categorie, sujet and corps are passed, so every other entity field takes its constructor
     * default.
     */
    val defaults = listOf(
        ModeleRelanceEntity(
            nom = "Relance simple",
            categorie = null,
            sujet = "Relance concernant {{titre}}",
            corps = "Bonjour,\n\nJe me permets de revenir vers vous concernant le dossier {{titre}} ouvert aupres de {{organisme}}.\n\nPouvez-vous m'indiquer l'etat d'avancement et le delai de traitement prevu ?\n\nCordialement,",
        ),
        ModeleRelanceEntity(
            nom = "Relance ferme",
            categorie = null,
            sujet = "Relance urgente - {{titre}}",
            corps = "Bonjour,\n\nSauf erreur de ma part, je reste sans retour concernant {{titre}}. Le montant concerne est de {{montant_estime}}.\n\nJe vous remercie de traiter ma demande dans les meilleurs delais et de me confirmer la suite donnee.\n\nCordialement,",
        ),
        ModeleRelanceEntity(
            nom = "Demande de remboursement",
            categorie = CategorieDossier.REMBOURSEMENT_ACHAT,
            sujet = "Demande de remboursement - {{titre}}",
            corps = "Bonjour,\n\nJe vous contacte au sujet du remboursement attendu pour {{titre}} d'un montant de {{montant_estime}}.\n\nMerci de me confirmer la date de remboursement.\n\nCordialement,",
        ),
        ModeleRelanceEntity(
            nom = "Rappel SAV",
            categorie = CategorieDossier.SAV_RETOUR,
            sujet = "Suivi SAV - {{titre}}",
            corps = "Bonjour,\n\nJe souhaite connaitre l'avancement de ma demande SAV concernant {{titre}}.\n\nMerci de m'indiquer les prochaines etapes.\n\nCordialement,",
        ),
        ModeleRelanceEntity(
            nom = "Absence de reponse",
            categorie = null,
            sujet = "Absence de reponse - {{titre}}",
            corps = "Bonjour,\n\nJe n'ai pas recu de reponse a mon precedent message concernant {{titre}}.\n\nMerci de revenir vers moi rapidement.\n\nCordialement,",
        ),
        ModeleRelanceEntity(
            nom = "Retour de caution",
            categorie = CategorieDossier.CAUTION,
            sujet = "Demande de restitution de caution",
            corps = "Bonjour,\n\nJe vous relance concernant la restitution de la caution liee a {{titre}}, pour un montant de {{montant_estime}}.\n\nMerci de proceder au retour ou de m'indiquer les justificatifs manquants.\n\nCordialement,",
        ),
        ModeleRelanceEntity(
            nom = "Rappel mutuelle",
            categorie = CategorieDossier.MUTUELLE_SANTE,
            sujet = "Suivi remboursement sante",
            corps = "Bonjour,\n\nJe souhaite connaitre l'etat du remboursement lie a {{titre}}.\n\nMerci de m'indiquer si un document complementaire est necessaire.\n\nCordialement,",
        ),
        ModeleRelanceEntity(
            nom = "Relance colis",
            categorie = CategorieDossier.COLIS_LIVRAISON,
            sujet = "Litige livraison - {{titre}}",
            corps = "Bonjour,\n\nJe vous relance concernant le colis ou la livraison {{titre}}.\n\nMerci de m'indiquer la solution proposee et le delai de resolution.\n\nCordialement,",
        ),
    )
}
