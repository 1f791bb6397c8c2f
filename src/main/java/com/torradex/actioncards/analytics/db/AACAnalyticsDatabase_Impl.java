/*
 * Room database implementation for a single analytics_event table keyed by identifier.
 * analyticsDao lazily builds one shared DAO. createOpenHelper wires a RoomOpenHelper delegate that
 * creates, drops, validates and opens the schema, and createInvalidationTracker registers the same
 * table for change observation. The delegate's onOpen stores the opened database in mDatabase and
 * starts invalidation tracking before user callbacks run. clearAllTables empties the table inside
 * a transaction and then compacts the file, so it must stay off the main thread.
 */
package com.torradex.actioncards.analytics.db;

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

public final class AACAnalyticsDatabase_Impl extends AACAnalyticsDatabase {
	/**
	 * Lazily created DAO; volatile so a thread that reads it without the lock sees a fully
	 * constructed instance.
	 */
	private volatile AnalyticsEventDao eventDao;

	@Override // com.torradex.actioncards.analytics.db.AACAnalyticsDatabase
	public AnalyticsEventDao analyticsDao() {
		AnalyticsEventDao analyticsEventDao;
		// Fast path: once the DAO exists, it is returned without taking the lock.
		if (this.eventDao != null) {
			return this.eventDao;
		}
		// Re-checking under the lock means two threads that both pass the fast path still create
		// only one AnalyticsEventDaoImpl.
		synchronized (this) {
			if (this.eventDao == null) {
				this.eventDao = new AnalyticsEventDaoImpl(this);
			}
			analyticsEventDao = this.eventDao;
		}
		return analyticsEventDao;
	}

	@Override // androidx.room.RoomDatabase
	public void clearAllTables() {
		// Fails fast on the main thread, because the delete, checkpoint and VACUUM below block on
		// disk.
		super.assertNotMainThread();
		SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
		try {
			// The DELETE runs inside a Room transaction; if it throws, setTransactionSuccessful is
			// skipped and endTransaction rolls it back.
			super.beginTransaction();
			writableDatabase.execSQL("DELETE FROM `analytics_event`");
			super.setTransactionSuccessful();
		} finally {
			super.endTransaction();
			// The checkpoint and VACUUM sit in finally after endTransaction, so they run even when
			// the delete fails; the FULL checkpoint moves WAL contents into the main file before
			// compaction, and the cursor is closed at once because only the side effect matters.
			writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
			// SQLite refuses VACUUM inside a transaction, so compaction is skipped while an outer
			// transaction is still open on this connection.
			if (!writableDatabase.inTransaction()) {
				writableDatabase.execSQL("VACUUM");
			}
		}
	}

