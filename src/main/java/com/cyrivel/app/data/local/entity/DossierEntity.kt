/*
 * Room row for the dossiers table, holding one dossier's amounts, dates, status, reminder settings
 * and sync fields. Its id is the parent key that the relation class and the history table's
 * foreign key point to.
 */
package com.cyrivel.app.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.cyrivel.app.domain.model.CategorieDossier
import com.cyrivel.app.domain.model.PrioriteDossier
import com.cyrivel.app.domain.model.StatutDossier

/**
 * Each listed column gets its own single-column index. Because id defaults to 0 with autoGenerate,
 * Room assigns the key on insert. New rows start with deletedAt null and syncState LOCAL_ONLY
 * unless given otherwise.
 */
@Entity(tableName = "dossiers", indices = [Index("statut"), Index("categorie"), Index("dateEcheance"), Index("deletedAt"), Index("syncState"), Index("remoteId")])
data class DossierEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val titre: String,
    val categorie: CategorieDossier,
    val organisme: String,
    val montantEstime: Long,
    val montantRecupere: Long,
    val dateCreation: Long,
    val dateOuverture: Long?,
    val dateEcheance: Long?,
    val statut: StatutDossier,
    val priorite: PrioriteDossier,
    val description: String,
    val canalContact: String,
    val prochaineAction: String = "",
    val prochainRappel: Long?,
    val rappelRecurrentJours: Int = 0,
    val archive: Boolean,
    val createdAt: Long,
    val updatedAt: Long,
    val deletedAt: Long? = null,
    val syncState: String = "LOCAL_ONLY",
    val remoteId: String? = null
)
