/*
 * Holds the reminder screen state and derives the filled subject and body from the selected
 * template.
 */
package com.cyrivel.app.ui.viewmodel

import com.cyrivel.app.data.local.entity.DossierEntity
import com.cyrivel.app.data.local.entity.ModeleRelanceEntity

data class RelanceUiState(
    val dossier: DossierEntity? = null,
    val modeles: List<ModeleRelanceEntity> = emptyList(),
    val selected: ModeleRelanceEntity? = null
) {
    /**
     * Empty when no template is selected; left unfilled when the dossier is null.
     */
    val sujet: String get() = selected?.sujet?.fill(dossier).orEmpty()
    val corps: String get() = selected?.corps?.fill(dossier).orEmpty()
}
