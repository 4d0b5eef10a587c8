package com.cyrivel.app.data.local.entity

import com.cyrivel.app.domain.model.TypePieceJointe

/**
 * Pièce jointe appartenant à un dossier. On ne garde que son chemin (cheminLocal)
 * + ses métadonnées.
 */
data class PieceJointeEntity(
    val id: Long = 0,
    val dossierId: Long,
    val typeFichier: TypePieceJointe,
    val cheminLocal: String,
    val nomFichier: String,
    val mimeType: String?,
    val tailleOctets: Long?,
    val createdAt: Long,
    /** Pièce de preuve majeure (décisive). */
    val preuvePrincipale: Boolean = false,
    /** Date associée à la pièce — optionnelle. */
    val datePiece: Long? = null,
    /** Note libre attachée à la pièce. */
    val note: String = "",
)
