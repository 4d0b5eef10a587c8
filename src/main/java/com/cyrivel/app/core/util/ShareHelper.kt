/*
 * Opens Android share sheets for a dossier in one of two ways. `shareDossierZip` shares a ZIP
 * archive built by `DossierExportHelper`. `shareDossier` shares a text summary plus any attachment
 * files still on disk. Both expose files through the FileProvider authority built from the package
 * name. Both grant the receiving app read access, then call `startActivity` on the given context
 * with a chooser.
 */
package com.cyrivel.app.core.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.cyrivel.app.data.local.entity.DossierWithRelations
import java.io.File

object ShareHelper {
    fun shareDossierZip(context: Context, data: DossierWithRelations) {
        val zip = DossierExportHelper.exportZip(context, data)
        // The authority string must match the FileProvider declared for this package, or no
        // content URI can be built for the archive.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", zip)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "application/zip"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_TEXT, "Export complet Cyrivel - ${data.dossier.titre}")
            // Without this flag the receiving app cannot open the content URI, even though it
            // receives it.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, "Partager l'export complet"))
    }


    fun shareDossier(context: Context, data: DossierWithRelations) {
        val dossier = data.dossier
        val uris = ArrayList<Uri>()
        // An attachment whose local file is missing or is a directory gives no URI, but it is
        // still listed by name in the text body below.
        data.piecesJointes.forEach { piece ->
            val file = File(piece.cheminLocal)
            if (file.exists() && file.isFile) {
                FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.fileprovider",
                    file
                )?.let(uris::add)
            }
        }

        val body = buildString {
            appendLine("Cyrivel - ${dossier.titre}")
            appendLine("Organisme : ${dossier.organisme}")
            appendLine("Catégorie : ${dossier.categorie.label}")
            appendLine("Statut : ${dossier.statut.label}")
            appendLine("Priorité : ${dossier.priorite.label}")
            // Amounts are stored in cents and turned into text by `MoneyFormatter`.
            appendLine("Montant estimé : ${MoneyFormatter.centsToText(dossier.montantEstime)}")
            appendLine("Montant récupéré : ${MoneyFormatter.centsToText(dossier.montantRecupere)}")
            appendLine("Échéance : ${DateFormatter.date(dossier.dateEcheance)}")
            appendLine()
            // A blank description is replaced by a fixed sentence, so the body never ends on an
            // empty line.
            appendLine(dossier.description.ifBlank { "Aucune description." })
            if (data.piecesJointes.isNotEmpty()) {
                appendLine()
                appendLine("Pièces jointes :")
                data.piecesJointes.forEach { piece ->
                    val star = if (piece.preuvePrincipale) " (preuve principale)" else ""
                    appendLine("- ${piece.nomFichier}$star")
                }
            }
        }

        // With no readable files, only text is sent with `ACTION_SEND`. With at least one file,
        // e.g. two pieces of which one file is gone, `ACTION_SEND_MULTIPLE` is used with a
        // wildcard type, since the files may be of mixed kinds.
        val intent = if (uris.isEmpty()) {
            Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, body)
            }
        } else {
            Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                type = "*/*"
                putExtra(Intent.EXTRA_TEXT, body)
                putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        }
        context.startActivity(Intent.createChooser(intent, "Partager le dossier"))
    }
}
