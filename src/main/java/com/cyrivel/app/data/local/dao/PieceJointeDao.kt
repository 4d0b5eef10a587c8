/*
 * Manages the attachments of each dossier; the observed list hides soft-deleted rows and shows the
 * main proof first, then the newest by ajoutee_le.
 */
package com.cyrivel.app.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.cyrivel.app.data.local.entity.PieceJointeEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PieceJointeDao {
  @Query("SELECT * FROM pieces_jointes WHERE dossier_id = :dossierId AND deleted_at IS NULL ORDER BY preuve_principale DESC, ajoutee_le DESC") fun observeForDossier(dossierId: Long): Flow<List<PieceJointeEntity>>
  @Insert suspend fun insert(piece: PieceJointeEntity): Long
  @Update suspend fun update(piece: PieceJointeEntity)
  @Insert suspend fun insertAll(pieces: List<PieceJointeEntity>)
  /**
   * This removes the row outright, unlike the deleted_at marker that the list filters on.
   */
  @Delete suspend fun delete(piece: PieceJointeEntity)
  @Query("DELETE FROM pieces_jointes") suspend fun clearAll()
  /**
   * Clears the flag on every attachment of the dossier, soft-deleted ones included, so flagging
   * one afterwards leaves a single main proof.
   */
  @Query("UPDATE pieces_jointes SET preuve_principale = 0 WHERE dossier_id = :dossierId") suspend fun clearMainProof(dossierId: Long)
  @Query("SELECT * FROM pieces_jointes") suspend fun allForBackup(): List<PieceJointeEntity>
}
