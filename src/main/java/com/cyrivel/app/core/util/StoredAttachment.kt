/*
 * Holds a saved attachment's path, name, optional MIME type and size, and type.
 */
package com.cyrivel.app.core.util

import com.cyrivel.app.domain.model.TypePieceJointe

data class StoredAttachment(
    val path: String,
    val name: String,
    val mimeType: String?,
    val size: Long?,
    val type: TypePieceJointe
)
