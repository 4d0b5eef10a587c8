/*
 * Implements the attachment DAO on Room. Each write runs through CoroutinesRoom.execute inside an
 * explicit transaction that commits only if the statement finishes, so a failing row rolls the
 * call back. Insert and update share bindColumns, which is why their column lists must keep the
 * same order. The two reads share readAll to turn cursor rows into entities: allForBackup runs its
 * query once, while observeForDossier returns a Flow that re-runs the query whenever Room reports
 * a change to pieces_jointes.
 */
package com.cyrivel.app.data.local.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cyrivel.app.data.local.Converters;
import com.cyrivel.app.data.local.entity.PieceJointeEntity;
import com.cyrivel.app.domain.model.TypePieceJointe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Room data access for pieces_jointes. The table has no deleted_at column, so removal is physical,
 * and created_at is the date the attachment was added.
 */
public final class PieceJointeDao_Impl implements PieceJointeDao {
	private final RoomDatabase __db;
	private final EntityInsertionAdapter<PieceJointeEntity> __insertionAdapterOfPieceJointeEntity;
	private final EntityDeletionOrUpdateAdapter<PieceJointeEntity> __deletionAdapterOfPieceJointeEntity;
	private final EntityDeletionOrUpdateAdapter<PieceJointeEntity> __updateAdapterOfPieceJointeEntity;
	/**
	 * Converts TypePieceJointe to and from the text stored in type_fichier.
	 */
	private final Converters __converters = new Converters();
	/**
	 * Shared statements reuse a compiled statement between calls, so each acquire below is paired
	 * with a release in a finally block.
	 */
	private final SharedSQLiteStatement __preparedStmtOfClearAll;
	private final SharedSQLiteStatement __preparedStmtOfClearMainProof;

	public PieceJointeDao_Impl(final RoomDatabase roomDatabase) {
		this.__db = roomDatabase;
		this.__insertionAdapterOfPieceJointeEntity = new EntityInsertionAdapter<PieceJointeEntity>(roomDatabase) {
			@Override
			protected String createQuery() {
				// nullif turns an id of 0 into NULL so SQLite assigns a fresh id. OR ABORT makes a
				// nonzero id that already exists fail the insert.
				return "INSERT OR ABORT INTO `pieces_jointes` (`id`,`dossier_id`,`type_fichier`,`chemin_local`,`nom_fichier`,`mime_type`,`taille_octets`,`created_at`,`preuve_principale`,`date_piece`,`note`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
			}

			// The id is bound as is; the query's nullif turns an id of 0 into NULL.
			@Override
			protected void bind(SupportSQLiteStatement statement, PieceJointeEntity entity) {
				bindColumns(statement, entity);
			}
		};
		// Matches on id alone, so the entity's other fields are ignored. An id with no row deletes
		// nothing and raises no error.
		this.__deletionAdapterOfPieceJointeEntity = new EntityDeletionOrUpdateAdapter<PieceJointeEntity>(roomDatabase) {
			@Override
			protected String createQuery() {
				return "DELETE FROM `pieces_jointes` WHERE `id` = ?";
			}

			@Override
			protected void bind(SupportSQLiteStatement statement, PieceJointeEntity entity) {
				statement.bindLong(1, entity.getId());
			}
		};
		// The id appears both in SET and in WHERE with the same value, so the row keeps its key.
		// If no row has that id, nothing changes and no error is raised.
		this.__updateAdapterOfPieceJointeEntity = new EntityDeletionOrUpdateAdapter<PieceJointeEntity>(roomDatabase) {
			@Override
			protected String createQuery() {
				return "UPDATE OR ABORT `pieces_jointes` SET `id` = ?,`dossier_id` = ?,`type_fichier` = ?,`chemin_local` = ?,`nom_fichier` = ?,`mime_type` = ?,`taille_octets` = ?,`created_at` = ?,`preuve_principale` = ?,`date_piece` = ?,`note` = ? WHERE `id` = ?";
			}

			@Override
			protected void bind(SupportSQLiteStatement statement, PieceJointeEntity entity) {
				bindColumns(statement, entity);
				// The twelfth placeholder is the WHERE clause's id.
				statement.bindLong(12, entity.getId());
			}
		};
		// Removes every attachment row of every dossier.
		this.__preparedStmtOfClearAll = new SharedSQLiteStatement(roomDatabase) {
			@Override
			public String createQuery() {
				return "DELETE FROM pieces_jointes";
			}
		};
		// Only clears the flag for one dossier. Marking a new main proof is a separate update
		// call, and each call runs in its own transaction.
		this.__preparedStmtOfClearMainProof = new SharedSQLiteStatement(roomDatabase) {
			@Override
			public String createQuery() {
				return "UPDATE pieces_jointes SET preuve_principale = 0 WHERE dossier_id = ?";
			}
		};
	}

