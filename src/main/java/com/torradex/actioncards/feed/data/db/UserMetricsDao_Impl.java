/*
 * Stores, reads and deletes per-user metrics rows in user_metrics_table on top of Room. The insert
 * is blocking and runs in its own transaction. The delete and the lookup are suspend functions
 * that hand a Callable to CoroutinesRoom.execute and finish through the given Continuation.
 * Metrics cross the table boundary as JSON text: the converter turns them into a string on insert
 * and back into an object on read. The insert adapter, delete statement and converter are built
 * once in the constructor and reused by every call on the same database.
 */
package com.torradex.actioncards.feed.data.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torradex.actioncards.sdk.AACUserMetrics;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserMetricsDao_Impl extends UserMetricsDao {
  // Every statement and transaction here runs on this database; UserMetricsDatabase_Impl passes
  // itself in when it first builds the DAO.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserMetricsEntity> __insertionAdapterOfUserMetricsEntity;

  // Used in both directions, metrics to JSON in bind and JSON to metrics in getUserMetrics, so a
  // stored row reads back only if the two conversions agree.
  private final UserMetricsConverters __userMetricsConverters = new UserMetricsConverters();

  // Compiled once and shared; each delete acquires the statement and releases it in finally so the
  // next delete can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteUserMetrics;

  public UserMetricsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE keeps one row per user: new metrics overwrite the stored row and its eTag.
    this.__insertionAdapterOfUserMetricsEntity = new EntityInsertionAdapter<UserMetricsEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `user_metrics_table` (`userId`,`eTag`,`userMetrics`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserMetricsEntity value) {
        // Null fields are bound as SQL NULL; for userId the table's NOT NULL primary key column
        // then rejects the row.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getETag() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getETag());
        }
        // The metrics are stored as JSON text through the converter.
        final String _tmp = __userMetricsConverters.aacUserMetricsToJson(value.getUserMetrics());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteUserMetrics = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_metrics_table";
        return _query;
      }
    };
  }

  @Override
  public void insertUserMetrics(final UserMetricsEntity userMetrics) {
    // This insert blocks, so it first checks that no suspending Room transaction is in progress
    // before it opens its own.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserMetricsEntity.insert(userMetrics);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only when setTransactionSuccessful was reached; an exception from
      // insert skips that call, and the write is rolled back.
      __db.endTransaction();
    }
  }

  @Override
  public Object deleteUserMetrics(final Continuation<? super Unit> continuation) {
    // The true flag runs the callable inside a transaction on Room's executor, so the caller
    // suspends instead of blocking.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserMetrics.acquire();
        __db.beginTransaction();
        try {
          // Removes the metrics of every user.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteUserMetrics.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getUserMetrics(final String userId,
      final Continuation<? super UserMetricsEntity> continuation) {
    final String _sql = "SELECT * FROM user_metrics_table WHERE userId = ?";
    // Pooled query with one placeholder; it goes back to the pool in the callable's finally, after
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId binds NULL, and userId = NULL matches no row in SQL, so the lookup then
    // returns null.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The false flag runs the read without a wrapping transaction.
    return CoroutinesRoom.execute(__db, false, new Callable<UserMetricsEntity>() {
      @Override
      public UserMetricsEntity call() throws Exception {
        // No cursor copy and no cancellation signal are requested.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are found by name and throw if the table lacks a column.
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "eTag");
          final int _cursorIndexOfUserMetrics = CursorUtil.getColumnIndexOrThrow(_cursor, "userMetrics");
          final UserMetricsEntity _result;
          // Null when no row is stored for this user.
          if(_cursor.moveToFirst()) {
            final String _tmpUserId;
            // Read without a null check because the schema declares userId and userMetrics NOT
            // NULL; only eTag is nullable and checked.
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpETag;
            if (_cursor.isNull(_cursorIndexOfETag)) {
              _tmpETag = null;
            } else {
              _tmpETag = _cursor.getString(_cursorIndexOfETag);
            }
            final AACUserMetrics _tmpUserMetrics;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfUserMetrics);
            _tmpUserMetrics = __userMetricsConverters.jsonToAACUserMetrics(_tmp);
            // Only the first row is used; userId is the primary key, so at most one row can match.
            _result = new UserMetricsEntity(_tmpUserId,_tmpETag,_tmpUserMetrics);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
