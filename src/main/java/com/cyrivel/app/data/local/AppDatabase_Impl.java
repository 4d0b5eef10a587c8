/*
 * Defines the concrete database over four SQLite tables: parent `dossiers` rows, `pieces_jointes`
 * and `historique` rows that reference them and are removed with them, and the independent
 * `modeles_relance` table. createOpenHelper wires a RoomOpenHelper whose delegate creates, drops,
 * opens and validates this version-3 schema, while createInvalidationTracker registers the same
 * four tables for change observation. The DAO accessors each build one implementation lazily,
 * bound to this instance. clearAllTables empties every table in one transaction and then compacts
 * the file. The SQL in createAllTables and the expectations in onValidateSchema must describe the
 * same schema, or opening an existing file fails validation.
 */
package com.cyrivel.app.data.local;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.cyrivel.app.data.local.dao.DossierDao;
import com.cyrivel.app.data.local.dao.DossierDao_Impl;
import com.cyrivel.app.data.local.dao.HistoriqueDao;
import com.cyrivel.app.data.local.dao.HistoriqueDao_Impl;
import com.cyrivel.app.data.local.dao.ModeleRelanceDao;
import com.cyrivel.app.data.local.dao.ModeleRelanceDao_Impl;
import com.cyrivel.app.data.local.dao.PieceJointeDao;
import com.cyrivel.app.data.local.dao.PieceJointeDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field is volatile, so a thread that reads it outside the lock in its accessor sees a
  // fully constructed instance once another thread has assigned it. Null means the DAO has not
  // been built yet.
  private volatile DossierDao _dossierDao;

  private volatile PieceJointeDao _pieceJointeDao;

  private volatile HistoriqueDao _historiqueDao;

  private volatile ModeleRelanceDao _modeleRelanceDao;

  // Builds the SQLite open helper for this configuration. Its callback runs the delegate below on
  // create, upgrade and open, so a schema change must update createAllTables, onValidateSchema and
  // the identity hash literals together.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 3 is the schema version that RoomOpenHelper compares with the file's stored version to
    // choose between creating, migrating or simply opening. The two strings after the delegate are
    // the expected identity hashes, checked against room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The nullable columns (date_ouverture, date_echeance, prochain_rappel, deleted_at,
        // remote_id) are the ones marked not-null false in onValidateSchema. AUTOINCREMENT stops
        // SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `dossiers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `titre` TEXT NOT NULL, `categorie` TEXT NOT NULL, `organisme` TEXT NOT NULL, `montant_estime` INTEGER NOT NULL, `montant_recupere` INTEGER NOT NULL, `date_creation` INTEGER NOT NULL, `date_ouverture` INTEGER, `date_echeance` INTEGER, `statut` TEXT NOT NULL, `priorite` TEXT NOT NULL, `description` TEXT NOT NULL, `canal_contact` TEXT NOT NULL, `prochaine_action` TEXT NOT NULL, `prochain_rappel` INTEGER, `rappel_recurrent_jours` INTEGER NOT NULL, `archive` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `deleted_at` INTEGER, `sync_state` TEXT NOT NULL, `remote_id` TEXT)");
        // Six single-column, non-unique indexes on dossiers. Each name and column must match an
        // Index entry in onValidateSchema, because validation compares the index sets.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_dossiers_statut` ON `dossiers` (`statut`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_dossiers_categorie` ON `dossiers` (`categorie`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_dossiers_priorite` ON `dossiers` (`priorite`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_dossiers_archive` ON `dossiers` (`archive`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_dossiers_prochain_rappel` ON `dossiers` (`prochain_rappel`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_dossiers_date_echeance` ON `dossiers` (`date_echeance`)");
        // dossier_id references dossiers(id) with ON DELETE CASCADE, so deleting a dossiers row
        // also removes its attachments. This only happens while foreign keys are enabled on the
        // connection, which onOpen does.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pieces_jointes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dossier_id` INTEGER NOT NULL, `type_fichier` TEXT NOT NULL, `chemin_local` TEXT NOT NULL, `nom_fichier` TEXT NOT NULL, `mime_type` TEXT, `taille_octets` INTEGER, `created_at` INTEGER NOT NULL, `preuve_principale` INTEGER NOT NULL, `date_piece` INTEGER, `note` TEXT NOT NULL, FOREIGN KEY(`dossier_id`) REFERENCES `dossiers`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_pieces_jointes_dossier_id` ON `pieces_jointes` (`dossier_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_pieces_jointes_type_fichier` ON `pieces_jointes` (`type_fichier`)");
        // Uses the same cascade rule as pieces_jointes, so historique rows disappear with their
        // parent dossiers row. dossier_id, type_action and date_action are each indexed
        // separately.
        db.execSQL("CREATE TABLE IF NOT EXISTS `historique` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dossier_id` INTEGER NOT NULL, `type_action` TEXT NOT NULL, `contenu` TEXT NOT NULL, `date_action` INTEGER NOT NULL, FOREIGN KEY(`dossier_id`) REFERENCES `dossiers`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_historique_dossier_id` ON `historique` (`dossier_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_historique_type_action` ON `historique` (`type_action`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_historique_date_action` ON `historique` (`date_action`)");
        // There is no foreign key here, so these rows are unaffected by any dossiers deletion.
        // categorie is nullable in this table, unlike dossiers.categorie.
        db.execSQL("CREATE TABLE IF NOT EXISTS `modeles_relance` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nom` TEXT NOT NULL, `categorie` TEXT, `sujet` TEXT NOT NULL, `corps` TEXT NOT NULL, `actif` INTEGER NOT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_modeles_relance_categorie` ON `modeles_relance` (`categorie`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_modeles_relance_actif` ON `modeles_relance` (`actif`)");
        // Bookkeeping table that stores the schema identity hash, which is read back when the file
        // is next opened.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row, so running creation again overwrites
        // it instead of adding a duplicate. The literal equals the first hash passed to
        // RoomOpenHelper.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1be2f8496b21696affb191fef46f88d9')");
      }

      // Used for destructive recreation. It drops all four tables, then notifies every registered
      // callback through onDestructiveMigration.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `dossiers`");
        db.execSQL("DROP TABLE IF EXISTS `pieces_jointes`");
        db.execSQL("DROP TABLE IF EXISTS `historique`");
        db.execSQL("DROP TABLE IF EXISTS `modeles_relance`");
        // The callback list is copied into a local first, so the null check and the loop see the
        // same list.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs after a fresh file's tables have been created and forwards to each registered
      // callback. A null list means no callbacks were registered, and nothing is called.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // The order matters. mDatabase is stored first so this instance works through this
      // connection, foreign keys are enabled before any callback can write, and the invalidation
      // tracker is ready before callbacks run.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        // SQLite leaves foreign key enforcement off on each new connection. Without this line, the
        // ON DELETE CASCADE clauses on pieces_jointes and historique would never fire.
        db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the tracker's state on this connection so that later writes to the four
        // registered tables can reach observers.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Runs before any migration step and removes FTS synchronisation triggers, so they do not
      // fire while tables are being altered.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Left empty, so no extra work runs after migrations.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Checks the tables one at a time in the order dossiers, pieces_jointes, historique,
      // modeles_relance. On the first mismatch it returns a failure whose message names the table
      // and entity class and prints the expected and found definitions. It reports success only
      // when all four tables match.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // The capacity 22 equals the number of dossiers columns. Column arguments are name, SQL
        // type, not-null flag, primary-key position and default value. For example, id is INTEGER,
        // not null, at key position 1, while every other column has position 0.
        final HashMap<String, TableInfo.Column> _columnsDossiers = new HashMap<String, TableInfo.Column>(22);
        _columnsDossiers.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDossiers.put("titre", new TableInfo.Column("titre", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDossiers.put("categorie", new TableInfo.Column("categorie", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDossiers.put("organisme", new TableInfo.Column("organisme", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDossiers.put("montant_estime", new TableInfo.Column("montant_estime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDossiers.put("montant_recupere", new TableInfo.Column("montant_recupere", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDossiers.put("date_creation", new TableInfo.Column("date_creation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDossiers.put("date_ouverture", new TableInfo.Column("date_ouverture", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDossiers.put("date_echeance", new TableInfo.Column("date_echeance", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDossiers.put("statut", new TableInfo.Column("statut", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDossiers.put("priorite", new TableInfo.Column("priorite", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDossiers.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDossiers.put("canal_contact", new TableInfo.Column("canal_contact", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDossiers.put("prochaine_action", new TableInfo.Column("prochaine_action", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDossiers.put("prochain_rappel", new TableInfo.Column("prochain_rappel", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDossiers.put("rappel_recurrent_jours", new TableInfo.Column("rappel_recurrent_jours", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDossiers.put("archive", new TableInfo.Column("archive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDossiers.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDossiers.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDossiers.put("deleted_at", new TableInfo.Column("deleted_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDossiers.put("sync_state", new TableInfo.Column("sync_state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDossiers.put("remote_id", new TableInfo.Column("remote_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // This set is empty because dossiers references no other table. Equality also compares
        // foreign keys, so adding one in SQL requires a matching entry here.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDossiers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDossiers = new HashSet<TableInfo.Index>(6);
        _indicesDossiers.add(new TableInfo.Index("index_dossiers_statut", false, Arrays.asList("statut"), Arrays.asList("ASC")));
        _indicesDossiers.add(new TableInfo.Index("index_dossiers_categorie", false, Arrays.asList("categorie"), Arrays.asList("ASC")));
        _indicesDossiers.add(new TableInfo.Index("index_dossiers_priorite", false, Arrays.asList("priorite"), Arrays.asList("ASC")));
        _indicesDossiers.add(new TableInfo.Index("index_dossiers_archive", false, Arrays.asList("archive"), Arrays.asList("ASC")));
        _indicesDossiers.add(new TableInfo.Index("index_dossiers_prochain_rappel", false, Arrays.asList("prochain_rappel"), Arrays.asList("ASC")));
        _indicesDossiers.add(new TableInfo.Index("index_dossiers_date_echeance", false, Arrays.asList("date_echeance"), Arrays.asList("ASC")));
        final TableInfo _infoDossiers = new TableInfo("dossiers", _columnsDossiers, _foreignKeysDossiers, _indicesDossiers);
        // Reads the table's live definition from the opened file. Comparing it with the expected
        // TableInfo catches drift such as a missing index or changed nullability.
        final TableInfo _existingDossiers = TableInfo.read(db, "dossiers");
        // A failure here returns at once, so the later tables are not read.
        if (!_infoDossiers.equals(_existingDossiers)) {
          return new RoomOpenHelper.ValidationResult(false, "dossiers(com.cyrivel.app.data.local.entity.DossierEntity).\n"
                  + " Expected:\n" + _infoDossiers + "\n"
                  + " Found:\n" + _existingDossiers);
        }
        final HashMap<String, TableInfo.Column> _columnsPiecesJointes = new HashMap<String, TableInfo.Column>(11);
        _columnsPiecesJointes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPiecesJointes.put("dossier_id", new TableInfo.Column("dossier_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPiecesJointes.put("type_fichier", new TableInfo.Column("type_fichier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPiecesJointes.put("chemin_local", new TableInfo.Column("chemin_local", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPiecesJointes.put("nom_fichier", new TableInfo.Column("nom_fichier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPiecesJointes.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPiecesJointes.put("taille_octets", new TableInfo.Column("taille_octets", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPiecesJointes.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPiecesJointes.put("preuve_principale", new TableInfo.Column("preuve_principale", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPiecesJointes.put("date_piece", new TableInfo.Column("date_piece", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPiecesJointes.put("note", new TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPiecesJointes = new HashSet<TableInfo.ForeignKey>(1);
        // The argument order is referenced table, on-delete action, on-update action, local
        // columns, referenced columns. This matches the FOREIGN KEY clause in createAllTables:
        // CASCADE on delete, NO ACTION on update.
        _foreignKeysPiecesJointes.add(new TableInfo.ForeignKey("dossiers", "CASCADE", "NO ACTION", Arrays.asList("dossier_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPiecesJointes = new HashSet<TableInfo.Index>(2);
        _indicesPiecesJointes.add(new TableInfo.Index("index_pieces_jointes_dossier_id", false, Arrays.asList("dossier_id"), Arrays.asList("ASC")));
        _indicesPiecesJointes.add(new TableInfo.Index("index_pieces_jointes_type_fichier", false, Arrays.asList("type_fichier"), Arrays.asList("ASC")));
        final TableInfo _infoPiecesJointes = new TableInfo("pieces_jointes", _columnsPiecesJointes, _foreignKeysPiecesJointes, _indicesPiecesJointes);
        final TableInfo _existingPiecesJointes = TableInfo.read(db, "pieces_jointes");
        if (!_infoPiecesJointes.equals(_existingPiecesJointes)) {
          return new RoomOpenHelper.ValidationResult(false, "pieces_jointes(com.cyrivel.app.data.local.entity.PieceJointeEntity).\n"
                  + " Expected:\n" + _infoPiecesJointes + "\n"
                  + " Found:\n" + _existingPiecesJointes);
        }
        // The capacity 5 matches the five historique columns. Like pieces_jointes, this table
        // expects exactly one foreign key to dossiers(id).
        final HashMap<String, TableInfo.Column> _columnsHistorique = new HashMap<String, TableInfo.Column>(5);
        _columnsHistorique.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistorique.put("dossier_id", new TableInfo.Column("dossier_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistorique.put("type_action", new TableInfo.Column("type_action", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistorique.put("contenu", new TableInfo.Column("contenu", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistorique.put("date_action", new TableInfo.Column("date_action", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistorique = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysHistorique.add(new TableInfo.ForeignKey("dossiers", "CASCADE", "NO ACTION", Arrays.asList("dossier_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesHistorique = new HashSet<TableInfo.Index>(3);
        _indicesHistorique.add(new TableInfo.Index("index_historique_dossier_id", false, Arrays.asList("dossier_id"), Arrays.asList("ASC")));
        _indicesHistorique.add(new TableInfo.Index("index_historique_type_action", false, Arrays.asList("type_action"), Arrays.asList("ASC")));
        _indicesHistorique.add(new TableInfo.Index("index_historique_date_action", false, Arrays.asList("date_action"), Arrays.asList("ASC")));
        final TableInfo _infoHistorique = new TableInfo("historique", _columnsHistorique, _foreignKeysHistorique, _indicesHistorique);
        final TableInfo _existingHistorique = TableInfo.read(db, "historique");
        if (!_infoHistorique.equals(_existingHistorique)) {
          return new RoomOpenHelper.ValidationResult(false, "historique(com.cyrivel.app.data.local.entity.HistoriqueEntity).\n"
                  + " Expected:\n" + _infoHistorique + "\n"
                  + " Found:\n" + _existingHistorique);
        }
        // The capacity 6 matches the modeles_relance columns. categorie is declared not-null false
        // here, matching its nullable definition in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsModelesRelance = new HashMap<String, TableInfo.Column>(6);
        _columnsModelesRelance.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModelesRelance.put("nom", new TableInfo.Column("nom", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModelesRelance.put("categorie", new TableInfo.Column("categorie", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModelesRelance.put("sujet", new TableInfo.Column("sujet", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModelesRelance.put("corps", new TableInfo.Column("corps", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModelesRelance.put("actif", new TableInfo.Column("actif", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysModelesRelance = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesModelesRelance = new HashSet<TableInfo.Index>(2);
        _indicesModelesRelance.add(new TableInfo.Index("index_modeles_relance_categorie", false, Arrays.asList("categorie"), Arrays.asList("ASC")));
        _indicesModelesRelance.add(new TableInfo.Index("index_modeles_relance_actif", false, Arrays.asList("actif"), Arrays.asList("ASC")));
        final TableInfo _infoModelesRelance = new TableInfo("modeles_relance", _columnsModelesRelance, _foreignKeysModelesRelance, _indicesModelesRelance);
        final TableInfo _existingModelesRelance = TableInfo.read(db, "modeles_relance");
        if (!_infoModelesRelance.equals(_existingModelesRelance)) {
          return new RoomOpenHelper.ValidationResult(false, "modeles_relance(com.cyrivel.app.data.local.entity.ModeleRelanceEntity).\n"
                  + " Expected:\n" + _infoModelesRelance + "\n"
                  + " Found:\n" + _existingModelesRelance);
        }
        // All four tables matched, so opening continues; a success result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1be2f8496b21696affb191fef46f88d9", "c7d6325d3194d9607687471fea85abc8");
    // The configuration's context, database name and the callback above go into the SQLite helper
    // configuration. The configured factory then builds the helper that opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Registers the four tables for change observation. The empty maps mean there are no shadow
  // tables and no views whose base tables need tracking.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "dossiers","pieces_jointes","historique","modeles_relance");
  }

  // Deletes every row of all four tables in one transaction, then checkpoints the write-ahead log
  // and compacts the file.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, so callers must use a background thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    final boolean _supportsDeferForeignKeys = true;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // This must come after beginTransaction because SQLite resets defer_foreign_keys when each
        // transaction ends. Constraint checks then happen at commit, when every table is empty.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // With foreign keys on, deleting dossiers first cascades to pieces_jointes and historique.
      // The next two deletes clear whatever remains, so all four tables end up empty.
      _db.execSQL("DELETE FROM `dossiers`");
      _db.execSQL("DELETE FROM `pieces_jointes`");
      _db.execSQL("DELETE FROM `historique`");
      _db.execSQL("DELETE FROM `modeles_relance`");
      // Marks the transaction for commit. If any delete throws, this line is skipped and
      // endTransaction rolls everything back, leaving all rows as they were.
      super.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure, so the transaction opened above is always closed.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full checkpoint copies the write-ahead log into the main database file. The returned
      // cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot run VACUUM inside a transaction. When the caller already holds an outer
      // transaction, inTransaction stays true after endTransaction, and compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the type converter classes its implementation declares, so the
  // required converters can be looked up per DAO.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DossierDao.class, DossierDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PieceJointeDao.class, PieceJointeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HistoriqueDao.class, HistoriqueDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ModeleRelanceDao.class, ModeleRelanceDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns an empty set because no auto-migration specs are needed.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // There are no auto-migrations, so the returned list is empty and the specs map argument is not
  // read.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Creates DossierDao_Impl on the first call using double-checked locking. A fast unlocked read
  // comes first, then a re-check under the lock on this database, so two racing threads cannot
  // each build an instance. Every later call returns the same object.
  @Override
  public DossierDao dossierDao() {
    if (_dossierDao != null) {
      return _dossierDao;
    } else {
      synchronized(this) {
        if(_dossierDao == null) {
          _dossierDao = new DossierDao_Impl(this);
        }
        return _dossierDao;
      }
    }
  }

  // Follows the same lazy, double-checked pattern as dossierDao and shares its lock on this
  // instance. It builds one PieceJointeDao_Impl.
  @Override
  public PieceJointeDao pieceJointeDao() {
    if (_pieceJointeDao != null) {
      return _pieceJointeDao;
    } else {
      synchronized(this) {
        if(_pieceJointeDao == null) {
          _pieceJointeDao = new PieceJointeDao_Impl(this);
        }
        return _pieceJointeDao;
      }
    }
  }

  // Follows the same lazy, double-checked pattern under the shared lock and builds one
  // HistoriqueDao_Impl for the lifetime of this database.
  @Override
  public HistoriqueDao historiqueDao() {
    if (_historiqueDao != null) {
      return _historiqueDao;
    } else {
      synchronized(this) {
        if(_historiqueDao == null) {
          _historiqueDao = new HistoriqueDao_Impl(this);
        }
        return _historiqueDao;
      }
    }
  }

  // Follows the same lazy, double-checked pattern under the shared lock and builds one
  // ModeleRelanceDao_Impl for the lifetime of this database.
  @Override
  public ModeleRelanceDao modeleRelanceDao() {
    if (_modeleRelanceDao != null) {
      return _modeleRelanceDao;
    } else {
      synchronized(this) {
        if(_modeleRelanceDao == null) {
          _modeleRelanceDao = new ModeleRelanceDao_Impl(this);
        }
        return _modeleRelanceDao;
      }
    }
  }
}