	// Binds the eleven columns in the order of the insert and update column lists.
	private void bindColumns(SupportSQLiteStatement statement, PieceJointeEntity entity) {
		// Placeholders 1 to 11 follow the column lists of both the insert and the update, so
		// reordering either list means reordering these binds.
		statement.bindLong(1, entity.getId());
		statement.bindLong(2, entity.getDossierId());
		String typeFichier = this.__converters.fromTypePiece(entity.getTypeFichier());
		// A null from the converter is bound as NULL, and readAll rejects that value when the row
		// is read back.
		if (typeFichier == null) {
			statement.bindNull(3);
		} else {
			statement.bindString(3, typeFichier);
		}
		statement.bindString(4, entity.getCheminLocal());
		statement.bindString(5, entity.getNomFichier());
		if (entity.getMimeType() == null) {
			statement.bindNull(6);
		} else {
			statement.bindString(6, entity.getMimeType());
		}
		if (entity.getTailleOctets() == null) {
			statement.bindNull(7);
		} else {
			statement.bindLong(7, entity.getTailleOctets());
		}
		statement.bindLong(8, entity.getCreatedAt());
		// Stored as 1 or 0; readAll treats any nonzero value as true.
		statement.bindLong(9, entity.getPreuvePrincipale() ? 1L : 0L);
		if (entity.getDatePiece() == null) {
			statement.bindNull(10);
		} else {
			statement.bindLong(10, entity.getDatePiece());
		}
		statement.bindString(11, entity.getNote());
	}

