/*
 * Reads and writes dossier rows. Flows re-emit on table changes and feed lists, detail, search and
 * running totals. Suspend calls apply edits, closing, archiving, soft deletion and reminder
 * scheduling. Most reads skip rows that have deleted_at set, while allForBackup and clearAll cover
 * every row.
 */
package com.cyrivel.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.cyrivel.app.data.local.entity.DossierEntity
import com.cyrivel.app.data.local.entity.DossierWithRelations
import com.cyrivel.app.domain.model.StatutDossier
import kotlinx.coroutines.flow.Flow

@Dao
interface DossierDao {
  /**
   * Rows with a null date_echeance sort as if due at the constant, and rows with equal due dates
   * put the larger estimate first.
   */
  @Transaction @Query("SELECT * FROM dossiers WHERE is_archived = :archive AND deleted_at IS NULL ORDER BY COALESCE(date_echeance, 253402300799999) ASC, montant_estime DESC")
  fun observeDossiers(archive: Boolean = false): Flow<List<DossierEntity>>

  @Transaction @Query("SELECT * FROM dossiers WHERE id = :id AND deleted_at IS NULL")
  fun observeById(id: Long): Flow<DossierEntity?>

  @Transaction @Query("SELECT * FROM dossiers WHERE id = :id AND deleted_at IS NULL")
  fun observeWithRelations(id: Long): Flow<DossierWithRelations?>

  /**
   * SUM over no rows is NULL, so COALESCE yields 0. Recovered and lost dossiers are left out, so
   * a lost estimate is not counted here as well as in the lost total.
   */
  @Query("SELECT COALESCE(SUM(montant_estime), 0) FROM dossiers WHERE archive = 0 AND deleted_at IS NULL AND statut NOT IN ('RECUPERE','PERDU_ABANDONNE','REFUSE')")
  fun observeTotalEnAttente(): Flow<Long>

  /**
   * Only non-archived, non-deleted rows whose status is NON_RECUPERE count, and they count by
   * their estimated amount.
   */
  @Query("SELECT COALESCE(SUM(montant_estime), 0) FROM dossiers WHERE statut = 'NON_RECUPERE' AND is_archived = 0 AND deleted_at IS NULL")
  fun observeTotalPerdu(): Flow<Long>

  /**
   * There is no status or archive filter here, so archived dossiers' recovered amounts count too.
   */
  @Query("SELECT COALESCE(SUM(montant_recupere), 0) FROM dossiers WHERE deleted_at IS NULL")
  fun observeTotalRecupere(): Flow<Long>

  /**
   * Archived dossiers are included here; setting the reminder to null with updateNextReminder
   * drops a row from later results.
   */
  @Query("""SELECT * FROM dossiers WHERE deleted_at IS NULL AND prochain_rappel IS NOT NULL AND prochain_rappel <= :now ORDER BY prochain_rappel ASC""")
  suspend fun dueReminders(now: Long): List<DossierEntity>

  @Query("UPDATE dossiers SET prochain_rappel = :nextReminder, updated_at = :updatedAt WHERE id = :id")
  suspend fun updateNextReminder(id: Long, nextReminder: Long?, updatedAt: Long)

  /**
   * The LEFT JOIN gives one row per live attachment, and DISTINCT collapses those duplicates. A
   * dossier with no attachments still matches on its own columns. An empty query becomes '%%' and
   * matches any non-null field. Each CASE is NULL unless its key is chosen, so only one sort
   * applies: 'montant' puts the largest estimate first, and any unknown value falls back to due
   * date.
   */
  @Query("""
    SELECT DISTINCT dossiers.* FROM dossiers
    LEFT JOIN pieces_jointes ON pieces_jointes.dossier_id = dossiers.id AND pieces_jointes.deleted_at IS NULL
    WHERE dossiers.deleted_at IS NULL
    AND (:includeArchives = 1 OR dossiers.is_archived = 0)
    AND (
      dossiers.nom LIKE '%' || :query || '%' OR dossiers.secteur LIKE '%' || :query || '%' OR
      dossiers.montant_estime LIKE '%' || :query || '%' OR dossiers.date_prestation LIKE '%' || :query || '%' OR
      dossiers.reference_externe LIKE '%' || :query || '%' OR dossiers.description LIKE '%' || :query || '%' OR pieces_jointes.note LIKE '%' || :query || '%'
    )
    ORDER BY CASE :sort WHEN 'montant' THEN dossiers.montant_estime END DESC,
      CASE :sort WHEN 'recent' THEN dossiers.updated_at END DESC,
      CASE :sort WHEN 'ancien' THEN dossiers.created_at END ASC,
      CASE WHEN :sort NOT IN ('montant', 'recent', 'ancien') THEN COALESCE(dossiers.date_echeance, 253402300799999) END ASC
  """)
  fun search(query: String, includeArchives: Boolean, sort: String): Flow<List<DossierEntity>>

  /**
   * REPLACE deletes a row with the same key before inserting, so insert acts as an upsert and
   * returns the row id.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun insert(dossier: DossierEntity): Long
  @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun insertAll(dossiers: List<DossierEntity>)
  @Update suspend fun update(dossier: DossierEntity)
  @Query("UPDATE dossiers SET statut = :statut, montant_recupere = :montant, date_cloture = :updatedAt, updated_at = :updatedAt WHERE id = :id")
  suspend fun close(id: Long, statut: StatutDossier, montant: Long, updatedAt: Long)
  @Query("UPDATE dossiers SET is_archived = :archive, updated_at = :updatedAt WHERE id = :id") suspend fun setArchive(id: Long, archive: Boolean, updatedAt: Long)
  /**
   * This leaves updated_at unchanged; the row stays in the table, but the deleted_at IS NULL
   * filters hide it.
   */
  @Query("UPDATE dossiers SET deleted_at = :deletedAt WHERE id = :id") suspend fun softDelete(id: Long, deletedAt: Long)
  @Query("DELETE FROM dossiers") suspend fun clearAll()
  @Query("SELECT * FROM dossiers") suspend fun allForBackup(): List<DossierEntity>
}
