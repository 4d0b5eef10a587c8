/*
 * Holds reminder templates: active ones stream in ordre order with id breaking ties, and the other
 * calls bulk-load, count, wipe and dump the table.
 */
package com.cyrivel.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cyrivel.app.data.local.entity.ModeleRelanceEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ModeleRelanceDao {
  @Query("SELECT * FROM modeles_relance WHERE is_active = 1 ORDER BY ordre, id") fun observeActive(): Flow<List<ModeleRelanceEntity>>
  /**
   * Inactive templates count too, so this tells whether the table holds any rows at all.
   */
  @Query("SELECT COUNT(*) FROM modeles_relance") suspend fun count(): Int
  @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun insertAll(modeles: List<ModeleRelanceEntity>)
  @Query("DELETE FROM modeles_relance") suspend fun clearAll()
  @Query("SELECT * FROM modeles_relance") suspend fun allForBackup(): List<ModeleRelanceEntity>
}
