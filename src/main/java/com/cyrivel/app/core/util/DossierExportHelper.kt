/*
 * Builds a ZIP export of one dossier with its relations. exportZip first writes a one-page PDF
 * summary, a semicolon CSV and a plain-text history into the app's private exports folder, then
 * copies those three files and every attachment whose file still exists into a timestamped archive
 * in the same folder. The helpers write into that folder without creating it, so they depend on
 * exportZip calling mkdirs first. Amounts and dates reach the outputs through MoneyFormatter and
 * DateFormatter.
 */
package com.cyrivel.app.core.util

import android.content.Context
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import com.cyrivel.app.data.local.entity.DossierWithRelations
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object DossierExportHelper {
    fun exportZip(context: Context, data: DossierWithRelations): File {
        val exportDir = File(context.filesDir, "exports").apply { mkdirs() }
        // Every character other than an ASCII letter, digit, dot, underscore or hyphen becomes
        // "_", so "Caisse d'allocation" gives "Caisse_d_allocation".
        val safeTitle = data.dossier.titre.replace(Regex("[^A-Za-z0-9._-]"), "_")
        // The millisecond suffix keeps exports of the same dossier made at different moments from
        // replacing one another.
        val zipFile = File(exportDir, "cyrivel-$safeTitle-${System.currentTimeMillis()}.zip")

        // The three intermediate files are named only by dossier id, so each export overwrites the
        // previous ones, and they stay in exports after being zipped.
        val summaryPdf = createSummaryPdf(context, data)
        val csv = createCsv(context, data)
        val history = createHistory(context, data)

        ZipOutputStream(FileOutputStream(zipFile)).use { zip ->
            listOf(summaryPdf, csv, history).forEach { file ->
                zip.putNextEntry(ZipEntry(file.name))
                // copyTo writes into the entry opened just above, and closeEntry must finish it
                // before the next putNextEntry.
                file.inputStream().use { input -> input.copyTo(zip) }
                zip.closeEntry()
            }

            // Les pièces jointes sont ajoutées si leur fichier existe encore.
            val names = mutableSetOf<String>()
            data.piecesJointes.forEach { piece ->
                val file = File(piece.cheminLocal)
                if (file.exists() && file.isFile) {
                    // Entry names must be unique in one archive, and ZipOutputStream rejects a
                    // repeated name, so a later attachment with the same nomFichier is prefixed
                    // with its id.
                    val name = if (names.add(piece.nomFichier)) piece.nomFichier else "${piece.id}-${piece.nomFichier}"
                    // For example, two attachments named "facture.pdf" with ids 7 and 9 become
                    // "pieces/facture.pdf" and "pieces/9-facture.pdf", in list order.
                    zip.putNextEntry(ZipEntry("pieces/$name"))
                    file.inputStream().use { input -> input.copyTo(zip) }
                    zip.closeEntry()
                }
            }
        }
        return zipFile
    }

    @Throws(IOException::class)
    private fun createSummaryPdf(context: Context, data: DossierWithRelations): File {
        val file = File(context.filesDir, "exports/dossier-${data.dossier.id}-resume.pdf")
        val document = PdfDocument()
        val paint = Paint().apply { textSize = 12f }
        // 595 by 842 points is an A4 page at 72 points per inch, and only this one page is drawn.
        val pageInfo = PdfDocument.PageInfo.Builder(595, 842, 1).create()
        val page = document.startPage(pageInfo)
        // y is the text baseline: it starts at 40 and steps 24, so the nine lines end at y = 232.
        var y = 40f
        val lines = listOf(
            "Cyrivel - ${data.dossier.titre}",
            "Organisme : ${data.dossier.organisme}",
            "Catégorie : ${data.dossier.categorie.label}",
            "Statut : ${data.dossier.statut.label}",
            "Prochaine action : ${data.dossier.prochaineAction.ifBlank { "Non renseignée" }}",
            "Montant estimé : ${MoneyFormatter.centsToText(data.dossier.montantEstime)}",
            "Montant récupéré : ${MoneyFormatter.centsToText(data.dossier.montantRecupere)}",
            "Échéance : ${DateFormatter.date(data.dossier.dateEcheance)}",
            "Description : ${data.dossier.description.ifBlank { "Aucune" }}"
        )
        lines.forEach { line ->
            page.canvas.drawText(line.take(95), 32f, y, paint)
            y += 24f
        }
        document.finishPage(page)
        // writeTo must come before close, which releases the document.
        file.outputStream().use { document.writeTo(it) }
        document.close()
        return file
    }

    private fun createCsv(context: Context, data: DossierWithRelations): File {
        val file = File(context.filesDir, "exports/dossier-${data.dossier.id}.csv")
        val content = buildString {
            // Fields are separated by ";", and free-text values go through csvField.
            appendLine("champ;valeur")
            appendLine("titre;${csvField(data.dossier.titre)}")
            appendLine("organisme;${csvField(data.dossier.organisme)}")
            // Category and status labels and the formatted amounts are written without csvField.
            appendLine("categorie;${data.dossier.categorie.label}")
            appendLine("statut;${data.dossier.statut.label}")
            appendLine("prochaine_action;${csvField(data.dossier.prochaineAction)}")
            // An amount such as 1250 cents appears as French currency text like "12,50 €", whose
            // comma does not clash with the ";" separator.
            appendLine("montant_estime;${MoneyFormatter.centsToText(data.dossier.montantEstime)}")
            appendLine("montant_recupere;${MoneyFormatter.centsToText(data.dossier.montantRecupere)}")
        }
        file.writeText(content)
        return file
    }

    /** A CSV value, quoted with its quotes doubled when it holds ";", a quote or a line break. */
    fun csvField(value: String): String =
        if (value.any { it in ";\"\r\n" }) "\"${value.replace("\"", "\"\"")}\"" else value

    private fun createHistory(context: Context, data: DossierWithRelations): File {
        val file = File(context.filesDir, "exports/dossier-${data.dossier.id}-historique.txt")
        file.writeText(
            data.historique.joinToString("\n") { item ->
                "${DateFormatter.dateTime(item.dateAction)} - ${item.typeAction.label} - ${item.contenu}"
            }
        )
        return file
    }
}
