/*
 * Hands out the font-family and theme DAOs and tells Room how to create, wipe, open and check the
 * two tables. Room calls createOpenHelper when the database is built. Its delegate creates the
 * tables on a fresh file and drops them on a destructive migration. On each open it keeps the
 * connection and starts change tracking before any app callback runs. onValidateSchema compares
 * each table's expected columns with the file, and clearAllTables empties both tables together.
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
 * Room implementation of the font and theme database at schema version AAC_DB_VERSION, holding
 * the font_family and theme tables in aac_sdk.db.
 */
public final class AACDatabase_Impl extends AACDatabase {
	/**
	 * Built on first call and then reused; volatile so a thread that reads it without the lock
	 * sees a fully built DAO, not a half-made one.
	 */
	private volatile FontFamilyDao fontFamilyDao;
	private volatile ThemeDao themeDao;

	@Override // com.torradex.actioncards.feed.data.db.AACDatabase
	public FontFamilyDao fontFamilyDao() {
		FontFamilyDao dao;
		// Double-checked locking, as for the analytics DAO: one DAO per database.
		if (this.fontFamilyDao != null) {
			return this.fontFamilyDao;
		}
		synchronized (this) {
			// Checked again under the lock, since another thread may have built the DAO between
			// the first check and entering the block.
			if (this.fontFamilyDao == null) {
				this.fontFamilyDao = new FontFamilyDao_Impl(this);
			}
			dao = this.fontFamilyDao;
		}
		return dao;
	}

	@Override // com.torradex.actioncards.feed.data.db.AACDatabase
	public ThemeDao themeDao() {
		ThemeDao dao;
		// Double-checked locking, as for the analytics DAO: one DAO per database.
		if (this.themeDao != null) {
			return this.themeDao;
		}
		synchronized (this) {
			if (this.themeDao == null) {
				this.themeDao = new ThemeDao_Impl(this);
			}
			dao = this.themeDao;
		}
		return dao;
	}

	@Override // androidx.room.RoomDatabase
	public void clearAllTables() {
		// Room throws here when called on the main thread, unless the builder allowed main-thread
		// queries.
		super.assertNotMainThread();
		SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
		try {
			// Both deletes share one transaction, so either both tables are emptied or, on
			// failure, neither is.
			super.beginTransaction();
			writableDatabase.execSQL("DELETE FROM `font_family`");
			writableDatabase.execSQL("DELETE FROM `theme`");
			super.setTransactionSuccessful();
		} finally {
			// In finally so a failed DELETE still ends the transaction, which then rolls back
			// instead of committing.
			super.endTransaction();
			// Moves the write-ahead log into the main file so the VACUUM below can shrink it; the
			// cursor is closed at once because only the side effect matters.
			writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
			// SQLite refuses VACUUM inside a transaction, so it is skipped when the caller still
			// holds an outer one.
			if (!writableDatabase.inTransaction()) {
				writableDatabase.execSQL("VACUUM");
			}
		}
	}

