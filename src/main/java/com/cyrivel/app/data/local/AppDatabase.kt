/*
 * Opens one shared Room database over four tables, whose DAOs callers get from the abstract
 * accessors. get builds the instance once per process and reuses it afterwards. The builder
 * registers two migrations, so a file at schema 1 or 2 is upgraded step by step to version 3
 * before use.
 */
package com.cyrivel.app.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.cyrivel.app.data.local.dao.DossierDao
import com.cyrivel.app.data.local.dao.HistoriqueDao
import com.cyrivel.app.data.local.dao.ModeleRelanceDao
import com.cyrivel.app.data.local.dao.PieceJointeDao
import com.cyrivel.app.data.local.entity.DossierEntity
import com.cyrivel.app.data.local.entity.HistoriqueEntity
import com.cyrivel.app.data.local.entity.ModeleRelanceEntity
import com.cyrivel.app.data.local.entity.PieceJointeEntity

/**
 * version must equal the end of the migration chain; if no path leads from the stored version,
 * Room refuses to open the database, since no destructive fallback is set.
 */
@Database(
  entities = [
    DossierEntity::class,
    PieceJointeEntity::class,
    HistoriqueEntity::class,
    ModeleRelanceEntity::class
  ],
  version = 3,
  exportSchema = true
)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
  abstract fun dossierDao(): DossierDao
  abstract fun pieceJointeDao(): PieceJointeDao
  abstract fun historiqueDao(): HistoriqueDao
  abstract fun modeleRelanceDao(): ModeleRelanceDao

  companion object {
    @Volatile private var instance: AppDatabase? = null

    /** V2 : les pièces jointes gagnent une preuve principale, une date et une note. */
    private val MIGRATION_1_2 = object : Migration(1, 2) {
      override fun migrate(db: SupportSQLiteDatabase) {
        // SQLite's ADD COLUMN needs a default for a NOT NULL column; existing rows receive 0 and
        // an empty note, while date_piece stays NULL.
        db.execSQL("ALTER TABLE pieces_jointes ADD COLUMN preuve_principale INTEGER NOT NULL DEFAULT 0")
        db.execSQL("ALTER TABLE pieces_jointes ADD COLUMN date_piece INTEGER")
        db.execSQL("ALTER TABLE pieces_jointes ADD COLUMN note TEXT NOT NULL DEFAULT ''")
      }
    }

    /** V3 : les dossiers gagnent une prochaine action et un rappel récurrent (en jours). */
    private val MIGRATION_2_3 = object : Migration(2, 3) {
      override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE dossiers ADD COLUMN prochaine_action TEXT NOT NULL DEFAULT ''")
        db.execSQL("ALTER TABLE dossiers ADD COLUMN rappel_recurrent_jours INTEGER NOT NULL DEFAULT 0")
      }
    }

    fun get(context: Context): AppDatabase =
      instance ?: synchronized(this) {
        // This second null check inside the lock stops two threads that both saw null from
        // building two databases.
        instance ?: Room.databaseBuilder(context, AppDatabase::class.java, "cyrivel.db")
          .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
          .build().also { instance = it }
      }
  }
}