	@Override
	public Object insert(final PieceJointeEntity piece, Continuation<? super Long> continuation) {
		// The true flag makes Room run the callable on its transaction dispatcher, and the
		// coroutine suspends until it returns.
		return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
			@Override
			public Long call() throws Exception {
				__db.beginTransaction();
				try {
					// Returns the row id. An entity with id 0 gets a new id from SQLite; otherwise
					// the given id is returned. A clash with an existing id throws and the
					// transaction rolls back.
					long id = __insertionAdapterOfPieceJointeEntity.insertAndReturnId(piece);
					// Without this mark, endTransaction in the finally block rolls the write back.
					__db.setTransactionSuccessful();
					return id;
				} finally {
					__db.endTransaction();
				}
			}
		}, continuation);
	}

	@Override
	public Object insertAll(final List<PieceJointeEntity> pieces, Continuation<? super Unit> continuation) {
		return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
			@Override
			public Unit call() throws Exception {
				__db.beginTransaction();
				try {
					// All rows share one transaction. If any insert throws,
					// setTransactionSuccessful is skipped and none of the list is kept.
					__insertionAdapterOfPieceJointeEntity.insert(pieces);
					__db.setTransactionSuccessful();
					return Unit.INSTANCE;
				} finally {
					__db.endTransaction();
				}
			}
		}, continuation);
	}

	@Override
	public Object update(final PieceJointeEntity piece, Continuation<? super Unit> continuation) {
		return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
			@Override
			public Unit call() throws Exception {
				__db.beginTransaction();
				try {
					// handle returns the number of rows changed, which is discarded here.
					__updateAdapterOfPieceJointeEntity.handle(piece);
					__db.setTransactionSuccessful();
					return Unit.INSTANCE;
				} finally {
					__db.endTransaction();
				}
			}
		}, continuation);
	}

	@Override
	public Object delete(final PieceJointeEntity piece, Continuation<? super Unit> continuation) {
		return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
			@Override
			public Unit call() throws Exception {
				__db.beginTransaction();
				try {
					__deletionAdapterOfPieceJointeEntity.handle(piece);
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
				// The statement is acquired outside the transaction and released last, so it goes
				// back to the pool even when execution fails.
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
	public Object clearMainProof(final long dossierId, Continuation<? super Unit> continuation) {
		return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
			@Override
			public Unit call() throws Exception {
				SupportSQLiteStatement statement = __preparedStmtOfClearMainProof.acquire();
				// The dossier id is bound before execution. Until it is released, this statement
				// serves only this call.
				statement.bindLong(1, dossierId);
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
					__preparedStmtOfClearMainProof.release(statement);
				}
			}
		}, continuation);
	}

	@Override
	public Flow<List<PieceJointeEntity>> observeForDossier(long dossierId) {
		// The main proof comes first, then the most recently added attachments.
		final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM pieces_jointes WHERE dossier_id = ? ORDER BY preuve_principale DESC, created_at DESC", 1);
		statement.bindLong(1, dossierId);
		// The false flag runs the query outside a transaction. The table list tells Room which
		// changes re-run the callable, and each run reuses the statement bound above.
		return CoroutinesRoom.createFlow(this.__db, false, new String[]{"pieces_jointes"}, new Callable<List<PieceJointeEntity>>() {
			@Override
			public List<PieceJointeEntity> call() throws Exception {
				Cursor cursor = DBUtil.query(__db, statement, false, null);
				try {
					return readAll(cursor);
				} finally {
					cursor.close();
				}
			}

			// The query stays in use for every re-run, so it is returned to Room's pool only when
			// this callable is finalized.
			@Override
			protected void finalize() {
				statement.release();
			}
		});
	}

	@Override
	public Object allForBackup(Continuation<? super List<PieceJointeEntity>> continuation) {
		// Ordering by id gives the backup a stable row order.
		final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM pieces_jointes ORDER BY id", 0);
		// The cancellation signal lets cancelling the coroutine also cancel the running query.
		return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<List<PieceJointeEntity>>() {
			@Override
			public List<PieceJointeEntity> call() throws Exception {
				Cursor cursor = DBUtil.query(__db, statement, false, null);
				try {
					return readAll(cursor);
				} finally {
					cursor.close();
					// The statement is released right after its single use, unlike the observed
					// query.
					statement.release();
				}
			}
		}, continuation);
	}

	// Reads every row of a SELECT * on pieces_jointes. A NULL or unknown type_fichier aborts the
	// whole query.
	private List<PieceJointeEntity> readAll(Cursor cursor) {
		// Column positions are looked up once by name before the loop, and a missing column
		// throws.
		int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
		int dossierIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dossier_id");
		int typeFichierIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type_fichier");
		int cheminLocalIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chemin_local");
		int nomFichierIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nom_fichier");
		int mimeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
		int tailleOctetsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "taille_octets");
		int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
		int preuvePrincipaleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "preuve_principale");
		int datePieceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_piece");
		int noteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "note");
		// getCount sizes the list up front.
		ArrayList<PieceJointeEntity> entities = new ArrayList<>(cursor.getCount());
		while (cursor.moveToNext()) {
			TypePieceJointe typeFichier = this.__converters.toTypePiece(cursor.isNull(typeFichierIndex) ? null : cursor.getString(typeFichierIndex));
			if (typeFichier == null) {
				throw new IllegalStateException("Expected NON-NULL 'com.cyrivel.app.domain.model.TypePieceJointe', but it was NULL.");
			}
			entities.add(new PieceJointeEntity(
					cursor.getLong(idIndex),
					cursor.getLong(dossierIdIndex),
					typeFichier,
					cursor.getString(cheminLocalIndex),
					cursor.getString(nomFichierIndex),
					cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex),
					cursor.isNull(tailleOctetsIndex) ? null : Long.valueOf(cursor.getLong(tailleOctetsIndex)),
					cursor.getLong(createdAtIndex),
					cursor.getInt(preuvePrincipaleIndex) != 0,
					cursor.isNull(datePieceIndex) ? null : Long.valueOf(cursor.getLong(datePieceIndex)),
					cursor.getString(noteIndex)));
		}
		return entities;
	}

	/**
	 * Room asks for converter classes supplied from outside. This DAO needs none because it
	 * creates its own Converters.
	 */
	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}
}
