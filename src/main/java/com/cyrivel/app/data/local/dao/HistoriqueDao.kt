/*
 * Appends history events and exposes them newest first, either for one dossier or as a short feed
 * across all dossiers; no soft-delete filter applies here.
 */
package com.cyrivel.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.cyrivel.app.data.local.entity.HistoriqueEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface HistoriqueDao {
  @Query("SELECT * FROM historique WHERE dossier_id = :dossierId ORDER BY date_evenement DESC, id DESC") fun observeForDossier(dossierId: Long): Flow<List<HistoriqueEntity>>
  /**
   * Unlike observeForDossier, this query has no tie-break for events that share a date, so their
   * order may vary.
   */
  @Query("SELECT * FROM historique ORDER BY date_evenement DESC LIMIT :limit") fun observeLatest(limit: Int = 8): Flow<List<HistoriqueEntity>>
  @Insert suspend fun insert(entry: HistoriqueEntity): Long
  @Insert suspend fun insertAll(entries: List<HistoriqueEntity>)
  @Query("DELETE FROM historique") suspend fun clearAll()
  @Query("SELECT * FROM historique") suspend fun allForBackup(): List<HistoriqueEntity>
}
