/*
 * Bundles four entity lists (dossiers, pieces, historique, modeles) into one immutable value;
 * nothing here checks that pieces or historique refer to listed dossiers.
 */
package com.cyrivel.app.data.repository

import com.cyrivel.app.data.local.entity.DossierEntity
import com.cyrivel.app.data.local.entity.HistoriqueEntity
import com.cyrivel.app.data.local.entity.ModeleRelanceEntity
import com.cyrivel.app.data.local.entity.PieceJointeEntity

data class BackupData(
    val dossiers: List<DossierEntity>,
    val pieces: List<PieceJointeEntity>,
    val historique: List<HistoriqueEntity>,
    val modeles: List<ModeleRelanceEntity>,
)