	@Override // androidx.room.RoomDatabase
	protected InvalidationTracker createInvalidationTracker() {
		// No shadow-table or view mappings; analytics_event is the only table whose writes notify
		// observers.
		return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "analytics_event");
	}

	@Override // androidx.room.RoomDatabase
	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
		// Builds the platform open helper from the configuration's factory under the configured
		// file name; the delegate is given schema version 4, and the first hash string is the same
		// literal that createAllTables writes, so the stored identity matches what RoomOpenHelper
		// expects.
		return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(4) {
			@Override // androidx.room.RoomOpenHelper.Delegate
			public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
				// Columns here must match onValidateSchema exactly, including NOT NULL flags and
				// identifier as the only key column; changing one without the other makes
				// validation fail on open.
				supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `analytics_event` (`siteId` TEXT NOT NULL, `eventName` TEXT NOT NULL, `userId` TEXT NOT NULL, `identifier` TEXT NOT NULL, `timestamp` TEXT NOT NULL, `subviewId` TEXT, `subviewTitle` TEXT, `subviewLevel` INTEGER, `linkMethod` TEXT, `url` TEXT, `payload` TEXT, `resolvedVariables` TEXT, `reason` TEXT, `message` TEXT, `source` TEXT, `path` TEXT, `statusCode` INTEGER, `cardPositionInStream` INTEGER, `streamLength` INTEGER, `streamLengthVisible` INTEGER, `displayMode` TEXT, `cardInstanceId` TEXT, `cardInstanceStatus` TEXT, `cardPresentation` TEXT, `cardViewState` TEXT, `userLocalTimestamp` TEXT NOT NULL, `containerId` TEXT, PRIMARY KEY(`identifier`))");
				supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// INSERT OR REPLACE on the fixed id keeps a single identity row even if this runs
				// again.
				supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3fb320542f772d0538dcacb90be9511f')");
			}

			@Override // androidx.room.RoomOpenHelper.Delegate
			public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
				// Drops the table for a destructive migration, then lets each registered callback
				// react; the null check covers a database built with no callbacks.
				supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `analytics_event`");
				if (AACAnalyticsDatabase_Impl.this.mCallbacks != null) {
					int size = AACAnalyticsDatabase_Impl.this.mCallbacks.size();
					for (int i = 0; i < size; i++) {
						((RoomDatabase.Callback) AACAnalyticsDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(supportSQLiteDatabase);
					}
				}
			}

			@Override // androidx.room.RoomOpenHelper.Delegate
			public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
				if (AACAnalyticsDatabase_Impl.this.mCallbacks != null) {
					int size = AACAnalyticsDatabase_Impl.this.mCallbacks.size();
					for (int i = 0; i < size; i++) {
						((RoomDatabase.Callback) AACAnalyticsDatabase_Impl.this.mCallbacks.get(i)).onCreate(supportSQLiteDatabase);
					}
				}
			}

			@Override // androidx.room.RoomOpenHelper.Delegate
			public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
				// The database is stored and invalidation tracking initialised before user
				// callbacks run, so a callback that queries or observes the table already works.
				AACAnalyticsDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
				AACAnalyticsDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
				if (AACAnalyticsDatabase_Impl.this.mCallbacks != null) {
					int size = AACAnalyticsDatabase_Impl.this.mCallbacks.size();
					for (int i = 0; i < size; i++) {
						((RoomDatabase.Callback) AACAnalyticsDatabase_Impl.this.mCallbacks.get(i)).onOpen(supportSQLiteDatabase);
					}
				}
			}

			@Override // androidx.room.RoomOpenHelper.Delegate
			public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
				// Removes any FTS sync triggers before migration steps alter the schema.
				DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
			}

			@Override // androidx.room.RoomOpenHelper.Delegate
			public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
				/* Do nothing */

			}

			@Override // androidx.room.RoomOpenHelper.Delegate
			public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
				// Expected schema rebuilt column by column; each TableInfo.Column takes name,
				// type, not-null flag, primary-key position, default value and origin.
				HashMap<String, TableInfo.Column> hashMap = new HashMap<>(27);
				hashMap.put("siteId", new TableInfo.Column("siteId", "TEXT", true, 0, null, 1));
				hashMap.put("eventName", new TableInfo.Column("eventName", "TEXT", true, 0, null, 1));
				hashMap.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, 1));
				// identifier has primary-key position 1 and every other column 0, matching PRIMARY
				// KEY(`identifier`) in createAllTables.
				hashMap.put("identifier", new TableInfo.Column("identifier", "TEXT", true, 1, null, 1));
				hashMap.put("timestamp", new TableInfo.Column("timestamp", "TEXT", true, 0, null, 1));
				hashMap.put("subviewId", new TableInfo.Column("subviewId", "TEXT", false, 0, null, 1));
				hashMap.put("subviewTitle", new TableInfo.Column("subviewTitle", "TEXT", false, 0, null, 1));
				hashMap.put("subviewLevel", new TableInfo.Column("subviewLevel", "INTEGER", false, 0, null, 1));
				hashMap.put("linkMethod", new TableInfo.Column("linkMethod", "TEXT", false, 0, null, 1));
				hashMap.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
				hashMap.put("payload", new TableInfo.Column("payload", "TEXT", false, 0, null, 1));
				hashMap.put("resolvedVariables", new TableInfo.Column("resolvedVariables", "TEXT", false, 0, null, 1));
				hashMap.put("reason", new TableInfo.Column("reason", "TEXT", false, 0, null, 1));
				hashMap.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
				hashMap.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, 1));
				hashMap.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
				hashMap.put("statusCode", new TableInfo.Column("statusCode", "INTEGER", false, 0, null, 1));
				hashMap.put("cardPositionInStream", new TableInfo.Column("cardPositionInStream", "INTEGER", false, 0, null, 1));
				hashMap.put("streamLength", new TableInfo.Column("streamLength", "INTEGER", false, 0, null, 1));
				hashMap.put("streamLengthVisible", new TableInfo.Column("streamLengthVisible", "INTEGER", false, 0, null, 1));
				hashMap.put("displayMode", new TableInfo.Column("displayMode", "TEXT", false, 0, null, 1));
				hashMap.put("cardInstanceId", new TableInfo.Column("cardInstanceId", "TEXT", false, 0, null, 1));
				hashMap.put("cardInstanceStatus", new TableInfo.Column("cardInstanceStatus", "TEXT", false, 0, null, 1));
				hashMap.put("cardPresentation", new TableInfo.Column("cardPresentation", "TEXT", false, 0, null, 1));
				hashMap.put("cardViewState", new TableInfo.Column("cardViewState", "TEXT", false, 0, null, 1));
				hashMap.put("userLocalTimestamp", new TableInfo.Column("userLocalTimestamp", "TEXT", true, 0, null, 1));
				hashMap.put("containerId", new TableInfo.Column("containerId", "TEXT", false, 0, null, 1));
				HashSet<TableInfo.ForeignKey> hashSet = new HashSet<>(0);
				HashSet<TableInfo.Index> hashSet2 = new HashSet<>(0);
				TableInfo tableInfo = new TableInfo("analytics_event", hashMap, hashSet, hashSet2);
				TableInfo read = TableInfo.read(supportSQLiteDatabase, "analytics_event");
				// Equality compares the expected table with what TableInfo.read finds on disk; for
				// example, a column nullable here but NOT NULL on disk makes them unequal, and the
				// failure result then carries both descriptions.
				if (tableInfo.equals(read)) {
					return new RoomOpenHelper.ValidationResult(true, null);
				}
				return new RoomOpenHelper.ValidationResult(false, "analytics_event(com.torradex.actioncards.analytics.model.AnalyticsEvent).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
			}
		}, "3fb320542f772d0538dcacb90be9511f", "146f0eb5654557d8e5633a54784cd384")).build());
	}
}
