/*
 * Reads and writes rows of the historique table through Room. Inserts go through a shared
 * insertion adapter and deletes through a shared statement, each run in its own transaction by
 * CoroutinesRoom.execute on a coroutine. Reads either return a Flow that re-runs its query after
 * writes to historique, or return a single list for backup. Every read maps cursor columns by name
 * into HistoriqueEntity and turns the stored type_action text back into TypeHistorique through the
 * shared Converters, and the read fails if that conversion gives null.
 */
package com.cyrivel.app.data.local.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cyrivel.app.data.local.Converters;
import com.cyrivel.app.data.local.entity.HistoriqueEntity;
import com.cyrivel.app.domain.model.TypeHistorique;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class HistoriqueDao_Impl implements HistoriqueDao {
	private final RoomDatabase __db;
	private final EntityInsertionAdapter<HistoriqueEntity> __insertionAdapterOfHistoriqueEntity;
	/**
	 * The insert binder and all three readers use this one instance, both to write TypeHistorique
	 * as text and to read it back.
	 */
	private final Converters __converters = new Converters();
	private final SharedSQLiteStatement __preparedStmtOfClearAll;

	public HistoriqueDao_Impl(final RoomDatabase roomDatabase) {
		this.__db = roomDatabase;
		this.__insertionAdapterOfHistoriqueEntity = new EntityInsertionAdapter<HistoriqueEntity>(roomDatabase) {
			@Override
			protected String createQuery() {
				// nullif(?, 0) turns an id of 0 into NULL so the database can assign the key,
				// while a non-zero id is kept as given. OR ABORT makes a duplicate id throw
				// instead of replacing the existing row.
				return "INSERT OR ABORT INTO `historique` (`id`,`dossier_id`,`type_action`,`contenu`,`date_action`) VALUES (nullif(?, 0),?,?,?,?)";
			}

			@Override
			protected void bind(SupportSQLiteStatement statement, HistoriqueEntity entity) {
				// Bind indexes 1 to 5 follow the column order in createQuery, so reordering only
				// one side writes values into the wrong columns.
				statement.bindLong(1, entity.getId());
				statement.bindLong(2, entity.getDossierId());
				String typeAction = __converters.fromTypeHistorique(entity.getTypeAction());
				// A null from the converter is stored as SQL NULL, but every reader below throws
				// when it meets such a row.
				if (typeAction == null) {
					statement.bindNull(3);
				} else {
					statement.bindString(3, typeAction);
				}
				statement.bindString(4, entity.getContenu());
				statement.bindLong(5, entity.getDateAction());
			}
		};
		this.__preparedStmtOfClearAll = new SharedSQLiteStatement(roomDatabase) {
			@Override
			public String createQuery() {
				// Deletes the history of every dossier, not of a single one.
				return "DELETE FROM historique";
			}
		};
	}

	@Override
	public Object insert(final HistoriqueEntity entry, Continuation<? super Long> continuation) {
		return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
			@Override
			public Long call() throws Exception {
				// The explicit begin, setTransactionSuccessful and end mean a failing insert is
				// rolled back, because endTransaction without the success mark does not commit.
				__db.beginTransaction();
				try {
					// This is the row id the database used, so an entity passed with id 0 gets its
					// newly assigned key back here.
					long id = __insertionAdapterOfHistoriqueEntity.insertAndReturnId(entry);
					__db.setTransactionSuccessful();
					return id;
				} finally {
					__db.endTransaction();
				}
			}
		}, continuation);
	}

	@Override
	public Object insertAll(final List<HistoriqueEntity> entries, Continuation<? super Unit> continuation) {
		return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
			@Override
			public Unit call() throws Exception {
				__db.beginTransaction();
				try {
					// The whole list shares one transaction, so if any element aborts on a
					// duplicate id, none of the list is kept.
					__insertionAdapterOfHistoriqueEntity.insert(entries);
					__db.setTransactionSuccessful();
					return Unit.INSTANCE;
				} finally {
					__db.endTransaction();
				}
			}
		}, continuation);
	}

	@Override
	public Object clearAll(Continuation<? super Unit> continuation) {
		return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
			@Override
			public Unit call() throws Exception {
				// The statement is acquired outside the transaction and released in the outer
				// finally, so it goes back to the pool even when the delete or the commit throws.
				SupportSQLiteStatement statement = __preparedStmtOfClearAll.acquire();
				try {
					__db.beginTransaction();
					try {
						statement.executeUpdateDelete();
						__db.setTransactionSuccessful();
						return Unit.INSTANCE;
					} finally {
						__db.endTransaction();
					}
				} finally {
					__preparedStmtOfClearAll.release(statement);
				}
			}
		}, continuation);
	}

	@Override
	public Flow<List<HistoriqueEntity>> observeForDossier(long dossierId) {
		// The statement is bound once when the Flow is built, and that same bound query is re-run
		// on every emission. Equal date_action values fall back to id DESC, so rows logged at the
		// same instant still come out newest-key first.
		final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM historique WHERE dossier_id = ? ORDER BY date_action DESC, id DESC", 1);
		statement.bindLong(1, dossierId);
		// Watching the historique table makes Room call call() again after any write to that
		// table, including inserts for other dossiers and clearAll, which leads to an empty list.
		return CoroutinesRoom.createFlow(this.__db, false, new String[]{"historique"}, new Callable<List<HistoriqueEntity>>() {
			@Override
			public List<HistoriqueEntity> call() throws Exception {
				Cursor cursor = DBUtil.query(__db, statement, false, null);
				try {
					int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
					int dossierIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dossier_id");
					int typeActionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type_action");
					int contenuIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contenu");
					int dateActionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_action");
					ArrayList<HistoriqueEntity> entities = new ArrayList<>(cursor.getCount());
					while (cursor.moveToNext()) {
						TypeHistorique typeAction = __converters.toTypeHistorique(cursor.isNull(typeActionIndex) ? null : cursor.getString(typeActionIndex));
						// A row whose stored type_action converts to null makes the whole read
						// fail with IllegalStateException instead of being skipped.
						if (typeAction == null) {
							throw new IllegalStateException("Expected NON-NULL 'com.cyrivel.app.domain.model.TypeHistorique', but it was NULL.");
						}
						entities.add(new HistoriqueEntity(cursor.getLong(idIndex), cursor.getLong(dossierIdIndex), typeAction, cursor.getString(contenuIndex), cursor.getLong(dateActionIndex)));
					}
					return entities;
				} finally {
					cursor.close();
				}
			}

			@Override
			protected void finalize() {
				// The statement is kept for the Flow's lifetime and goes back to the pool only
				// when this callable is finalized.
				statement.release();
			}
		});
	}

	@Override
	public Flow<List<HistoriqueEntity>> observeLatest(int limit) {
		// Unlike observeForDossier there is no id tiebreak, so for rows that share a date_action
		// neither their order nor which of them fall inside the limit is fixed. For example, a
		// limit of 3 with four rows at the same newest time returns any three of them. In SQLite a
		// negative limit means no bound.
		final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM historique ORDER BY date_action DESC LIMIT ?", 1);
		statement.bindLong(1, limit);
		return CoroutinesRoom.createFlow(this.__db, false, new String[]{"historique"}, new Callable<List<HistoriqueEntity>>() {
			@Override
			public List<HistoriqueEntity> call() throws Exception {
				Cursor cursor = DBUtil.query(__db, statement, false, null);
				try {
					int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
					int dossierIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dossier_id");
					int typeActionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type_action");
					int contenuIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contenu");
					int dateActionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_action");
					ArrayList<HistoriqueEntity> entities = new ArrayList<>(cursor.getCount());
					while (cursor.moveToNext()) {
						TypeHistorique typeAction = __converters.toTypeHistorique(cursor.isNull(typeActionIndex) ? null : cursor.getString(typeActionIndex));
						if (typeAction == null) {
							throw new IllegalStateException("Expected NON-NULL 'com.cyrivel.app.domain.model.TypeHistorique', but it was NULL.");
						}
						entities.add(new HistoriqueEntity(cursor.getLong(idIndex), cursor.getLong(dossierIdIndex), typeAction, cursor.getString(contenuIndex), cursor.getLong(dateActionIndex)));
					}
					return entities;
				} finally {
					cursor.close();
				}
			}

			@Override
			protected void finalize() {
				statement.release();
			}
		});
	}

	@Override
	public Object allForBackup(Continuation<? super List<HistoriqueEntity>> continuation) {
		// Rows are ordered by id, not date, so a backup lists them in key order.
		final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM historique ORDER BY id", 0);
		// This reads only once, and the cancellation signal lets cancelling the calling coroutine
		// stop the query.
		return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<List<HistoriqueEntity>>() {
			@Override
			public List<HistoriqueEntity> call() throws Exception {
				Cursor cursor = DBUtil.query(__db, statement, false, null);
				try {
					int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
					int dossierIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dossier_id");
					int typeActionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type_action");
					int contenuIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contenu");
					int dateActionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_action");
					ArrayList<HistoriqueEntity> entities = new ArrayList<>(cursor.getCount());
					while (cursor.moveToNext()) {
						TypeHistorique typeAction = __converters.toTypeHistorique(cursor.isNull(typeActionIndex) ? null : cursor.getString(typeActionIndex));
						if (typeAction == null) {
							throw new IllegalStateException("Expected NON-NULL 'com.cyrivel.app.domain.model.TypeHistorique', but it was NULL.");
						}
						entities.add(new HistoriqueEntity(cursor.getLong(idIndex), cursor.getLong(dossierIdIndex), typeAction, cursor.getString(contenuIndex), cursor.getLong(dateActionIndex)));
					}
					return entities;
				} finally {
					cursor.close();
					// The statement is released as soon as this single read ends, since nothing
					// reuses it.
					statement.release();
				}
			}
		}, continuation);
	}

	/**
	 * Returns an empty list because this class creates its Converters itself.
	 */
	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}
}
