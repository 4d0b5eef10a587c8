/*
 * Reads and writes rows of the modeles_relance table through Room. It offers a replacing bulk
 * insert and a delete-all, each in its own transaction, a Flow of rows with actif set sorted by
 * nom, and one-shot reads for a row count and an id-ordered backup list. The categorie column goes
 * through a shared Converters in both directions. Unlike the historique reader, a null category
 * from the converter is passed into the entity unchanged. actif is stored as 1 or 0 and read back
 * with any non-zero value meaning true.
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
import com.cyrivel.app.data.local.entity.ModeleRelanceEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class ModeleRelanceDao_Impl implements ModeleRelanceDao {
	private final RoomDatabase __db;
	private final EntityInsertionAdapter<ModeleRelanceEntity> __insertionAdapterOfModeleRelanceEntity;
	private final Converters __converters = new Converters();
	private final SharedSQLiteStatement __preparedStmtOfClearAll;

	public ModeleRelanceDao_Impl(final RoomDatabase roomDatabase) {
		this.__db = roomDatabase;
		this.__insertionAdapterOfModeleRelanceEntity = new EntityInsertionAdapter<ModeleRelanceEntity>(roomDatabase) {
			@Override
			protected String createQuery() {
				// With OR REPLACE, inserting an entity whose id already exists (say 5) deletes row
				// 5 and writes the new values instead of failing. An id of 0 becomes NULL through
				// nullif, so the database assigns a new key.
				return "INSERT OR REPLACE INTO `modeles_relance` (`id`,`nom`,`categorie`,`sujet`,`corps`,`actif`) VALUES (nullif(?, 0),?,?,?,?,?)";
			}

			@Override
			protected void bind(SupportSQLiteStatement statement, ModeleRelanceEntity entity) {
				statement.bindLong(1, entity.getId());
				statement.bindString(2, entity.getNom());
				String categorie = __converters.fromCategorie(entity.getCategorie());
				// A null category is stored as SQL NULL, and the readers pass that NULL back to
				// toCategorie as null.
				if (categorie == null) {
					statement.bindNull(3);
				} else {
					statement.bindString(3, categorie);
				}
				statement.bindString(4, entity.getSujet());
				statement.bindString(5, entity.getCorps());
				// true is written as 1, which is the value the actif = 1 filter in observeActive
				// matches.
				statement.bindLong(6, entity.getActif() ? 1L : 0L);
			}
		};
		this.__preparedStmtOfClearAll = new SharedSQLiteStatement(roomDatabase) {
			@Override
			public String createQuery() {
				return "DELETE FROM modeles_relance";
			}
		};
	}

	@Override
	public Object insertAll(final List<ModeleRelanceEntity> modeles, Continuation<? super Unit> continuation) {
		return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
			@Override
			public Unit call() throws Exception {
				__db.beginTransaction();
				try {
					// The whole list runs in one transaction, so an exception on any element rolls
					// back the elements inserted before it.
					__insertionAdapterOfModeleRelanceEntity.insert(modeles);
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
				// The statement is released in the outer finally so it goes back to the pool even
				// when the delete or the commit throws.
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
	public Flow<List<ModeleRelanceEntity>> observeActive() {
		// The statement stays bound for the Flow's lifetime. Room re-runs it after every write to
		// modeles_relance, so insertAll and clearAll both lead to a new list.
		final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM modeles_relance WHERE actif = 1 ORDER BY nom", 0);
		return CoroutinesRoom.createFlow(this.__db, false, new String[]{"modeles_relance"}, new Callable<List<ModeleRelanceEntity>>() {
			@Override
			public List<ModeleRelanceEntity> call() throws Exception {
				Cursor cursor = DBUtil.query(__db, statement, false, null);
				try {
					int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
					int nomIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nom");
					int categorieIndex = CursorUtil.getColumnIndexOrThrow(cursor, "categorie");
					int sujetIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sujet");
					int corpsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "corps");
					int actifIndex = CursorUtil.getColumnIndexOrThrow(cursor, "actif");
					ArrayList<ModeleRelanceEntity> entities = new ArrayList<>(cursor.getCount());
					while (cursor.moveToNext()) {
						// getInt(...) != 0 turns the stored flag back into a boolean, and a NULL
						// categorie reaches toCategorie as null with no check.
						entities.add(new ModeleRelanceEntity(cursor.getLong(idIndex), cursor.getString(nomIndex), __converters.toCategorie(cursor.isNull(categorieIndex) ? null : cursor.getString(categorieIndex)), cursor.getString(sujetIndex), cursor.getString(corpsIndex), cursor.getInt(actifIndex) != 0));
					}
					return entities;
				} finally {
					cursor.close();
				}
			}

			@Override
			protected void finalize() {
				// The statement goes back to the pool only when this callable is finalized.
				statement.release();
			}
		});
	}

	@Override
	public Object count(Continuation<? super Integer> continuation) {
		final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM modeles_relance", 0);
		return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<Integer>() {
			@Override
			public Integer call() throws Exception {
				Cursor cursor = DBUtil.query(__db, statement, false, null);
				try {
					// COUNT(*) always returns one row here, so the 0 fallback is only for a cursor
					// that somehow has none.
					return cursor.moveToFirst() ? cursor.getInt(0) : 0;
				} finally {
					cursor.close();
					// The statement is released right after the single read, since it is built
					// fresh on each call.
					statement.release();
				}
			}
		}, continuation);
	}

	@Override
	public Object allForBackup(Continuation<? super List<ModeleRelanceEntity>> continuation) {
		// Ordering by id gives the backup a fixed key order whatever the nom values are.
		final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM modeles_relance ORDER BY id", 0);
		return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<List<ModeleRelanceEntity>>() {
			@Override
			public List<ModeleRelanceEntity> call() throws Exception {
				Cursor cursor = DBUtil.query(__db, statement, false, null);
				try {
					int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
					int nomIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nom");
					int categorieIndex = CursorUtil.getColumnIndexOrThrow(cursor, "categorie");
					int sujetIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sujet");
					int corpsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "corps");
					int actifIndex = CursorUtil.getColumnIndexOrThrow(cursor, "actif");
					ArrayList<ModeleRelanceEntity> entities = new ArrayList<>(cursor.getCount());
					while (cursor.moveToNext()) {
						entities.add(new ModeleRelanceEntity(cursor.getLong(idIndex), cursor.getString(nomIndex), __converters.toCategorie(cursor.isNull(categorieIndex) ? null : cursor.getString(categorieIndex)), cursor.getString(sujetIndex), cursor.getString(corpsIndex), cursor.getInt(actifIndex) != 0));
					}
					return entities;
				} finally {
					cursor.close();
					// The statement is released in the finally, so it goes back even when reading
					// a row throws.
					statement.release();
				}
			}
		}, continuation);
	}

	/**
	 * Returns an empty list because the Converters used here is created inside this class.
	 */
	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}
}
