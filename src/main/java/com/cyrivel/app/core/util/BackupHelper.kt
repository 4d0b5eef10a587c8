/*
 * exportBackup turns each of the four row lists into JSON objects, wraps each list in a JSONArray
 * and writes it as its own UTF-8 ZIP entry, then returns the finished file. importBackup reads
 * every entry of the chosen document into text keyed by entry name, then rebuilds the four lists
 * with the matching readers. Each toJson writer and its reader must use the same keys: enums
 * travel by name and come back through valueOf, and nullable columns are written as
 * JSONObject.NULL and read back with longOrNull or stringOrNull. Nothing here touches the
 * database.
 */
package com.cyrivel.app.core.util

import android.content.Context
import android.net.Uri
import com.cyrivel.app.data.local.entity.DossierEntity
import com.cyrivel.app.data.local.entity.HistoriqueEntity
import com.cyrivel.app.data.local.entity.ModeleRelanceEntity
import com.cyrivel.app.data.local.entity.PieceJointeEntity
import com.cyrivel.app.data.repository.BackupData
import com.cyrivel.app.domain.model.CategorieDossier
import com.cyrivel.app.domain.model.PrioriteDossier
import com.cyrivel.app.domain.model.StatutDossier
import com.cyrivel.app.domain.model.TypeHistorique
import com.cyrivel.app.domain.model.TypePieceJointe
import java.io.File
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sauvegarde complète : un ZIP sous files/exports qui contient une liste JSON par table, chaque
 * ligne avec toutes ses colonnes, pour que la restauration redonne les lignes telles quelles.
 */
object BackupHelper {
    /**
     * Export and import share these entry names. If an archive stores a table under another name,
     * importBackup fails with the "absent" IOException for that table.
     */
    private const val DOSSIERS = "dossiers.json"
    private const val PIECES = "pieces_jointes.json"
    private const val HISTORIQUE = "historique.json"
    private const val MODELES = "modeles_relance.json"

    /**
     * The millisecond timestamp in the name gives each export its own file, so earlier exports in
     * the folder are kept.
     */
    fun exportBackup(context: Context, data: BackupData): File {
        val dir = File(context.filesDir, "exports").apply { mkdirs() }
        val file = File(dir, "cyrivel-sauvegarde-${System.currentTimeMillis()}.zip")
        val entries = mapOf(
            DOSSIERS to data.dossiers.map { it.toJson() },
            PIECES to data.pieces.map { it.toJson() },
            HISTORIQUE to data.historique.map { it.toJson() },
            MODELES to data.modeles.map { it.toJson() },
        )
        // use closes the stream even if a write throws. Closing a ZipOutputStream writes the
        // archive's central directory, so the file is a complete ZIP only once this block ends.
        ZipOutputStream(file.outputStream()).use { zip ->
            entries.forEach { (name, rows) ->
                zip.putNextEntry(ZipEntry(name))
                // Each table's array is written as one string in UTF-8, the same charset
                // importBackup decodes with.
                zip.write(JSONArray(rows).toString().toByteArray(Charsets.UTF_8))
                zip.closeEntry()
            }
        }
        return file
    }

    /**
     * The whole archive is read into memory first. Entries with other names are ignored, and a
     * repeated name keeps its last content. Failures surface as exceptions: IOException for an
     * unreadable document or a missing table, JSONException for malformed JSON or a missing
     * non-null key, and IllegalArgumentException from valueOf for an unknown enum name.
     */
    fun importBackup(context: Context, uri: Uri): BackupData {
        val texts = mutableMapOf<String, String>()
        val input = context.contentResolver.openInputStream(uri) ?: throw IOException("Fichier illisible")
        // Closing the ZipInputStream also closes the resolver's stream.
        ZipInputStream(input).use { zip ->
            generateSequence { zip.nextEntry }.forEach { entry ->
                texts[entry.name] = zip.readBytes().toString(Charsets.UTF_8)
            }
        }
        fun rows(name: String): List<JSONObject> {
            // For example, an archive without historique.json throws here, while an entry holding
            // [] yields an empty list.
            val array = JSONArray(texts[name] ?: throw IOException("Sauvegarde incomplète : $name absent"))
            return List(array.length()) { array.getJSONObject(it) }
        }
        return BackupData(
            dossiers = rows(DOSSIERS).map { it.toDossier() },
            pieces = rows(PIECES).map { it.toPiece() },
            historique = rows(HISTORIQUE).map { it.toHistorique() },
            modeles = rows(MODELES).map { it.toModele() },
        )
    }

    /**
     * isNull is true both for a JSON null and for a missing key, so an absent nullable field reads
     * as null instead of throwing.
     */
    private fun JSONObject.longOrNull(name: String): Long? = if (isNull(name)) null else getLong(name)
    private fun JSONObject.stringOrNull(name: String): String? = if (isNull(name)) null else getString(name)

