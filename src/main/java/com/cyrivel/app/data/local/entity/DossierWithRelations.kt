/*
 * Room query result that loads a dossier together with its linked child rows.
 */
package com.cyrivel.app.data.local.entity

import androidx.room.Embedded
import androidx.room.Relation

/**
 * Both lists match each child's dossierId against this dossier's id.
 */
data class DossierWithRelations(
    @Embedded val dossier: DossierEntity,
    @Relation(parentColumn = "id", entityColumn = "dossierId")
    val piecesJointes: List<PieceJointeEntity>,
    @Relation(parentColumn = "id", entityColumn = "dossierId")
    val historique: List<HistoriqueEntity>
)
