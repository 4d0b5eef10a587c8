/*
 * Implements the data access object for dossier records on top of a Room database: suspend methods
 * write rows, Flow methods stream query results, and two private helpers load attachment and
 * history rows. Each write binds its arguments into a reusable statement or an entity adapter and
 * then runs inside a transaction that is committed only if no exception is thrown. Each read runs
 * SQL through DBUtil.query and maps every cursor row by column name into a DossierEntity, using
 * the shared Converters instance for the enum columns. The Flow readers bind their query once and
 * re-run it whenever a listed table changes. The relation reader first collects dossier ids, then
 * fills attachment and history lists keyed by those ids before building the result.
 */
package com.cyrivel.app.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cyrivel.app.data.local.Converters;
import com.cyrivel.app.data.local.entity.DossierEntity;
import com.cyrivel.app.data.local.entity.DossierWithRelations;
import com.cyrivel.app.data.local.entity.HistoriqueEntity;
import com.cyrivel.app.data.local.entity.PieceJointeEntity;
import com.cyrivel.app.domain.model.CategorieDossier;
import com.cyrivel.app.domain.model.PrioriteDossier;
import com.cyrivel.app.domain.model.StatutDossier;
import com.cyrivel.app.domain.model.TypeHistorique;
import com.cyrivel.app.domain.model.TypePieceJointe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Every public method of the class uses the single database handed to the constructor. Writes go
 * through suspend functions that are run by CoroutinesRoom.execute. Reads either return a Flow or
 * are one-shot suspend queries. The same 22-column layout of the dossiers table is bound on write
 * and read back, in the same order, on every read path.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DossierDao_Impl implements DossierDao {
  // Database that backs every statement, cursor and transaction in this class. It is also where
  // each Flow registers its table observers.
  private final RoomDatabase __db;

  // Builds and binds the INSERT used by insert and insertAll. The adapter keeps the compiled
  // statement for reuse between calls.
  private final EntityInsertionAdapter<DossierEntity> __insertionAdapterOfDossierEntity;

  // Builds and binds the full-row UPDATE used by update, matching the row to change by the
  // entity's id.
  private final EntityDeletionOrUpdateAdapter<DossierEntity> __updateAdapterOfDossierEntity;

  // One Converters instance is shared by every bind and every read in this class to turn the
  // category, status, priority, attachment-type and history-type enums into stored text and back.
  private final Converters __converters = new Converters();

  // Each SharedSQLiteStatement keeps one compiled UPDATE or DELETE. Callers must pair acquire with
  // release, as the write methods below do in a finally block, so the statement can be handed out
  // again.
  private final SharedSQLiteStatement __preparedStmtOfSetArchive;

  // Compiled statement for close, which writes status, recovered amount and update time in one
  // UPDATE.
  private final SharedSQLiteStatement __preparedStmtOfClose;

  // Compiled statement for updateNextReminder. Its first parameter may be bound to NULL to clear
  // the reminder.
  private final SharedSQLiteStatement __preparedStmtOfUpdateNextReminder;

  // Compiled statement for softDelete. It marks a row with a deletion time instead of removing it.
  private final SharedSQLiteStatement __preparedStmtOfSoftDelete;

  // Compiled statement for clearAll. It has no parameters and removes every dossier row.
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  // Creates every adapter and shared statement once, up front. Only the query text is defined
  // here; compiling is left to the adapter and statement objects. Nothing touches the database
  // until a method is called.
  public DossierDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The parameter order in bind must follow the column order in this INSERT exactly. Adding a
    // column means editing both the column list and bind, and keeping the positions aligned.
    this.__insertionAdapterOfDossierEntity = new EntityInsertionAdapter<DossierEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) stores a NULL id when the entity's id is 0, so an integer primary key gets
        // a value chosen by SQLite. Any other id is inserted as given. OR ABORT makes a key clash
        // fail the statement, and the surrounding transaction is then rolled back.
        return "INSERT OR ABORT INTO `dossiers` (`id`,`titre`,`categorie`,`organisme`,`montant_estime`,`montant_recupere`,`date_creation`,`date_ouverture`,`date_echeance`,`statut`,`priorite`,`description`,`canal_contact`,`prochaine_action`,`prochain_rappel`,`rappel_recurrent_jours`,`archive`,`created_at`,`updated_at`,`deleted_at`,`sync_state`,`remote_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the 22 placeholders from the entity's getters. Columns read through getters that
      // return primitives, or through bindString, are bound directly. Nullable Long and String
      // fields, and enum fields whose converter yields null, are bound as SQL NULL.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DossierEntity entity) {
        // The id is always bound, even 0. The nullif in the SQL, not this code, turns 0 into NULL.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getTitre());
        // Category is stored as the converter's text. A null result is written as NULL rather than
        // passed to bindString.
        final String _tmp = __converters.fromCategorie(entity.getCategorie());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        statement.bindString(4, entity.getOrganisme());
        statement.bindLong(5, entity.getMontantEstime());
        statement.bindLong(6, entity.getMontantRecupere());
        statement.bindLong(7, entity.getDateCreation());
        // The opening date is optional. A null Long becomes SQL NULL, and any other value is
        // unboxed and bound as an integer.
        if (entity.getDateOuverture() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getDateOuverture());
        }
        if (entity.getDateEcheance() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getDateEcheance());
        }
        // Status goes through the same converter that the status predicates in the total queries
        // compare against. The text it produces therefore decides which totals include the row.
        final String _tmp_1 = __converters.fromStatut(entity.getStatut());
        if (_tmp_1 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_1);
        }
        final String _tmp_2 = __converters.fromPriorite(entity.getPriorite());
        if (_tmp_2 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_2);
        }
        // description, canal_contact and prochaine_action use bindString with no null check, so
        // the entity must supply a value for each.
        statement.bindString(12, entity.getDescription());
        statement.bindString(13, entity.getCanalContact());
        statement.bindString(14, entity.getProchaineAction());
        if (entity.getProchainRappel() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getProchainRappel());
        }
        statement.bindLong(16, entity.getRappelRecurrentJours());
        // SQLite has no boolean type, so archive is stored as 1 or 0. The read paths treat any
        // non-zero value as true.
        final int _tmp_3 = entity.getArchive() ? 1 : 0;
        statement.bindLong(17, _tmp_3);
        statement.bindLong(18, entity.getCreatedAt());
        statement.bindLong(19, entity.getUpdatedAt());
        if (entity.getDeletedAt() == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, entity.getDeletedAt());
        }
        // sync_state is bound as a required string, while remote_id just below accepts null.
        statement.bindString(21, entity.getSyncState());
        if (entity.getRemoteId() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getRemoteId());
        }
      }
    };
    // Same column set as the insertion adapter, plus a WHERE clause. handle() returns the number
    // of rows changed, but update ignores it.
    this.__updateAdapterOfDossierEntity = new EntityDeletionOrUpdateAdapter<DossierEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // id appears both in SET and in WHERE, and both are bound to the same entity id. The SET
        // therefore rewrites the key with its current value and never moves a row to a new key.
        return "UPDATE OR ABORT `dossiers` SET `id` = ?,`titre` = ?,`categorie` = ?,`organisme` = ?,`montant_estime` = ?,`montant_recupere` = ?,`date_creation` = ?,`date_ouverture` = ?,`date_echeance` = ?,`statut` = ?,`priorite` = ?,`description` = ?,`canal_contact` = ?,`prochaine_action` = ?,`prochain_rappel` = ?,`rappel_recurrent_jours` = ?,`archive` = ?,`created_at` = ?,`updated_at` = ?,`deleted_at` = ?,`sync_state` = ?,`remote_id` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DossierEntity entity) {
        // Positions 1 to 22 bind exactly as in the insertion adapter. Any change to one bind
        // method has to be made in the other as well.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getTitre());
        final String _tmp = __converters.fromCategorie(entity.getCategorie());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        statement.bindString(4, entity.getOrganisme());
        statement.bindLong(5, entity.getMontantEstime());
        statement.bindLong(6, entity.getMontantRecupere());
        statement.bindLong(7, entity.getDateCreation());
        if (entity.getDateOuverture() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getDateOuverture());
        }
        if (entity.getDateEcheance() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getDateEcheance());
        }
        final String _tmp_1 = __converters.fromStatut(entity.getStatut());
        if (_tmp_1 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_1);
        }
        final String _tmp_2 = __converters.fromPriorite(entity.getPriorite());
        if (_tmp_2 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_2);
        }
        statement.bindString(12, entity.getDescription());
        statement.bindString(13, entity.getCanalContact());
        statement.bindString(14, entity.getProchaineAction());
        if (entity.getProchainRappel() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getProchainRappel());
        }
        statement.bindLong(16, entity.getRappelRecurrentJours());
        final int _tmp_3 = entity.getArchive() ? 1 : 0;
        statement.bindLong(17, _tmp_3);
        statement.bindLong(18, entity.getCreatedAt());
        statement.bindLong(19, entity.getUpdatedAt());
        if (entity.getDeletedAt() == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, entity.getDeletedAt());
        }
        statement.bindString(21, entity.getSyncState());
        if (entity.getRemoteId() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getRemoteId());
        }
        // Parameter 23 fills the WHERE id = ? clause. If no row has this id, the UPDATE matches
        // nothing and no error is raised.
        statement.bindLong(23, entity.getId());
      }
    };
    // Updates only the archive flag and the update time, and leaves every other column untouched.
    this.__preparedStmtOfSetArchive = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE dossiers SET archive = ?, updated_at = ? WHERE id = ?";
        return _query;
      }
    };
    // Sets a closing status and the recovered amount in one statement, and stamps updated_at at
    // the same time.
    this.__preparedStmtOfClose = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE dossiers SET statut = ?, montant_recupere = ?, updated_at = ? WHERE id = ?";
        return _query;
      }
    };
    // Changes only the next-reminder time. A NULL bound here removes the dossier from
    // dueReminders.
    this.__preparedStmtOfUpdateNextReminder = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE dossiers SET prochain_rappel = ?, updated_at = ? WHERE id = ?";
        return _query;
      }
    };
    // Soft delete: the row stays in the table, but every read except allForBackup filters on
    // deleted_at IS NULL and so hides it.
    this.__preparedStmtOfSoftDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE dossiers SET deleted_at = ?, updated_at = ? WHERE id = ?";
        return _query;
      }
    };
    // Hard delete of all dossiers, with no WHERE clause and no parameters.
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM dossiers";
        return _query;
      }
    };
  }

  // Inserts one dossier and resumes the caller with the row id that insertAndReturnId reports. The
  // true flag asks CoroutinesRoom to run the callable as a transactional write.
  @Override
  public Object insert(final DossierEntity dossier, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // Begins a transaction. endTransaction in the finally block commits only if
        // setTransactionSuccessful was reached first, so any exception from the insert rolls the
        // write back.
        __db.beginTransaction();
        try {
          // Returns the new row id as a boxed Long. For a 0 id this is the key SQLite assigned.
          final Long _result = __insertionAdapterOfDossierEntity.insertAndReturnId(dossier);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Inserts the whole list in one transaction. If any row fails, for example on a duplicate id
  // under OR ABORT, no row of the list is kept.
  @Override
  public Object insertAll(final List<DossierEntity> dossiers,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The adapter reuses one compiled statement and rebinds it for each element of the list.
          __insertionAdapterOfDossierEntity.insert(dossiers);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Rewrites every column of the row whose id matches the entity. The count of changed rows is
  // dropped, so a missing row and a successful update look the same to the caller.
  @Override
  public Object update(final DossierEntity dossier, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfDossierEntity.handle(dossier);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Sets or clears the archive flag of one dossier and records updatedAt. archive = true is stored
  // as 1, which moves the row from observeDossiers(false) to observeDossiers(true) and out of
  // dueReminders and observeTotalEnAttente.
  @Override
  public Object setArchive(final long id, final boolean archive, final long updatedAt,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Takes the shared compiled statement. Parameters are bound before the transaction begins,
        // and the outer finally block returns the statement even if binding or execution fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetArchive.acquire();
        int _argIndex = 1;
        final int _tmp = archive ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, updatedAt);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, id);
        // The nesting matters: the inner finally ends the transaction first, then the outer
        // finally releases the statement. This way the statement is never handed out while this
        // write is still open.
        try {
          __db.beginTransaction();
          try {
            // The affected-row count is discarded. An unknown id changes nothing and still
            // completes normally.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfSetArchive.release(_stmt);
        }
      }
    }, $completion);
  }

  // Records the closing state of a dossier in one UPDATE: the given status, the amount recovered
  // and the update time. For example, statut REFUSE with montant 120 makes observeTotalPerdu count
  // montant_estime minus 120 for this row.
  @Override
  public Object close(final long id, final StatutDossier statut, final long montant,
      final long updatedAt, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClose.acquire();
        int _argIndex = 1;
        // A status that converts to null is bound as NULL. A NULL status will later make every
        // dossier read that reaches this row throw.
        final String _tmp = __converters.fromStatut(statut);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _tmp);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, montant);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, updatedAt);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClose.release(_stmt);
        }
      }
    }, $completion);
  }

  // Sets the next reminder time, or clears it when nextReminder is null, and stamps updatedAt.
  @Override
  public Object updateNextReminder(final long id, final Long nextReminder, final long updatedAt,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNextReminder.acquire();
        int _argIndex = 1;
        // The null branch binds SQL NULL. Those rows fail the IS NOT NULL test in dueReminders.
        if (nextReminder == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, nextReminder);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, updatedAt);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateNextReminder.release(_stmt);
        }
      }
    }, $completion);
  }

  // Marks one dossier deleted at deletedAt without removing it. Its attachments and history rows
  // are not touched here.
  @Override
  public Object softDelete(final long id, final long deletedAt,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfSoftDelete.acquire();
        int _argIndex = 1;
        // deletedAt is bound twice, so deleted_at and updated_at receive the same value and the
        // deletion also counts as the row's latest update.
        _stmt.bindLong(_argIndex, deletedAt);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, deletedAt);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfSoftDelete.release(_stmt);
        }
      }
    }, $completion);
  }

  // Removes every dossier row in one transaction, including archived and soft-deleted ones. Every
  // Flow that watches the dossiers table is invalidated as a result.
  @Override
  public Object clearAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Same acquire, transaction and release pattern as the parameterised writes, with nothing
        // to bind.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearAll.release(_stmt);
        }
      }
    }, $completion);
  }

  // Streams non-deleted dossiers whose archive flag equals the argument, newest update first. Each
  // change to the dossiers table re-runs the query and emits a fresh list.
  @Override
  public Flow<List<DossierEntity>> observeDossiers(final boolean archive) {
    final String _sql = "SELECT * FROM dossiers WHERE deleted_at IS NULL AND archive = ? ORDER BY updated_at DESC";
    // The query object is taken from Room's pool and bound once. The Flow re-runs this same bound
    // statement on every emission, so it is released in finalize below and not after the first
    // run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp = archive ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // false means the re-query does not open a transaction. The table array decides which writes
    // trigger a new emission, and here only dossiers is listed.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"dossiers"}, new Callable<List<DossierEntity>>() {
      @Override
      @NonNull
      public List<DossierEntity> call() throws Exception {
        // The false flag skips copying the cursor, and the null argument means no cancellation
        // signal is attached to this query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run. getColumnIndexOrThrow fails the
          // whole query if the table lacks any expected column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitre = CursorUtil.getColumnIndexOrThrow(_cursor, "titre");
          final int _cursorIndexOfCategorie = CursorUtil.getColumnIndexOrThrow(_cursor, "categorie");
          final int _cursorIndexOfOrganisme = CursorUtil.getColumnIndexOrThrow(_cursor, "organisme");
          final int _cursorIndexOfMontantEstime = CursorUtil.getColumnIndexOrThrow(_cursor, "montant_estime");
          final int _cursorIndexOfMontantRecupere = CursorUtil.getColumnIndexOrThrow(_cursor, "montant_recupere");
          final int _cursorIndexOfDateCreation = CursorUtil.getColumnIndexOrThrow(_cursor, "date_creation");
          final int _cursorIndexOfDateOuverture = CursorUtil.getColumnIndexOrThrow(_cursor, "date_ouverture");
          final int _cursorIndexOfDateEcheance = CursorUtil.getColumnIndexOrThrow(_cursor, "date_echeance");
          final int _cursorIndexOfStatut = CursorUtil.getColumnIndexOrThrow(_cursor, "statut");
          final int _cursorIndexOfPriorite = CursorUtil.getColumnIndexOrThrow(_cursor, "priorite");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfCanalContact = CursorUtil.getColumnIndexOrThrow(_cursor, "canal_contact");
          final int _cursorIndexOfProchaineAction = CursorUtil.getColumnIndexOrThrow(_cursor, "prochaine_action");
          final int _cursorIndexOfProchainRappel = CursorUtil.getColumnIndexOrThrow(_cursor, "prochain_rappel");
          final int _cursorIndexOfRappelRecurrentJours = CursorUtil.getColumnIndexOrThrow(_cursor, "rappel_recurrent_jours");
          final int _cursorIndexOfArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "archive");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted_at");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_id");
          // getCount() only pre-sizes the list. Rows are still added one at a time in cursor
          // order, which is the ORDER BY order.
          final List<DossierEntity> _result = new ArrayList<DossierEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DossierEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitre;
            _tmpTitre = _cursor.getString(_cursorIndexOfTitre);
            final CategorieDossier _tmpCategorie;
            final String _tmp_1;
            // A NULL category is passed to the converter as null instead of reading it with
            // getString.
            if (_cursor.isNull(_cursorIndexOfCategorie)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCategorie);
            }
            // The entity needs a non-null category. If the converter returns null for the stored
            // text, the IllegalStateException below ends this run, so one unreadable row fails the
            // whole emission.
            final CategorieDossier _tmp_2 = __converters.toCategorie(_tmp_1);
            if (_tmp_2 == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.cyrivel.app.domain.model.CategorieDossier', but it was NULL.");
            } else {
              _tmpCategorie = _tmp_2;
            }
            final String _tmpOrganisme;
            _tmpOrganisme = _cursor.getString(_cursorIndexOfOrganisme);
            final long _tmpMontantEstime;
            _tmpMontantEstime = _cursor.getLong(_cursorIndexOfMontantEstime);
            final long _tmpMontantRecupere;
            _tmpMontantRecupere = _cursor.getLong(_cursorIndexOfMontantRecupere);
            final long _tmpDateCreation;
            _tmpDateCreation = _cursor.getLong(_cursorIndexOfDateCreation);
            final Long _tmpDateOuverture;
            // Nullable time columns are read as boxed Long, with NULL kept as null rather than
            // turned into 0.
            if (_cursor.isNull(_cursorIndexOfDateOuverture)) {
              _tmpDateOuverture = null;
            } else {
              _tmpDateOuverture = _cursor.getLong(_cursorIndexOfDateOuverture);
            }
            final Long _tmpDateEcheance;
            if (_cursor.isNull(_cursorIndexOfDateEcheance)) {
              _tmpDateEcheance = null;
            } else {
              _tmpDateEcheance = _cursor.getLong(_cursorIndexOfDateEcheance);
            }
            final StatutDossier _tmpStatut;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfStatut)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfStatut);
            }
            // Status follows the same rule as category: converter output must be non-null or the
            // read fails.
            final StatutDossier _tmp_4 = __converters.toStatut(_tmp_3);
            if (_tmp_4 == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.cyrivel.app.domain.model.StatutDossier', but it was NULL.");
            } else {
              _tmpStatut = _tmp_4;
            }
            final PrioriteDossier _tmpPriorite;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfPriorite)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfPriorite);
            }
            // Priority is checked the same way. These three enum columns are the reasons a read
            // can throw on existing data.
            final PrioriteDossier _tmp_6 = __converters.toPriorite(_tmp_5);
            if (_tmp_6 == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.cyrivel.app.domain.model.PrioriteDossier', but it was NULL.");
            } else {
              _tmpPriorite = _tmp_6;
            }
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpCanalContact;
            _tmpCanalContact = _cursor.getString(_cursorIndexOfCanalContact);
            final String _tmpProchaineAction;
            _tmpProchaineAction = _cursor.getString(_cursorIndexOfProchaineAction);
            final Long _tmpProchainRappel;
            if (_cursor.isNull(_cursorIndexOfProchainRappel)) {
              _tmpProchainRappel = null;
            } else {
              _tmpProchainRappel = _cursor.getLong(_cursorIndexOfProchainRappel);
            }
            final int _tmpRappelRecurrentJours;
            _tmpRappelRecurrentJours = _cursor.getInt(_cursorIndexOfRappelRecurrentJours);
            final boolean _tmpArchive;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfArchive);
            // Any non-zero value counts as archived, matching the 1 or 0 written by the adapters
            // and by setArchive.
            _tmpArchive = _tmp_7 != 0;
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final Long _tmpDeletedAt;
            if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
              _tmpDeletedAt = null;
            } else {
              _tmpDeletedAt = _cursor.getLong(_cursorIndexOfDeletedAt);
            }
            final String _tmpSyncState;
            _tmpSyncState = _cursor.getString(_cursorIndexOfSyncState);
            final String _tmpRemoteId;
            if (_cursor.isNull(_cursorIndexOfRemoteId)) {
              _tmpRemoteId = null;
            } else {
              _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
            }
            // Constructor arguments follow the table's column order. They must stay aligned with
            // the DossierEntity constructor.
            _item = new DossierEntity(_tmpId,_tmpTitre,_tmpCategorie,_tmpOrganisme,_tmpMontantEstime,_tmpMontantRecupere,_tmpDateCreation,_tmpDateOuverture,_tmpDateEcheance,_tmpStatut,_tmpPriorite,_tmpDescription,_tmpCanalContact,_tmpProchaineAction,_tmpProchainRappel,_tmpRappelRecurrentJours,_tmpArchive,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt,_tmpSyncState,_tmpRemoteId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every run, while the bound statement stays alive for the next
          // one.
          _cursor.close();
        }
      }

      // Releases the pooled query only when the callable is garbage-collected, because the Flow
      // may call call() many times with the same statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Full-text style filter over non-deleted dossiers that also looks inside attachment notes and
  // file names. It re-emits when either dossiers or pieces_jointes changes.
  @Override
  public Flow<List<DossierEntity>> search(final String query, final boolean includeArchives,
      final String sort) {
    // Two placeholders act as switches. (? = 1 OR archive = 0) lets archived rows through only
    // when includeArchives binds 1. Each CASE in ORDER BY produces a sort key only for its own
    // sort code and NULL otherwise. Example: with sort MONTANT, rows of 300, 100 and 300 updated
    // at 5, 9 and 7 come out as 300 updated at 7, then 300 updated at 5, then 100. With RAPPEL,
    // prochain_rappel sorts ascending, and SQLite places NULL reminders first.
    final String _sql = "\n"
            + "        SELECT * FROM dossiers\n"
            + "        WHERE deleted_at IS NULL\n"
            + "        AND (? = 1 OR archive = 0)\n"
            + "        AND (\n"
            + "            titre LIKE '%' || ? || '%'\n"
            + "            OR organisme LIKE '%' || ? || '%'\n"
            + "            OR description LIKE '%' || ? || '%'\n"
            + "            OR prochaine_action LIKE '%' || ? || '%'\n"
            + "            OR EXISTS (\n"
            + "                SELECT 1 FROM pieces_jointes\n"
            + "                WHERE pieces_jointes.dossier_id = dossiers.id\n"
            + "                AND (pieces_jointes.note LIKE '%' || ? || '%' OR pieces_jointes.nom_fichier LIKE '%' || ? || '%')\n"
            + "            )\n"
            + "        )\n"
            + "        ORDER BY\n"
            + "            CASE WHEN ? = 'MONTANT' THEN montant_estime END DESC,\n"
            + "            CASE WHEN ? = 'RAPPEL' THEN prochain_rappel END ASC,\n"
            + "            updated_at DESC\n"
            + "    ";
    // Nine parameters: one archive switch, six copies of the search text and two copies of the
    // sort code. The count must match the placeholders in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 9);
    int _argIndex = 1;
    // true binds 1, which makes the archive test pass for every row. false binds 0, which keeps
    // only rows with archive = 0.
    final int _tmp = includeArchives ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // The search text fills positions 2 to 7, one for each LIKE. It is inserted between %
    // wildcards, so it matches anywhere in the field. SQLite LIKE ignores ASCII case, so loyer
    // matches Loyer. Any % or _ inside the query also acts as a wildcard, because no ESCAPE clause
    // is given.
    _statement.bindString(_argIndex, query);
    _argIndex = 3;
    _statement.bindString(_argIndex, query);
    _argIndex = 4;
    _statement.bindString(_argIndex, query);
    _argIndex = 5;
    _statement.bindString(_argIndex, query);
    _argIndex = 6;
    _statement.bindString(_argIndex, query);
    _argIndex = 7;
    _statement.bindString(_argIndex, query);
    _argIndex = 8;
    // sort fills both CASE tests. A value other than MONTANT or RAPPEL leaves both keys NULL, so
    // the order falls back to updated_at DESC.
    _statement.bindString(_argIndex, sort);
    _argIndex = 9;
    _statement.bindString(_argIndex, sort);
    // pieces_jointes is observed too, because the EXISTS subquery reads it. Editing an
    // attachment's note can change which dossiers match.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"dossiers",
        "pieces_jointes"}, new Callable<List<DossierEntity>>() {
      @Override
      @NonNull
      public List<DossierEntity> call() throws Exception {
        // The row mapping below is the same as in observeDossiers. A null enum conversion throws
        // in the same way.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitre = CursorUtil.getColumnIndexOrThrow(_cursor, "titre");
          final int _cursorIndexOfCategorie = CursorUtil.getColumnIndexOrThrow(_cursor, "categorie");
          final int _cursorIndexOfOrganisme = CursorUtil.getColumnIndexOrThrow(_cursor, "organisme");
          final int _cursorIndexOfMontantEstime = CursorUtil.getColumnIndexOrThrow(_cursor, "montant_estime");
          final int _cursorIndexOfMontantRecupere = CursorUtil.getColumnIndexOrThrow(_cursor, "montant_recupere");
          final int _cursorIndexOfDateCreation = CursorUtil.getColumnIndexOrThrow(_cursor, "date_creation");
          final int _cursorIndexOfDateOuverture = CursorUtil.getColumnIndexOrThrow(_cursor, "date_ouverture");
          final int _cursorIndexOfDateEcheance = CursorUtil.getColumnIndexOrThrow(_cursor, "date_echeance");
          final int _cursorIndexOfStatut = CursorUtil.getColumnIndexOrThrow(_cursor, "statut");
          final int _cursorIndexOfPriorite = CursorUtil.getColumnIndexOrThrow(_cursor, "priorite");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfCanalContact = CursorUtil.getColumnIndexOrThrow(_cursor, "canal_contact");
          final int _cursorIndexOfProchaineAction = CursorUtil.getColumnIndexOrThrow(_cursor, "prochaine_action");
          final int _cursorIndexOfProchainRappel = CursorUtil.getColumnIndexOrThrow(_cursor, "prochain_rappel");
          final int _cursorIndexOfRappelRecurrentJours = CursorUtil.getColumnIndexOrThrow(_cursor, "rappel_recurrent_jours");
          final int _cursorIndexOfArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "archive");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted_at");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_id");
          final List<DossierEntity> _result = new ArrayList<DossierEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DossierEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitre;
            _tmpTitre = _cursor.getString(_cursorIndexOfTitre);
            final CategorieDossier _tmpCategorie;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCategorie)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCategorie);
            }
            // Category conversion must succeed here as well, or the search emission fails.
            final CategorieDossier _tmp_2 = __converters.toCategorie(_tmp_1);
            if (_tmp_2 == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.cyrivel.app.domain.model.CategorieDossier', but it was NULL.");
            } else {
              _tmpCategorie = _tmp_2;
            }
            final String _tmpOrganisme;
            _tmpOrganisme = _cursor.getString(_cursorIndexOfOrganisme);
            final long _tmpMontantEstime;
            _tmpMontantEstime = _cursor.getLong(_cursorIndexOfMontantEstime);
            final long _tmpMontantRecupere;
            _tmpMontantRecupere = _cursor.getLong(_cursorIndexOfMontantRecupere);
            final long _tmpDateCreation;
            _tmpDateCreation = _cursor.getLong(_cursorIndexOfDateCreation);
            final Long _tmpDateOuverture;
            if (_cursor.isNull(_cursorIndexOfDateOuverture)) {
              _tmpDateOuverture = null;
            } else {
              _tmpDateOuverture = _cursor.getLong(_cursorIndexOfDateOuverture);
            }
            final Long _tmpDateEcheance;
            if (_cursor.isNull(_cursorIndexOfDateEcheance)) {
              _tmpDateEcheance = null;
            } else {
              _tmpDateEcheance = _cursor.getLong(_cursorIndexOfDateEcheance);
            }
            final StatutDossier _tmpStatut;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfStatut)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfStatut);
            }
            final StatutDossier _tmp_4 = __converters.toStatut(_tmp_3);
            if (_tmp_4 == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.cyrivel.app.domain.model.StatutDossier', but it was NULL.");
            } else {
              _tmpStatut = _tmp_4;
            }
            final PrioriteDossier _tmpPriorite;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfPriorite)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfPriorite);
            }
            final PrioriteDossier _tmp_6 = __converters.toPriorite(_tmp_5);
            if (_tmp_6 == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.cyrivel.app.domain.model.PrioriteDossier', but it was NULL.");
            } else {
              _tmpPriorite = _tmp_6;
            }
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpCanalContact;
            _tmpCanalContact = _cursor.getString(_cursorIndexOfCanalContact);
            final String _tmpProchaineAction;
            _tmpProchaineAction = _cursor.getString(_cursorIndexOfProchaineAction);
            final Long _tmpProchainRappel;
            if (_cursor.isNull(_cursorIndexOfProchainRappel)) {
              _tmpProchainRappel = null;
            } else {
              _tmpProchainRappel = _cursor.getLong(_cursorIndexOfProchainRappel);
            }
            final int _tmpRappelRecurrentJours;
            _tmpRappelRecurrentJours = _cursor.getInt(_cursorIndexOfRappelRecurrentJours);
            final boolean _tmpArchive;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfArchive);
            _tmpArchive = _tmp_7 != 0;
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final Long _tmpDeletedAt;
            if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
              _tmpDeletedAt = null;
            } else {
              _tmpDeletedAt = _cursor.getLong(_cursorIndexOfDeletedAt);
            }
            final String _tmpSyncState;
            _tmpSyncState = _cursor.getString(_cursorIndexOfSyncState);
            final String _tmpRemoteId;
            if (_cursor.isNull(_cursorIndexOfRemoteId)) {
              _tmpRemoteId = null;
            } else {
              _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
            }
            // One entity per matching row. A dossier appears only once even when several of its
            // attachments match, because EXISTS only tests for any match.
            _item = new DossierEntity(_tmpId,_tmpTitre,_tmpCategorie,_tmpOrganisme,_tmpMontantEstime,_tmpMontantRecupere,_tmpDateCreation,_tmpDateOuverture,_tmpDateEcheance,_tmpStatut,_tmpPriorite,_tmpDescription,_tmpCanalContact,_tmpProchaineAction,_tmpProchainRappel,_tmpRappelRecurrentJours,_tmpArchive,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt,_tmpSyncState,_tmpRemoteId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Same deferred release as observeDossiers, since the nine bound values are reused on every
      // re-run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Reads every dossier row once, including archived and soft-deleted ones, in ascending id order.
  // This is the only read in the class without a deleted_at filter.
  @Override
  public Object allForBackup(final Continuation<? super List<DossierEntity>> $completion) {
    final String _sql = "SELECT * FROM dossiers ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cancellation signal is handed to CoroutinesRoom.execute. The cursor query below is still
    // given null as its own signal.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DossierEntity>>() {
      @Override
      @NonNull
      public List<DossierEntity> call() throws Exception {
        // The read runs without a transaction, since false is passed to execute just above.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitre = CursorUtil.getColumnIndexOrThrow(_cursor, "titre");
          final int _cursorIndexOfCategorie = CursorUtil.getColumnIndexOrThrow(_cursor, "categorie");
          final int _cursorIndexOfOrganisme = CursorUtil.getColumnIndexOrThrow(_cursor, "organisme");
          final int _cursorIndexOfMontantEstime = CursorUtil.getColumnIndexOrThrow(_cursor, "montant_estime");
          final int _cursorIndexOfMontantRecupere = CursorUtil.getColumnIndexOrThrow(_cursor, "montant_recupere");
          final int _cursorIndexOfDateCreation = CursorUtil.getColumnIndexOrThrow(_cursor, "date_creation");
          final int _cursorIndexOfDateOuverture = CursorUtil.getColumnIndexOrThrow(_cursor, "date_ouverture");
          final int _cursorIndexOfDateEcheance = CursorUtil.getColumnIndexOrThrow(_cursor, "date_echeance");
          final int _cursorIndexOfStatut = CursorUtil.getColumnIndexOrThrow(_cursor, "statut");
          final int _cursorIndexOfPriorite = CursorUtil.getColumnIndexOrThrow(_cursor, "priorite");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfCanalContact = CursorUtil.getColumnIndexOrThrow(_cursor, "canal_contact");
          final int _cursorIndexOfProchaineAction = CursorUtil.getColumnIndexOrThrow(_cursor, "prochaine_action");
          final int _cursorIndexOfProchainRappel = CursorUtil.getColumnIndexOrThrow(_cursor, "prochain_rappel");
          final int _cursorIndexOfRappelRecurrentJours = CursorUtil.getColumnIndexOrThrow(_cursor, "rappel_recurrent_jours");
          final int _cursorIndexOfArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "archive");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted_at");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_id");
          final List<DossierEntity> _result = new ArrayList<DossierEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DossierEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitre;
            _tmpTitre = _cursor.getString(_cursorIndexOfTitre);
            final CategorieDossier _tmpCategorie;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfCategorie)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfCategorie);
            }
            // Each row must convert to a non-null category, status and priority. A single bad row
            // makes the whole backup call throw.
            final CategorieDossier _tmp_1 = __converters.toCategorie(_tmp);
            if (_tmp_1 == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.cyrivel.app.domain.model.CategorieDossier', but it was NULL.");
            } else {
              _tmpCategorie = _tmp_1;
            }
            final String _tmpOrganisme;
            _tmpOrganisme = _cursor.getString(_cursorIndexOfOrganisme);
            final long _tmpMontantEstime;
            _tmpMontantEstime = _cursor.getLong(_cursorIndexOfMontantEstime);
            final long _tmpMontantRecupere;
            _tmpMontantRecupere = _cursor.getLong(_cursorIndexOfMontantRecupere);
            final long _tmpDateCreation;
            _tmpDateCreation = _cursor.getLong(_cursorIndexOfDateCreation);
            final Long _tmpDateOuverture;
            if (_cursor.isNull(_cursorIndexOfDateOuverture)) {
              _tmpDateOuverture = null;
            } else {
              _tmpDateOuverture = _cursor.getLong(_cursorIndexOfDateOuverture);
            }
            final Long _tmpDateEcheance;
            if (_cursor.isNull(_cursorIndexOfDateEcheance)) {
              _tmpDateEcheance = null;
            } else {
              _tmpDateEcheance = _cursor.getLong(_cursorIndexOfDateEcheance);
            }
            final StatutDossier _tmpStatut;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfStatut)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfStatut);
            }
            final StatutDossier _tmp_3 = __converters.toStatut(_tmp_2);
            if (_tmp_3 == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.cyrivel.app.domain.model.StatutDossier', but it was NULL.");
            } else {
              _tmpStatut = _tmp_3;
            }
            final PrioriteDossier _tmpPriorite;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfPriorite)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfPriorite);
            }
            final PrioriteDossier _tmp_5 = __converters.toPriorite(_tmp_4);
            if (_tmp_5 == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.cyrivel.app.domain.model.PrioriteDossier', but it was NULL.");
            } else {
              _tmpPriorite = _tmp_5;
            }
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpCanalContact;
            _tmpCanalContact = _cursor.getString(_cursorIndexOfCanalContact);
            final String _tmpProchaineAction;
            _tmpProchaineAction = _cursor.getString(_cursorIndexOfProchaineAction);
            final Long _tmpProchainRappel;
            if (_cursor.isNull(_cursorIndexOfProchainRappel)) {
              _tmpProchainRappel = null;
            } else {
              _tmpProchainRappel = _cursor.getLong(_cursorIndexOfProchainRappel);
            }
            final int _tmpRappelRecurrentJours;
            _tmpRappelRecurrentJours = _cursor.getInt(_cursorIndexOfRappelRecurrentJours);
            final boolean _tmpArchive;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfArchive);
            _tmpArchive = _tmp_6 != 0;
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final Long _tmpDeletedAt;
            if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
              _tmpDeletedAt = null;
            } else {
              _tmpDeletedAt = _cursor.getLong(_cursorIndexOfDeletedAt);
            }
            final String _tmpSyncState;
            _tmpSyncState = _cursor.getString(_cursorIndexOfSyncState);
            final String _tmpRemoteId;
            if (_cursor.isNull(_cursorIndexOfRemoteId)) {
              _tmpRemoteId = null;
            } else {
              _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
            }
            // The entity carries deleted_at and remote_id exactly as stored, so soft-deleted rows
            // keep their deletion time in the list.
            _item = new DossierEntity(_tmpId,_tmpTitre,_tmpCategorie,_tmpOrganisme,_tmpMontantEstime,_tmpMontantRecupere,_tmpDateCreation,_tmpDateOuverture,_tmpDateEcheance,_tmpStatut,_tmpPriorite,_tmpDescription,_tmpCanalContact,_tmpProchaineAction,_tmpProchainRappel,_tmpRappelRecurrentJours,_tmpArchive,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt,_tmpSyncState,_tmpRemoteId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // A one-shot query, so the statement is released right after the cursor closes instead
          // of in finalize.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Streams one non-deleted dossier by id. It emits null when no such row exists or when the row
  // is soft-deleted later.
  @Override
  public Flow<DossierEntity> observeById(final long id) {
    final String _sql = "SELECT * FROM dossiers WHERE id = ? AND deleted_at IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"dossiers"}, new Callable<DossierEntity>() {
      @Override
      @Nullable
      public DossierEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitre = CursorUtil.getColumnIndexOrThrow(_cursor, "titre");
          final int _cursorIndexOfCategorie = CursorUtil.getColumnIndexOrThrow(_cursor, "categorie");
          final int _cursorIndexOfOrganisme = CursorUtil.getColumnIndexOrThrow(_cursor, "organisme");
          final int _cursorIndexOfMontantEstime = CursorUtil.getColumnIndexOrThrow(_cursor, "montant_estime");
          final int _cursorIndexOfMontantRecupere = CursorUtil.getColumnIndexOrThrow(_cursor, "montant_recupere");
          final int _cursorIndexOfDateCreation = CursorUtil.getColumnIndexOrThrow(_cursor, "date_creation");
          final int _cursorIndexOfDateOuverture = CursorUtil.getColumnIndexOrThrow(_cursor, "date_ouverture");
          final int _cursorIndexOfDateEcheance = CursorUtil.getColumnIndexOrThrow(_cursor, "date_echeance");
          final int _cursorIndexOfStatut = CursorUtil.getColumnIndexOrThrow(_cursor, "statut");
          final int _cursorIndexOfPriorite = CursorUtil.getColumnIndexOrThrow(_cursor, "priorite");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfCanalContact = CursorUtil.getColumnIndexOrThrow(_cursor, "canal_contact");
          final int _cursorIndexOfProchaineAction = CursorUtil.getColumnIndexOrThrow(_cursor, "prochaine_action");
          final int _cursorIndexOfProchainRappel = CursorUtil.getColumnIndexOrThrow(_cursor, "prochain_rappel");
          final int _cursorIndexOfRappelRecurrentJours = CursorUtil.getColumnIndexOrThrow(_cursor, "rappel_recurrent_jours");
          final int _cursorIndexOfArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "archive");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted_at");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_id");
          final DossierEntity _result;
          // Only the first row is read. Any further rows with the same id are ignored.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitre;
            _tmpTitre = _cursor.getString(_cursorIndexOfTitre);
            final CategorieDossier _tmpCategorie;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfCategorie)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfCategorie);
            }
            final CategorieDossier _tmp_1 = __converters.toCategorie(_tmp);
            if (_tmp_1 == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.cyrivel.app.domain.model.CategorieDossier', but it was NULL.");
            } else {
              _tmpCategorie = _tmp_1;
            }
            final String _tmpOrganisme;
            _tmpOrganisme = _cursor.getString(_cursorIndexOfOrganisme);
            final long _tmpMontantEstime;
            _tmpMontantEstime = _cursor.getLong(_cursorIndexOfMontantEstime);
            final long _tmpMontantRecupere;
            _tmpMontantRecupere = _cursor.getLong(_cursorIndexOfMontantRecupere);
            final long _tmpDateCreation;
            _tmpDateCreation = _cursor.getLong(_cursorIndexOfDateCreation);
            final Long _tmpDateOuverture;
            if (_cursor.isNull(_cursorIndexOfDateOuverture)) {
              _tmpDateOuverture = null;
            } else {
              _tmpDateOuverture = _cursor.getLong(_cursorIndexOfDateOuverture);
            }
            final Long _tmpDateEcheance;
            if (_cursor.isNull(_cursorIndexOfDateEcheance)) {
              _tmpDateEcheance = null;
            } else {
              _tmpDateEcheance = _cursor.getLong(_cursorIndexOfDateEcheance);
            }
            final StatutDossier _tmpStatut;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfStatut)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfStatut);
            }
            final StatutDossier _tmp_3 = __converters.toStatut(_tmp_2);
            if (_tmp_3 == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.cyrivel.app.domain.model.StatutDossier', but it was NULL.");
            } else {
              _tmpStatut = _tmp_3;
            }
            final PrioriteDossier _tmpPriorite;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfPriorite)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfPriorite);
            }
            final PrioriteDossier _tmp_5 = __converters.toPriorite(_tmp_4);
            if (_tmp_5 == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.cyrivel.app.domain.model.PrioriteDossier', but it was NULL.");
            } else {
              _tmpPriorite = _tmp_5;
            }
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpCanalContact;
            _tmpCanalContact = _cursor.getString(_cursorIndexOfCanalContact);
            final String _tmpProchaineAction;
            _tmpProchaineAction = _cursor.getString(_cursorIndexOfProchaineAction);
            final Long _tmpProchainRappel;
            if (_cursor.isNull(_cursorIndexOfProchainRappel)) {
              _tmpProchainRappel = null;
            } else {
              _tmpProchainRappel = _cursor.getLong(_cursorIndexOfProchainRappel);
            }
            final int _tmpRappelRecurrentJours;
            _tmpRappelRecurrentJours = _cursor.getInt(_cursorIndexOfRappelRecurrentJours);
            final boolean _tmpArchive;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfArchive);
            _tmpArchive = _tmp_6 != 0;
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final Long _tmpDeletedAt;
            if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
              _tmpDeletedAt = null;
            } else {
              _tmpDeletedAt = _cursor.getLong(_cursorIndexOfDeletedAt);
            }
            final String _tmpSyncState;
            _tmpSyncState = _cursor.getString(_cursorIndexOfSyncState);
            final String _tmpRemoteId;
            if (_cursor.isNull(_cursorIndexOfRemoteId)) {
              _tmpRemoteId = null;
            } else {
              _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
            }
            _result = new DossierEntity(_tmpId,_tmpTitre,_tmpCategorie,_tmpOrganisme,_tmpMontantEstime,_tmpMontantRecupere,_tmpDateCreation,_tmpDateOuverture,_tmpDateEcheance,_tmpStatut,_tmpPriorite,_tmpDescription,_tmpCanalContact,_tmpProchaineAction,_tmpProchainRappel,_tmpRappelRecurrentJours,_tmpArchive,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt,_tmpSyncState,_tmpRemoteId);
          } else {
            // A missing or soft-deleted dossier emits null instead of failing.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released on collection, as the same bound id is queried on every change to dossiers.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Streams one non-deleted dossier together with its attachments and history entries. It re-emits
  // when any of the three tables changes.
  @Override
  public Flow<DossierWithRelations> observeWithRelations(final long id) {
    final String _sql = "SELECT * FROM dossiers WHERE id = ? AND deleted_at IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // true makes the Flow's re-query transactional, matching the explicit transaction opened in
    // call().
    return CoroutinesRoom.createFlow(__db, true, new String[] {"pieces_jointes",
        "historique",
        "dossiers"}, new Callable<DossierWithRelations>() {
      @Override
      @Nullable
      public DossierWithRelations call() throws Exception {
        // The dossier row and both child queries run inside one transaction, so they read the same
        // database state. The transaction is ended in the outer finally, and it is marked
        // successful only after the result is built.
        __db.beginTransaction();
        try {
          // true is passed as the copy flag of DBUtil.query for this cursor, which is walked twice
          // below.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitre = CursorUtil.getColumnIndexOrThrow(_cursor, "titre");
            final int _cursorIndexOfCategorie = CursorUtil.getColumnIndexOrThrow(_cursor, "categorie");
            final int _cursorIndexOfOrganisme = CursorUtil.getColumnIndexOrThrow(_cursor, "organisme");
            final int _cursorIndexOfMontantEstime = CursorUtil.getColumnIndexOrThrow(_cursor, "montant_estime");
            final int _cursorIndexOfMontantRecupere = CursorUtil.getColumnIndexOrThrow(_cursor, "montant_recupere");
            final int _cursorIndexOfDateCreation = CursorUtil.getColumnIndexOrThrow(_cursor, "date_creation");
            final int _cursorIndexOfDateOuverture = CursorUtil.getColumnIndexOrThrow(_cursor, "date_ouverture");
            final int _cursorIndexOfDateEcheance = CursorUtil.getColumnIndexOrThrow(_cursor, "date_echeance");
            final int _cursorIndexOfStatut = CursorUtil.getColumnIndexOrThrow(_cursor, "statut");
            final int _cursorIndexOfPriorite = CursorUtil.getColumnIndexOrThrow(_cursor, "priorite");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfCanalContact = CursorUtil.getColumnIndexOrThrow(_cursor, "canal_contact");
            final int _cursorIndexOfProchaineAction = CursorUtil.getColumnIndexOrThrow(_cursor, "prochaine_action");
            final int _cursorIndexOfProchainRappel = CursorUtil.getColumnIndexOrThrow(_cursor, "prochain_rappel");
            final int _cursorIndexOfRappelRecurrentJours = CursorUtil.getColumnIndexOrThrow(_cursor, "rappel_recurrent_jours");
            final int _cursorIndexOfArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "archive");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted_at");
            final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
            final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_id");
            // Maps from dossier id to child lists. They are filled with empty lists first, so a
            // dossier with no attachments or no history gets an empty list rather than null.
            final LongSparseArray<ArrayList<PieceJointeEntity>> _collectionPiecesJointes = new LongSparseArray<ArrayList<PieceJointeEntity>>();
            final LongSparseArray<ArrayList<HistoriqueEntity>> _collectionHistorique = new LongSparseArray<ArrayList<HistoriqueEntity>>();
            // First pass: only collects dossier ids as map keys. containsKey stops a repeated id
            // from replacing a list. Since every row has the bound id, each map ends up with at
            // most one key.
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionPiecesJointes.containsKey(_tmpKey)) {
                _collectionPiecesJointes.put(_tmpKey, new ArrayList<PieceJointeEntity>());
              }
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionHistorique.containsKey(_tmpKey_1)) {
                _collectionHistorique.put(_tmpKey_1, new ArrayList<HistoriqueEntity>());
              }
            }
            // Rewinds the cursor so it can be read again after the child queries have run.
            _cursor.moveToPosition(-1);
            // The child rows are loaded into the maps before the dossier is built, so the lists
            // looked up below are already filled.
            __fetchRelationshippiecesJointesAscomCyrivelAppDataLocalEntityPieceJointeEntity(_collectionPiecesJointes);
            __fetchRelationshiphistoriqueAscomCyrivelAppDataLocalEntityHistoriqueEntity(_collectionHistorique);
            final DossierWithRelations _result;
            // Second pass: builds the dossier from the first row only, using the same column
            // mapping and enum checks as the other readers.
            if (_cursor.moveToFirst()) {
              final DossierEntity _tmpDossier;
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfId);
              final String _tmpTitre;
              _tmpTitre = _cursor.getString(_cursorIndexOfTitre);
              final CategorieDossier _tmpCategorie;
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfCategorie)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfCategorie);
              }
              final CategorieDossier _tmp_1 = __converters.toCategorie(_tmp);
              if (_tmp_1 == null) {
                throw new IllegalStateException("Expected NON-NULL 'com.cyrivel.app.domain.model.CategorieDossier', but it was NULL.");
              } else {
                _tmpCategorie = _tmp_1;
              }
              final String _tmpOrganisme;
              _tmpOrganisme = _cursor.getString(_cursorIndexOfOrganisme);
              final long _tmpMontantEstime;
              _tmpMontantEstime = _cursor.getLong(_cursorIndexOfMontantEstime);
              final long _tmpMontantRecupere;
              _tmpMontantRecupere = _cursor.getLong(_cursorIndexOfMontantRecupere);
              final long _tmpDateCreation;
              _tmpDateCreation = _cursor.getLong(_cursorIndexOfDateCreation);
              final Long _tmpDateOuverture;
              if (_cursor.isNull(_cursorIndexOfDateOuverture)) {
                _tmpDateOuverture = null;
              } else {
                _tmpDateOuverture = _cursor.getLong(_cursorIndexOfDateOuverture);
              }
              final Long _tmpDateEcheance;
              if (_cursor.isNull(_cursorIndexOfDateEcheance)) {
                _tmpDateEcheance = null;
              } else {
                _tmpDateEcheance = _cursor.getLong(_cursorIndexOfDateEcheance);
              }
              final StatutDossier _tmpStatut;
              final String _tmp_2;
              if (_cursor.isNull(_cursorIndexOfStatut)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getString(_cursorIndexOfStatut);
              }
              final StatutDossier _tmp_3 = __converters.toStatut(_tmp_2);
              if (_tmp_3 == null) {
                throw new IllegalStateException("Expected NON-NULL 'com.cyrivel.app.domain.model.StatutDossier', but it was NULL.");
              } else {
                _tmpStatut = _tmp_3;
              }
              final PrioriteDossier _tmpPriorite;
              final String _tmp_4;
              if (_cursor.isNull(_cursorIndexOfPriorite)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getString(_cursorIndexOfPriorite);
              }
              final PrioriteDossier _tmp_5 = __converters.toPriorite(_tmp_4);
              if (_tmp_5 == null) {
                throw new IllegalStateException("Expected NON-NULL 'com.cyrivel.app.domain.model.PrioriteDossier', but it was NULL.");
              } else {
                _tmpPriorite = _tmp_5;
              }
              final String _tmpDescription;
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
              final String _tmpCanalContact;
              _tmpCanalContact = _cursor.getString(_cursorIndexOfCanalContact);
              final String _tmpProchaineAction;
              _tmpProchaineAction = _cursor.getString(_cursorIndexOfProchaineAction);
              final Long _tmpProchainRappel;
              if (_cursor.isNull(_cursorIndexOfProchainRappel)) {
                _tmpProchainRappel = null;
              } else {
                _tmpProchainRappel = _cursor.getLong(_cursorIndexOfProchainRappel);
              }
              final int _tmpRappelRecurrentJours;
              _tmpRappelRecurrentJours = _cursor.getInt(_cursorIndexOfRappelRecurrentJours);
              final boolean _tmpArchive;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfArchive);
              _tmpArchive = _tmp_6 != 0;
              final long _tmpCreatedAt;
              _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
              final long _tmpUpdatedAt;
              _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
              final Long _tmpDeletedAt;
              if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
                _tmpDeletedAt = null;
              } else {
                _tmpDeletedAt = _cursor.getLong(_cursorIndexOfDeletedAt);
              }
              final String _tmpSyncState;
              _tmpSyncState = _cursor.getString(_cursorIndexOfSyncState);
              final String _tmpRemoteId;
              if (_cursor.isNull(_cursorIndexOfRemoteId)) {
                _tmpRemoteId = null;
              } else {
                _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
              }
              _tmpDossier = new DossierEntity(_tmpId,_tmpTitre,_tmpCategorie,_tmpOrganisme,_tmpMontantEstime,_tmpMontantRecupere,_tmpDateCreation,_tmpDateOuverture,_tmpDateEcheance,_tmpStatut,_tmpPriorite,_tmpDescription,_tmpCanalContact,_tmpProchaineAction,_tmpProchainRappel,_tmpRappelRecurrentJours,_tmpArchive,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt,_tmpSyncState,_tmpRemoteId);
              final ArrayList<PieceJointeEntity> _tmpPiecesJointesCollection;
              final long _tmpKey_2;
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
              // Looks up the list filled by the attachment helper for this dossier. It is never
              // null here, because the first pass put a list under this same id.
              _tmpPiecesJointesCollection = _collectionPiecesJointes.get(_tmpKey_2);
              final ArrayList<HistoriqueEntity> _tmpHistoriqueCollection;
              final long _tmpKey_3;
              _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
              // History list for the same id, filled by the history helper in the same way.
              _tmpHistoriqueCollection = _collectionHistorique.get(_tmpKey_3);
              // Bundles the dossier with both lists. The lists are passed by reference, not
              // copied.
              _result = new DossierWithRelations(_tmpDossier,_tmpPiecesJointesCollection,_tmpHistoriqueCollection);
            } else {
              _result = null;
            }
            // Marked successful only after the whole result is built. An exception in mapping ends
            // the transaction without success.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns non-archived, non-deleted dossiers whose reminder time is at or before now. Example:
  // with now = 1000, reminders of 900 and 1000 are returned, while 1001 or a NULL reminder are
  // not.
  @Override
  public Object dueReminders(final long now,
      final Continuation<? super List<DossierEntity>> $completion) {
    // There is no ORDER BY, so callers must not rely on the order of the returned list.
    final String _sql = "SELECT * FROM dossiers WHERE prochain_rappel IS NOT NULL AND prochain_rappel <= ? AND archive = 0 AND deleted_at IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // now is compared with prochain_rappel in whatever unit the caller uses for both values. This
    // code does not convert either one.
    _statement.bindLong(_argIndex, now);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DossierEntity>>() {
      @Override
      @NonNull
      public List<DossierEntity> call() throws Exception {
        // The row mapping is the same as the Flow readers, with the same failure on a null enum
        // conversion.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitre = CursorUtil.getColumnIndexOrThrow(_cursor, "titre");
          final int _cursorIndexOfCategorie = CursorUtil.getColumnIndexOrThrow(_cursor, "categorie");
          final int _cursorIndexOfOrganisme = CursorUtil.getColumnIndexOrThrow(_cursor, "organisme");
          final int _cursorIndexOfMontantEstime = CursorUtil.getColumnIndexOrThrow(_cursor, "montant_estime");
          final int _cursorIndexOfMontantRecupere = CursorUtil.getColumnIndexOrThrow(_cursor, "montant_recupere");
          final int _cursorIndexOfDateCreation = CursorUtil.getColumnIndexOrThrow(_cursor, "date_creation");
          final int _cursorIndexOfDateOuverture = CursorUtil.getColumnIndexOrThrow(_cursor, "date_ouverture");
          final int _cursorIndexOfDateEcheance = CursorUtil.getColumnIndexOrThrow(_cursor, "date_echeance");
          final int _cursorIndexOfStatut = CursorUtil.getColumnIndexOrThrow(_cursor, "statut");
          final int _cursorIndexOfPriorite = CursorUtil.getColumnIndexOrThrow(_cursor, "priorite");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfCanalContact = CursorUtil.getColumnIndexOrThrow(_cursor, "canal_contact");
          final int _cursorIndexOfProchaineAction = CursorUtil.getColumnIndexOrThrow(_cursor, "prochaine_action");
          final int _cursorIndexOfProchainRappel = CursorUtil.getColumnIndexOrThrow(_cursor, "prochain_rappel");
          final int _cursorIndexOfRappelRecurrentJours = CursorUtil.getColumnIndexOrThrow(_cursor, "rappel_recurrent_jours");
          final int _cursorIndexOfArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "archive");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted_at");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_id");
          final List<DossierEntity> _result = new ArrayList<DossierEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DossierEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitre;
            _tmpTitre = _cursor.getString(_cursorIndexOfTitre);
            final CategorieDossier _tmpCategorie;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfCategorie)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfCategorie);
            }
            final CategorieDossier _tmp_1 = __converters.toCategorie(_tmp);
            if (_tmp_1 == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.cyrivel.app.domain.model.CategorieDossier', but it was NULL.");
            } else {
              _tmpCategorie = _tmp_1;
            }
            final String _tmpOrganisme;
            _tmpOrganisme = _cursor.getString(_cursorIndexOfOrganisme);
            final long _tmpMontantEstime;
            _tmpMontantEstime = _cursor.getLong(_cursorIndexOfMontantEstime);
            final long _tmpMontantRecupere;
            _tmpMontantRecupere = _cursor.getLong(_cursorIndexOfMontantRecupere);
            final long _tmpDateCreation;
            _tmpDateCreation = _cursor.getLong(_cursorIndexOfDateCreation);
            final Long _tmpDateOuverture;
            if (_cursor.isNull(_cursorIndexOfDateOuverture)) {
              _tmpDateOuverture = null;
            } else {
              _tmpDateOuverture = _cursor.getLong(_cursorIndexOfDateOuverture);
            }
            final Long _tmpDateEcheance;
            if (_cursor.isNull(_cursorIndexOfDateEcheance)) {
              _tmpDateEcheance = null;
            } else {
              _tmpDateEcheance = _cursor.getLong(_cursorIndexOfDateEcheance);
            }
            final StatutDossier _tmpStatut;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfStatut)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfStatut);
            }
            final StatutDossier _tmp_3 = __converters.toStatut(_tmp_2);
            if (_tmp_3 == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.cyrivel.app.domain.model.StatutDossier', but it was NULL.");
            } else {
              _tmpStatut = _tmp_3;
            }
            final PrioriteDossier _tmpPriorite;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfPriorite)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfPriorite);
            }
            final PrioriteDossier _tmp_5 = __converters.toPriorite(_tmp_4);
            if (_tmp_5 == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.cyrivel.app.domain.model.PrioriteDossier', but it was NULL.");
            } else {
              _tmpPriorite = _tmp_5;
            }
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpCanalContact;
            _tmpCanalContact = _cursor.getString(_cursorIndexOfCanalContact);
            final String _tmpProchaineAction;
            _tmpProchaineAction = _cursor.getString(_cursorIndexOfProchaineAction);
            final Long _tmpProchainRappel;
            if (_cursor.isNull(_cursorIndexOfProchainRappel)) {
              _tmpProchainRappel = null;
            } else {
              _tmpProchainRappel = _cursor.getLong(_cursorIndexOfProchainRappel);
            }
            final int _tmpRappelRecurrentJours;
            _tmpRappelRecurrentJours = _cursor.getInt(_cursorIndexOfRappelRecurrentJours);
            final boolean _tmpArchive;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfArchive);
            _tmpArchive = _tmp_6 != 0;
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final Long _tmpDeletedAt;
            if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
              _tmpDeletedAt = null;
            } else {
              _tmpDeletedAt = _cursor.getLong(_cursorIndexOfDeletedAt);
            }
            final String _tmpSyncState;
            _tmpSyncState = _cursor.getString(_cursorIndexOfSyncState);
            final String _tmpRemoteId;
            if (_cursor.isNull(_cursorIndexOfRemoteId)) {
              _tmpRemoteId = null;
            } else {
              _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
            }
            // Each due dossier is returned in full, so the caller can use its own recurrence field
            // to compute the next reminder.
            _item = new DossierEntity(_tmpId,_tmpTitre,_tmpCategorie,_tmpOrganisme,_tmpMontantEstime,_tmpMontantRecupere,_tmpDateCreation,_tmpDateOuverture,_tmpDateEcheance,_tmpStatut,_tmpPriorite,_tmpDescription,_tmpCanalContact,_tmpProchaineAction,_tmpProchainRappel,_tmpRappelRecurrentJours,_tmpArchive,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt,_tmpSyncState,_tmpRemoteId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // One-shot query: the cursor and then the pooled statement are released together once
          // the list is built or a mapping error is thrown.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Streams the total estimated amount of active dossiers that are still open. It re-runs on every
  // change to dossiers.
  @Override
  public Flow<Long> observeTotalEnAttente() {
    // Only non-archived, non-deleted rows whose status is outside the three listed closing values
    // are added up. COALESCE turns the NULL sum of no rows into 0. Example: open rows of 200 and
    // 50 plus a RECUPERE row of 400 give 250.
    final String _sql = "SELECT COALESCE(SUM(montant_estime), 0) FROM dossiers WHERE archive = 0 AND deleted_at IS NULL AND statut NOT IN ('RECUPERE','PERDU_ABANDONNE','REFUSE')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"dossiers"}, new Callable<Long>() {
      @Override
      @Nullable
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // An aggregate query returns exactly one row, so the 0L branch is only a guard. The
          // value is read by position 0, because the column has no alias.
          if (_cursor.moveToFirst()) {
            final long _tmp;
            _tmp = _cursor.getLong(0);
            _result = _tmp;
          } else {
            _result = 0L;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Streams the sum of recovered amounts across all non-deleted dossiers, archived ones included.
  @Override
  public Flow<Long> observeTotalRecupere() {
    // No status filter: an amount recorded on a dossier that is still open is counted too.
    final String _sql = "SELECT COALESCE(SUM(montant_recupere), 0) FROM dossiers WHERE deleted_at IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"dossiers"}, new Callable<Long>() {
      @Override
      @Nullable
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            final long _tmp;
            _tmp = _cursor.getLong(0);
            _result = _tmp;
          } else {
            _result = 0L;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Streams the total shortfall on dossiers closed as lost or refused, after deducting anything
  // recovered on them.
  @Override
  public Flow<Long> observeTotalPerdu() {
    // Each matching row adds montant_estime minus montant_recupere. Example: a REFUSE row with 500
    // and 120 plus a PERDU_ABANDONNE row with 80 and 0 give 380 + 80 = 460. Archived rows are
    // included, and only soft-deleted rows are excluded.
    final String _sql = "SELECT COALESCE(SUM(montant_estime - montant_recupere), 0) FROM dossiers WHERE deleted_at IS NULL AND statut IN ('PERDU_ABANDONNE','REFUSE')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"dossiers"}, new Callable<Long>() {
      @Override
      @Nullable
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            final long _tmp;
            _tmp = _cursor.getLong(0);
            _result = _tmp;
          } else {
            _result = 0L;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list: the Converters instance is created by this class with new, so the
  // database builder does not have to supply any converter.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Fills the lists in _map with the attachment rows whose dossier_id is one of the map's keys.
  // Every list the caller needs must already be present as a value, because rows whose key is
  // missing are skipped.
  private void __fetchRelationshippiecesJointesAscomCyrivelAppDataLocalEntityPieceJointeEntity(
      @NonNull final LongSparseArray<ArrayList<PieceJointeEntity>> _map) {
    // No keys means nothing to look up. Returning early also avoids building an empty IN ()
    // clause.
    if (_map.isEmpty()) {
      return;
    }
    // Maps with more than 999 keys are handed to RelationUtil, which splits them into smaller maps
    // and calls this method again for each one. This keeps the number of IN placeholders bounded.
    if (_map.size() > 999) {
      RelationUtil.recursiveFetchLongSparseArray(_map, true, (map) -> {
        __fetchRelationshippiecesJointesAscomCyrivelAppDataLocalEntityPieceJointeEntity(map);
        return Unit.INSTANCE;
      });
      return;
    }
    // Builds SELECT … WHERE dossier_id IN (?, ?, …) with one placeholder per key. For example,
    // three keys produce IN (?,?,?).
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`dossier_id`,`type_fichier`,`chemin_local`,`nom_fichier`,`mime_type`,`taille_octets`,`created_at`,`preuve_principale`,`date_piece`,`note` FROM `pieces_jointes` WHERE `dossier_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // No fixed parameters come before the IN list, so the argument count equals the key count.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the keys in the map's own index order. That order does not matter for IN, but the
    // count must match the placeholders.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // Runs without its own transaction. When called from observeWithRelations, it runs inside that
    // method's open transaction.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // If the key column cannot be found in the result, the helper leaves every list as it was.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "dossier_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed positions, valid because the SELECT names its columns explicitly in this order.
      // Reordering that column list requires renumbering these positions.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfDossierId = 1;
      final int _cursorIndexOfTypeFichier = 2;
      final int _cursorIndexOfCheminLocal = 3;
      final int _cursorIndexOfNomFichier = 4;
      final int _cursorIndexOfMimeType = 5;
      final int _cursorIndexOfTailleOctets = 6;
      final int _cursorIndexOfCreatedAt = 7;
      final int _cursorIndexOfPreuvePrincipale = 8;
      final int _cursorIndexOfDatePiece = 9;
      final int _cursorIndexOfNote = 10;
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Looks up the target list for this row's dossier. A null means the id was not requested,
        // and the row is skipped.
        final ArrayList<PieceJointeEntity> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final PieceJointeEntity _item_1;
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final long _tmpDossierId;
          _tmpDossierId = _cursor.getLong(_cursorIndexOfDossierId);
          final TypePieceJointe _tmpTypeFichier;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfTypeFichier)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfTypeFichier);
          }
          // The attachment type must convert to non-null, or the whole relation load throws and
          // the enclosing Flow emission fails.
          final TypePieceJointe _tmp_1 = __converters.toTypePiece(_tmp);
          if (_tmp_1 == null) {
            throw new IllegalStateException("Expected NON-NULL 'com.cyrivel.app.domain.model.TypePieceJointe', but it was NULL.");
          } else {
            _tmpTypeFichier = _tmp_1;
          }
          final String _tmpCheminLocal;
          _tmpCheminLocal = _cursor.getString(_cursorIndexOfCheminLocal);
          final String _tmpNomFichier;
          _tmpNomFichier = _cursor.getString(_cursorIndexOfNomFichier);
          final String _tmpMimeType;
          if (_cursor.isNull(_cursorIndexOfMimeType)) {
            _tmpMimeType = null;
          } else {
            _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
          }
          final Long _tmpTailleOctets;
          if (_cursor.isNull(_cursorIndexOfTailleOctets)) {
            _tmpTailleOctets = null;
          } else {
            _tmpTailleOctets = _cursor.getLong(_cursorIndexOfTailleOctets);
          }
          final long _tmpCreatedAt;
          _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
          final boolean _tmpPreuvePrincipale;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfPreuvePrincipale);
          // Stored 0 or 1 flag, read back as true for any non-zero value.
          _tmpPreuvePrincipale = _tmp_2 != 0;
          final Long _tmpDatePiece;
          if (_cursor.isNull(_cursorIndexOfDatePiece)) {
            _tmpDatePiece = null;
          } else {
            _tmpDatePiece = _cursor.getLong(_cursorIndexOfDatePiece);
          }
          final String _tmpNote;
          _tmpNote = _cursor.getString(_cursorIndexOfNote);
          _item_1 = new PieceJointeEntity(_tmpId,_tmpDossierId,_tmpTypeFichier,_tmpCheminLocal,_tmpNomFichier,_tmpMimeType,_tmpTailleOctets,_tmpCreatedAt,_tmpPreuvePrincipale,_tmpDatePiece,_tmpNote);
          // Rows are appended in cursor order. The query has no ORDER BY, so the attachment order
          // is whatever SQLite returns.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Same procedure as the attachment helper, applied to history rows: skip an empty map, split
  // maps over 999 keys, then one IN query that appends each row to its dossier's list.
  private void __fetchRelationshiphistoriqueAscomCyrivelAppDataLocalEntityHistoriqueEntity(
      @NonNull final LongSparseArray<ArrayList<HistoriqueEntity>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    if (_map.size() > 999) {
      RelationUtil.recursiveFetchLongSparseArray(_map, true, (map) -> {
        __fetchRelationshiphistoriqueAscomCyrivelAppDataLocalEntityHistoriqueEntity(map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects five history columns. The positions used below are fixed by this column order.
    _stringBuilder.append("SELECT `id`,`dossier_id`,`type_action`,`contenu`,`date_action` FROM `historique` WHERE `dossier_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // A missing dossier_id column leaves the history lists unchanged.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "dossier_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfDossierId = 1;
      final int _cursorIndexOfTypeAction = 2;
      final int _cursorIndexOfContenu = 3;
      final int _cursorIndexOfDateAction = 4;
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // History rows for ids that are not keys of the map are ignored.
        final ArrayList<HistoriqueEntity> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final HistoriqueEntity _item_1;
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final long _tmpDossierId;
          _tmpDossierId = _cursor.getLong(_cursorIndexOfDossierId);
          final TypeHistorique _tmpTypeAction;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfTypeAction)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfTypeAction);
          }
          // The action type must convert to non-null. A null result throws IllegalStateException
          // and aborts loading every history list in this call.
          final TypeHistorique _tmp_1 = __converters.toTypeHistorique(_tmp);
          if (_tmp_1 == null) {
            throw new IllegalStateException("Expected NON-NULL 'com.cyrivel.app.domain.model.TypeHistorique', but it was NULL.");
          } else {
            _tmpTypeAction = _tmp_1;
          }
          final String _tmpContenu;
          _tmpContenu = _cursor.getString(_cursorIndexOfContenu);
          final long _tmpDateAction;
          _tmpDateAction = _cursor.getLong(_cursorIndexOfDateAction);
          // Entries are added in cursor order, since no ORDER BY on date_action is present. Any
          // chronological ordering has to be applied by the caller.
          _item_1 = new HistoriqueEntity(_tmpId,_tmpDossierId,_tmpTypeAction,_tmpContenu,_tmpDateAction);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
