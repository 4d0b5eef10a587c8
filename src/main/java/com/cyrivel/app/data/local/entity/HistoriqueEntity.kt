/*
 * Room row holding one history entry for a dossier.
 */
package com.cyrivel.app.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.cyrivel.app.domain.model.TypeHistorique

/**
 * Deleting the parent dossier row also deletes its history rows, and dossierId is indexed for this
 * foreign key.
 */
@Entity(tableName = "historique_actions", foreignKeys = [ForeignKey(DossierEntity::class, ["id"], ["dossierId"], onDelete = ForeignKey.CASCADE)], indices = [Index("dossierId")])
data class HistoriqueEntity(@PrimaryKey(autoGenerate = true) val id: Long = 0, val dossierId: Long, val typeAction: TypeHistorique, val contenu: String, val dateAction: Long)
