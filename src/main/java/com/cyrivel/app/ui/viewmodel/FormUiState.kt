/*
 * Form screen state: the dossier draft, pending attachments, an optional error, and the id once
 * saved.
 */
package com.cyrivel.app.ui.viewmodel

import com.cyrivel.app.domain.model.DossierDraft

data class FormUiState(
    val draft: DossierDraft = DossierDraft(),
    val attachments: List<PendingAttachment> = emptyList(),
    val error: String? = null,
    val savedId: Long? = null,
)
