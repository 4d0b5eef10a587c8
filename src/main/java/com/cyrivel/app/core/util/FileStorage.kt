/*
 * Copies a document chosen through a content URI into the app's private attachments/<dossierId>
 * folder and reports its path, display name, MIME type, size and a guessed attachment type. delete
 * removes such a copy later. The display name comes from the provider's OpenableColumns query, and
 * the type comes from the MIME type, with a file-name fallback only for PDF.
 */
package com.cyrivel.app.core.util

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.cyrivel.app.domain.model.TypePieceJointe
import java.io.File
import java.io.IOException

class FileStorage(private val context: Context) {
    @Throws(IOException::class)
    fun copyToPrivateStorage(dossierId: Long, uri: Uri): StoredAttachment {
        val resolver = context.contentResolver
        val mime = resolver.getType(uri)
        // If the provider gives no display name, a millis-based name is used.
        val originalName = queryName(uri) ?: "piece-${System.currentTimeMillis()}"
        // Only the on-disk name is sanitized, and the returned name keeps the original.
        val safeName = originalName.replace(Regex("[^A-Za-z0-9._-]"), "_")
        val targetDir = File(context.filesDir, "attachments/$dossierId").apply { mkdirs() }
        // The millisecond prefix separates copies of files with the same name in one dossier.
        val target = File(targetDir, "${System.currentTimeMillis()}-$safeName")

        resolver.openInputStream(uri).use { input ->
            checkNotNull(input) { "Fichier illisible" }
            target.outputStream().use { output -> input.copyTo(output) }
        }

        return StoredAttachment(
            path = target.absolutePath,
            name = originalName,
            mimeType = mime,
            size = target.length(),
            type = inferType(mime, originalName)
        )
    }

    /**
     * A missing file or any exception gives false.
     */
    fun delete(path: String): Boolean = runCatching { File(path).delete() }.getOrDefault(false)

    private fun queryName(uri: Uri): String? {
        val cursor = context.contentResolver.query(uri, null, null, null, null)
        cursor?.use {
            val index = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            // getColumnIndex returns -1 when the column is absent, which gives null here.
            return if (it.moveToFirst() && index >= 0) it.getString(index) else null
        }
        return null
    }

    private fun inferType(mime: String?, name: String): TypePieceJointe {
        val lower = name.lowercase()
        // Order matters: an image MIME type wins first. With a null MIME type, "scan.PDF" still
        // gives PDF because the name is lowercased.
        return when {
            mime?.startsWith("image/") == true -> TypePieceJointe.PHOTO
            mime == "application/pdf" || lower.endsWith(".pdf") -> TypePieceJointe.PDF
            mime?.startsWith("text/") == true -> TypePieceJointe.NOTE_TEXTE
            else -> TypePieceJointe.DOCUMENT
        }
    }
}
