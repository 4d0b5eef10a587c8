package com.cyrivel.app.data.local.entity

import com.cyrivel.app.domain.model.CategorieDossier

/**
 * Modèle de phrase de relance (templates).
 * categorie peut être null.
 */
data class ModeleRelanceEntity(
    val id: Long = 0,
    val nom: String,
    val categorie: CategorieDossier?,
    val sujet: String,
    val corps: String,
    val actif: Boolean = true,
)
