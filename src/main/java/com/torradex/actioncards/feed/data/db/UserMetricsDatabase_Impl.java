/*
 * Builds the Room database that holds user_metrics_table and hands out its DAO. createOpenHelper
 * wires a RoomOpenHelper delegate at schema version 1. The delegate creates, drops, opens and
 * validates the schema, and it relays create, open and destructive-migration events to the
 * registered callbacks. The DAO is created lazily and shared. clearAllTables empties the table and
 * then compacts the file.
 */
package com.torradex.actioncards.feed.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room implementation of the in-memory user metrics database at schema version 1, holding the
 * user_metrics_table table.
 */
public final class UserMetricsDatabase_Impl extends UserMetricsDatabase {
	/**
	 * volatile so that the unlocked first check in userMetricsDao sees a DAO fully built by
	 * another thread.
	 */
	private volatile UserMetricsDao userMetricsDao;

	@Override // com.torradex.actioncards.feed.data.db.UserMetricsDatabase
	public UserMetricsDao userMetricsDao() {
		UserMetricsDao dao;
		// Double-checked locking, as for the analytics DAO: one DAO per database.
		if (this.userMetricsDao != null) {
			return this.userMetricsDao;
		}
		synchronized (this) {
			if (this.userMetricsDao == null) {
				this.userMetricsDao = new UserMetricsDao_Impl(this);
			}
			dao = this.userMetricsDao;
		}
		return dao;
	}

	@Override // androidx.room.RoomDatabase
	public void clearAllTables() {
		// Throws on the main thread, since the delete, checkpoint and VACUUM below block.
		super.assertNotMainThread();
		SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
		try {
			super.beginTransaction();
			writableDatabase.execSQL("DELETE FROM `user_metrics_table`");
			super.setTransactionSuccessful();
		} finally {
			// Runs even if the delete throws, so the transaction is always closed before the
			// checkpoint.
			super.endTransaction();
			// A full WAL checkpoint moves logged pages into the main database file before VACUUM
			// rebuilds it.
			writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
			// VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
			// is still open on this connection.
			if (!writableDatabase.inTransaction()) {
				writableDatabase.execSQL("VACUUM");
			}
		}
	}

	@Override // androidx.room.RoomDatabase
	protected InvalidationTracker createInvalidationTracker() {
		// No shadow tables and no views; user_metrics_table is the only tracked table, so writes
		// to it notify observers.
		return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "user_metrics_table");
	}

	@Override // androidx.room.RoomDatabase
	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
		// Delegate(1) sets schema version 1; the two trailing strings are the identity hashes Room
		// compares with the one stored in room_master_table when it opens the file.
		return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {
			@Override // androidx.room.RoomOpenHelper.Delegate
			public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
				// userId is the primary key, so the DAO's INSERT OR REPLACE overwrites an existing
				// row for the same user; eTag is the only nullable column.
				supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `user_metrics_table` (`userId` TEXT NOT NULL, `eTag` TEXT, `userMetrics` TEXT NOT NULL, PRIMARY KEY(`userId`))");
				supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// Stores this schema's identity hash so the next open can tell whether the stored
				// schema has changed.
				supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '153ccea0bdf53c332dc9a9f99d210a7b')");
			}

			@Override // androidx.room.RoomOpenHelper.Delegate
			public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
				// Drops the data table, then tells each registered callback that a destructive
				// migration happened.
				supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `user_metrics_table`");
				if (UserMetricsDatabase_Impl.this.mCallbacks != null) {
					int size = UserMetricsDatabase_Impl.this.mCallbacks.size();
					for (int i = 0; i < size; i++) {
						((RoomDatabase.Callback) UserMetricsDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(supportSQLiteDatabase);
					}
				}
			}

			@Override // androidx.room.RoomOpenHelper.Delegate
			public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
				if (UserMetricsDatabase_Impl.this.mCallbacks != null) {
					int size = UserMetricsDatabase_Impl.this.mCallbacks.size();
					for (int i = 0; i < size; i++) {
						((RoomDatabase.Callback) UserMetricsDatabase_Impl.this.mCallbacks.get(i)).onCreate(supportSQLiteDatabase);
					}
				}
			}

			@Override // androidx.room.RoomOpenHelper.Delegate
			public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
				// The database reference and invalidation tracker are set up before the callbacks
				// run, so queries made inside a callback see a ready database.
				UserMetricsDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
				UserMetricsDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
				if (UserMetricsDatabase_Impl.this.mCallbacks != null) {
					int size = UserMetricsDatabase_Impl.this.mCallbacks.size();
					for (int i = 0; i < size; i++) {
						((RoomDatabase.Callback) UserMetricsDatabase_Impl.this.mCallbacks.get(i)).onOpen(supportSQLiteDatabase);
					}
				}
			}

			@Override // androidx.room.RoomOpenHelper.Delegate
			public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
				// Clears Room's FTS sync triggers before any migration runs.
				DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
			}

			@Override // androidx.room.RoomOpenHelper.Delegate
			public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
				/* Do nothing */
			}

			@Override // androidx.room.RoomOpenHelper.Delegate
			public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
				HashMap<String, TableInfo.Column> _columns0 = new HashMap<>(3);
				// TableInfo.Column arguments are name, type, notNull, primary-key position,
				// default value and created-from; userId sits at key position 1.
				_columns0.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, 1));
				_columns0.put("eTag", new TableInfo.Column("eTag", "TEXT", false, 0, null, 1));
				_columns0.put("userMetrics", new TableInfo.Column("userMetrics", "TEXT", true, 0, null, 1));
				TableInfo _info0 = new TableInfo("user_metrics_table", _columns0, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
				TableInfo _existing0 = TableInfo.read(supportSQLiteDatabase, "user_metrics_table");
				// Any difference between the expected and the actual table, such as a missing
				// column or a changed type, fails validation, and the message gives both
				// descriptions.
				if (!_info0.equals(_existing0)) {
					return new RoomOpenHelper.ValidationResult(false, "user_metrics_table(com.torradex.actioncards.feed.data.db.UserMetricsEntity).\n Expected:\n" + _info0 + "\n Found:\n" + _existing0);
				}
				return new RoomOpenHelper.ValidationResult(true, null);
			}
		}, "153ccea0bdf53c332dc9a9f99d210a7b", "37c70b35d07ed71c959ba249728e3a12")).build());
	}
}