    /**
     * Enums are written by name, so reordering enum constants keeps existing archives readable,
     * while renaming a constant makes valueOf reject them.
     */
    private fun DossierEntity.toJson() = JSONObject()
        .put("id", id).put("titre", titre).put("categorie", categorie.name).put("organisme", organisme)
        .put("montantEstime", montantEstime).put("montantRecupere", montantRecupere)
        .put("dateCreation", dateCreation).put("dateOuverture", dateOuverture ?: JSONObject.NULL)
        .put("dateEcheance", dateEcheance ?: JSONObject.NULL).put("statut", statut.name)
        .put("priorite", priorite.name).put("description", description).put("canalContact", canalContact)
        .put("prochaineAction", prochaineAction).put("prochainRappel", prochainRappel ?: JSONObject.NULL)
        .put("rappelRecurrentJours", rappelRecurrentJours).put("archive", archive)
        .put("createdAt", createdAt).put("updatedAt", updatedAt).put("deletedAt", deletedAt ?: JSONObject.NULL)
        .put("syncState", syncState).put("remoteId", remoteId ?: JSONObject.NULL)

    /**
     * Each non-null column uses a getter that throws JSONException when its key is missing, so one
     * incomplete row rejects the whole import.
     */
    private fun JSONObject.toDossier() = DossierEntity(
        id = getLong("id"),
        titre = getString("titre"),
        categorie = CategorieDossier.valueOf(getString("categorie")),
        organisme = getString("organisme"),
        montantEstime = getLong("montantEstime"),
        montantRecupere = getLong("montantRecupere"),
        dateCreation = getLong("dateCreation"),
        dateOuverture = longOrNull("dateOuverture"),
        dateEcheance = longOrNull("dateEcheance"),
        statut = StatutDossier.valueOf(getString("statut")),
        priorite = PrioriteDossier.valueOf(getString("priorite")),
        description = getString("description"),
        canalContact = getString("canalContact"),
        prochaineAction = getString("prochaineAction"),
        prochainRappel = longOrNull("prochainRappel"),
        rappelRecurrentJours = getInt("rappelRecurrentJours"),
        archive = getBoolean("archive"),
        createdAt = getLong("createdAt"),
        updatedAt = getLong("updatedAt"),
        deletedAt = longOrNull("deletedAt"),
        syncState = getString("syncState"),
        remoteId = stringOrNull("remoteId"),
    )

    private fun PieceJointeEntity.toJson() = JSONObject()
        .put("id", id).put("dossierId", dossierId).put("typeFichier", typeFichier.name)
        .put("cheminLocal", cheminLocal).put("nomFichier", nomFichier).put("mimeType", mimeType ?: JSONObject.NULL)
        .put("tailleOctets", tailleOctets ?: JSONObject.NULL).put("createdAt", createdAt)
        .put("preuvePrincipale", preuvePrincipale).put("datePiece", datePiece ?: JSONObject.NULL).put("note", note)

    private fun JSONObject.toPiece() = PieceJointeEntity(
        id = getLong("id"),
        dossierId = getLong("dossierId"),
        typeFichier = TypePieceJointe.valueOf(getString("typeFichier")),
        cheminLocal = getString("cheminLocal"),
        nomFichier = getString("nomFichier"),
        mimeType = stringOrNull("mimeType"),
        tailleOctets = longOrNull("tailleOctets"),
        createdAt = getLong("createdAt"),
        preuvePrincipale = getBoolean("preuvePrincipale"),
        datePiece = longOrNull("datePiece"),
        note = getString("note"),
    )

    private fun HistoriqueEntity.toJson() = JSONObject()
        .put("id", id).put("dossierId", dossierId).put("typeAction", typeAction.name)
        .put("contenu", contenu).put("dateAction", dateAction)

    private fun JSONObject.toHistorique() = HistoriqueEntity(
        id = getLong("id"),
        dossierId = getLong("dossierId"),
        typeAction = TypeHistorique.valueOf(getString("typeAction")),
        contenu = getString("contenu"),
        dateAction = getLong("dateAction"),
    )

    private fun ModeleRelanceEntity.toJson() = JSONObject()
        .put("id", id).put("nom", nom).put("categorie", categorie?.name ?: JSONObject.NULL)
        .put("sujet", sujet).put("corps", corps).put("actif", actif)

    private fun JSONObject.toModele() = ModeleRelanceEntity(
        id = getLong("id"),
        nom = getString("nom"),
        categorie = stringOrNull("categorie")?.let { CategorieDossier.valueOf(it) },
        sujet = getString("sujet"),
        corps = getString("corps"),
        actif = getBoolean("actif"),
    )
}