	@Override // androidx.room.RoomDatabase
	protected InvalidationTracker createInvalidationTracker() {
		// The empty maps mean no views and no shadow tables; naming both tables lets queries that
		// watch them be told of writes.
		return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "font_family", "theme");
	}

	@Override // androidx.room.RoomDatabase
	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
		// Room compares the delegate's version with the file's; the two strings after the delegate
		// are the identity hash, which must equal the one stored in room_master_table, and a
		// legacy hash.
		return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(DatabaseVersionsKt.AAC_DB_VERSION) {
			@Override // androidx.room.RoomOpenHelper.Delegate
			public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
				supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `font_family` (`font_family_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `weight` TEXT NOT NULL, `style` TEXT NOT NULL, `src` TEXT, `filePath` TEXT NOT NULL)");
				supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `theme` (`stream_container_id` TEXT NOT NULL, `theme` TEXT, `etag` TEXT NOT NULL, PRIMARY KEY(`stream_container_id`))");
				supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// Room keeps the schema hash in the fixed row 42; it must equal the identity hash
				// passed with the delegate, or Room refuses to open the file.
				supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5f04a3e2087e8ea5f1beeaa5c4558be3')");
			}

			@Override // androidx.room.RoomOpenHelper.Delegate
			public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
				supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `font_family`");
				supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `theme`");
				// Null when the builder was given no callbacks; each callback is told once the
				// tables are gone.
				if (AACDatabase_Impl.this.mCallbacks != null) {
					int size = AACDatabase_Impl.this.mCallbacks.size();
					for (int i = 0; i < size; i++) {
						((RoomDatabase.Callback) AACDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(supportSQLiteDatabase);
					}
				}
			}

			@Override // androidx.room.RoomOpenHelper.Delegate
			public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
				if (AACDatabase_Impl.this.mCallbacks != null) {
					int size = AACDatabase_Impl.this.mCallbacks.size();
					for (int i = 0; i < size; i++) {
						((RoomDatabase.Callback) AACDatabase_Impl.this.mCallbacks.get(i)).onCreate(supportSQLiteDatabase);
					}
				}
			}

			@Override // androidx.room.RoomOpenHelper.Delegate
			public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
				// Stored before the tracker is set up and before app callbacks run, so both find
				// an open connection.
				AACDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
				AACDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
				if (AACDatabase_Impl.this.mCallbacks != null) {
					int size = AACDatabase_Impl.this.mCallbacks.size();
					for (int i = 0; i < size; i++) {
						((RoomDatabase.Callback) AACDatabase_Impl.this.mCallbacks.get(i)).onOpen(supportSQLiteDatabase);
					}
				}
			}

			@Override // androidx.room.RoomOpenHelper.Delegate
			public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
				// Removes any full-text-search sync triggers before migrations run.
				DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
			}

			@Override // androidx.room.RoomOpenHelper.Delegate
			public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
				/* Do nothing */
			}

			@Override // androidx.room.RoomOpenHelper.Delegate
			public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
				HashMap<String, TableInfo.Column> _columns0 = new HashMap<>(6);
				// The Column arguments are name, type, NOT NULL, position in the primary key (1
				// for the only key column, 0 for the rest), default, and where the definition came
				// from.
				_columns0.put("font_family_id", new TableInfo.Column("font_family_id", "INTEGER", true, 1, null, 1));
				_columns0.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
				_columns0.put("weight", new TableInfo.Column("weight", "TEXT", true, 0, null, 1));
				_columns0.put("style", new TableInfo.Column("style", "TEXT", true, 0, null, 1));
				_columns0.put("src", new TableInfo.Column("src", "TEXT", false, 0, null, 1));
				_columns0.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 0, null, 1));
				TableInfo _info0 = new TableInfo("font_family", _columns0, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
				TableInfo _existing0 = TableInfo.read(supportSQLiteDatabase, "font_family");
				// Any difference in columns, keys or indices fails validation; Room then refuses
				// to open the file and reports the expected and found schema.
				if (!_info0.equals(_existing0)) {
					return new RoomOpenHelper.ValidationResult(false, "font_family(com.torradex.actioncards.feed.data.db.FontFamilyEntity).\n Expected:\n" + _info0 + "\n Found:\n" + _existing0);
				}
				HashMap<String, TableInfo.Column> _columns1 = new HashMap<>(3);
				_columns1.put("stream_container_id", new TableInfo.Column("stream_container_id", "TEXT", true, 1, null, 1));
				_columns1.put("theme", new TableInfo.Column("theme", "TEXT", false, 0, null, 1));
				_columns1.put("etag", new TableInfo.Column("etag", "TEXT", true, 0, null, 1));
				TableInfo _info1 = new TableInfo("theme", _columns1, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
				TableInfo _existing1 = TableInfo.read(supportSQLiteDatabase, "theme");
				if (!_info1.equals(_existing1)) {
					return new RoomOpenHelper.ValidationResult(false, "theme(com.torradex.actioncards.feed.data.db.ThemeEntity).\n Expected:\n" + _info1 + "\n Found:\n" + _existing1);
				}
				return new RoomOpenHelper.ValidationResult(true, null);
			}
		}, "5f04a3e2087e8ea5f1beeaa5c4558be3", "b226b5eb9952b444d0e9efeabbb9559c")).build());
	}
}
