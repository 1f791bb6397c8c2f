/*
 * Stores one ThemePayload per stream container in the theme table, as a string produced by
 * Converters alongside an etag, and reads it back by stream_container_id. Writes are a blocking
 * INSERT OR REPLACE inside a transaction and a suspend DELETE of the whole table through a shared
 * prepared statement. Reads return the first matching row either as LiveData that re-runs on theme
 * changes or from a blocking call, and return null when no row matches.
 */
package com.torradex.actioncards.feed.data.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torradex.actioncards.feed.data.model.ThemePayload;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ThemeDao_Impl implements ThemeDao {
  private final RoomDatabase __db;

  // Binds a ThemeEntity into the INSERT below; insertTheme is its only caller here.
  private final EntityInsertionAdapter<ThemeEntity> __insertionAdapterOfThemeEntity;

  // Turns a ThemePayload into the string kept in the theme column and back again; both the insert
  // and the reads use this instance.
  private final Converters __converters = new Converters();

  // Shared compiled DELETE, handed out by acquire and returned by release in deleteThemes.
  private final SharedSQLiteStatement __preparedStmtOfDeleteThemes;

  public ThemeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfThemeEntity = new EntityInsertionAdapter<ThemeEntity>(__db) {
      @Override
      public String createQuery() {
        // A row that conflicts on a key with an existing row is replaced, so storing a theme again
        // for a container leaves only the newer payload and etag.
        return "INSERT OR REPLACE INTO `theme` (`stream_container_id`,`theme`,`etag`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ThemeEntity value) {
        if (value.getStreamContainerId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getStreamContainerId());
        }
        // A null string from the converter is bound as NULL. When read back, that NULL is passed
        // to themePayloadFromString.
        final String _tmp;
        _tmp = __converters.themePayloadToString(value.getTheme());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getETag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getETag());
        }
      }
    };
    this.__preparedStmtOfDeleteThemes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM theme";
        return _query;
      }
    };
  }

  @Override
  public void insertTheme(final ThemeEntity theme) {
    // A blocking write, so Room throws here if called from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // A throw from insert skips setTransactionSuccessful, so endTransaction rolls the row back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfThemeEntity.insert(theme);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<ThemeEntity> getThemeByStreamContainerId(final String id) {
    final String _sql = "SELECT * FROM theme WHERE stream_container_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Re-runs whenever the theme table is invalidated, so insertTheme and deleteThemes both push
    // new values to active observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"theme"}, false, new Callable<ThemeEntity>() {
      @Override
      public ThemeEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfStreamContainerId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_container_id");
          final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "theme");
          final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
          final ThemeEntity _result;
          // Only the first row is mapped. A null id matches nothing because = NULL is never true,
          // so the result is null.
          if(_cursor.moveToFirst()) {
            final String _tmpStreamContainerId;
            _tmpStreamContainerId = _cursor.getString(_cursorIndexOfStreamContainerId);
            final ThemePayload _tmpTheme;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfTheme);
            _tmpTheme = __converters.themePayloadFromString(_tmp);
            final String _tmpETag;
            _tmpETag = _cursor.getString(_cursorIndexOfETag);
            _result = new ThemeEntity(_tmpStreamContainerId,_tmpTheme,_tmpETag);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query is released only when the callable is finalized, because each LiveData re-run
        // reuses the same bound query.
        _statement.release();
      }
    });
  }

  @Override
  public ThemeEntity getThemeByStreamContainerIdBlocking(final String id) {
    final String _sql = "SELECT * FROM theme WHERE stream_container_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Runs on the caller's thread. The query runs once and is released in the finally block
    // together with the cursor.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStreamContainerId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_container_id");
      final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "theme");
      final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
      final ThemeEntity _result;
      if(_cursor.moveToFirst()) {
        final String _tmpStreamContainerId;
        _tmpStreamContainerId = _cursor.getString(_cursorIndexOfStreamContainerId);
        final ThemePayload _tmpTheme;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTheme);
        _tmpTheme = __converters.themePayloadFromString(_tmp);
        final String _tmpETag;
        _tmpETag = _cursor.getString(_cursorIndexOfETag);
        _result = new ThemeEntity(_tmpStreamContainerId,_tmpTheme,_tmpETag);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object deleteThemes(final Continuation<? super Unit> continuation) {
    // The true flag runs the delete as a transaction on Room's coroutine path.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteThemes.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // The statement is released after the transaction ends, even on failure, so the shared
          // DELETE stays available for later calls.
          __preparedStmtOfDeleteThemes.release(_stmt);
        }
      }
    }, continuation);
  }
}
