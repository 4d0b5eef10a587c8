/*
 * Enumerates seven content kinds, each holding a fixed French label string.
 */
package com.cyrivel.app.domain.model

enum class TypePieceJointe(val label: String) {
    PHOTO("Photo"),
    PDF("PDF"),
    CAPTURE("Capture d'écran"),
    DOCUMENT("Document"),
    NOTE_TEXTE("Note texte"),
    EMAIL("Email copié"),
    AUTRE("Autre")
}
