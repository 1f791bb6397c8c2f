/*
 * Hands out the card-feed DAO and tells Room how to create, wipe, open and check the
 * stream_container table. Each row keeps one container's card feed and its etag under the
 * container id. On open, the delegate stores the connection and starts change tracking, then runs
 * app callbacks. onValidateSchema checks the table's columns against the file, and clearAllTables
 * empties the table.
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
 * Room implementation of the in-memory stream container database at schema version
 * STREAM_CONTAINER_DB_VERSION, holding the stream_container table.
 */
public final class AACStreamContainerDatabase_Impl extends AACStreamContainerDatabase {
	/**
	 * Built once on first call; volatile so a read made without the lock sees the finished DAO.
	 */
	private volatile CardFeedDao cardFeedDao;

	@Override // com.torradex.actioncards.feed.data.db.AACStreamContainerDatabase
	public CardFeedDao cardFeedDao() {
		CardFeedDao dao;
		// Double-checked locking, as for the analytics DAO: one DAO per database.
		if (this.cardFeedDao != null) {
			return this.cardFeedDao;
		}
		synchronized (this) {
			// A second check under the lock keeps two racing threads from building two DAOs.
			if (this.cardFeedDao == null) {
				this.cardFeedDao = new CardFeedDao_Impl(this);
			}
			dao = this.cardFeedDao;
		}
		return dao;
	}

	@Override // androidx.room.RoomDatabase
	public void clearAllTables() {
		// Throws on the main thread unless the builder allowed main-thread queries, since the
		// delete, checkpoint and VACUUM all block.
		super.assertNotMainThread();
		SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
		try {
			super.beginTransaction();
			writableDatabase.execSQL("DELETE FROM `stream_container`");
			super.setTransactionSuccessful();
		} finally {
			// Runs even when the DELETE throws, so the transaction is always closed, and is rolled
			// back on failure.
			super.endTransaction();
			// The checkpoint folds the write-ahead log into the database file before VACUUM
			// compacts it.
			writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
			// VACUUM cannot run inside a transaction, so when the caller holds an outer one this
			// step is skipped.
			if (!writableDatabase.inTransaction()) {
				writableDatabase.execSQL("VACUUM");
			}
		}
	}

	@Override // androidx.room.RoomDatabase
	protected InvalidationTracker createInvalidationTracker() {
		// Only stream_container is watched, so observers of card-feed queries are told of writes
		// to it.
		return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "stream_container");
	}

	@Override // androidx.room.RoomDatabase
	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
		// Room checks this version against the file's and migrates when the file is older; the two
		// strings after the delegate are the identity hash and the legacy hash.
		return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(DatabaseVersionsKt.STREAM_CONTAINER_DB_VERSION) {
			@Override // androidx.room.RoomOpenHelper.Delegate
			public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
				supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `stream_container` (`container_id` TEXT NOT NULL, `card_feed` TEXT NOT NULL, `etag` TEXT NOT NULL, PRIMARY KEY(`container_id`))");
				supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// The hash stored in row 42 must match the identity hash given to RoomOpenHelper,
				// or Room will not open the file.
				supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '221c2ff34d8e1b6a9031c532b43a6f40')");
			}

			@Override // androidx.room.RoomOpenHelper.Delegate
			public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
				supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `stream_container`");
				// Null when no callbacks were added; each callback is told of the destructive
				// migration after the drop.
				if (AACStreamContainerDatabase_Impl.this.mCallbacks != null) {
					int size = AACStreamContainerDatabase_Impl.this.mCallbacks.size();
					for (int i = 0; i < size; i++) {
						((RoomDatabase.Callback) AACStreamContainerDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(supportSQLiteDatabase);
					}
				}
			}

			@Override // androidx.room.RoomOpenHelper.Delegate
			public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
				if (AACStreamContainerDatabase_Impl.this.mCallbacks != null) {
					int size = AACStreamContainerDatabase_Impl.this.mCallbacks.size();
					for (int i = 0; i < size; i++) {
						((RoomDatabase.Callback) AACStreamContainerDatabase_Impl.this.mCallbacks.get(i)).onCreate(supportSQLiteDatabase);
					}
				}
			}

			@Override // androidx.room.RoomOpenHelper.Delegate
			public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
				// Set first so the invalidation tracker and the app's onOpen callbacks all use
				// this connection.
				AACStreamContainerDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
				AACStreamContainerDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
				if (AACStreamContainerDatabase_Impl.this.mCallbacks != null) {
					int size = AACStreamContainerDatabase_Impl.this.mCallbacks.size();
					for (int i = 0; i < size; i++) {
						((RoomDatabase.Callback) AACStreamContainerDatabase_Impl.this.mCallbacks.get(i)).onOpen(supportSQLiteDatabase);
					}
				}
			}

			@Override // androidx.room.RoomOpenHelper.Delegate
			public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
				// Drops any full-text-search sync triggers ahead of a migration.
				DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
			}

			@Override // androidx.room.RoomOpenHelper.Delegate
			public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
				/* Do nothing */
			}

			@Override // androidx.room.RoomOpenHelper.Delegate
			public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
				HashMap<String, TableInfo.Column> _columns0 = new HashMap<>(3);
				// container_id is primary-key column 1; all three columns are NOT NULL, matching
				// the CREATE statement.
				_columns0.put("container_id", new TableInfo.Column("container_id", "TEXT", true, 1, null, 1));
				_columns0.put("card_feed", new TableInfo.Column("card_feed", "TEXT", true, 0, null, 1));
				_columns0.put("etag", new TableInfo.Column("etag", "TEXT", true, 0, null, 1));
				TableInfo _info0 = new TableInfo("stream_container", _columns0, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
				TableInfo _existing0 = TableInfo.read(supportSQLiteDatabase, "stream_container");
				// A mismatch names the entity and prints both schemas; Room then refuses to open
				// the database.
				if (!_info0.equals(_existing0)) {
					return new RoomOpenHelper.ValidationResult(false, "stream_container(com.torradex.actioncards.feed.data.db.StreamContainer).\n Expected:\n" + _info0 + "\n Found:\n" + _existing0);
				}
				return new RoomOpenHelper.ValidationResult(true, null);
			}
		}, "221c2ff34d8e1b6a9031c532b43a6f40", "f2957da44fd622b83d36357d9fbd0412")).build());
	}
}
