/*
 * Stores and reads rows of the stream_container table, each holding a container id, a CardFeed
 * turned into a string by Converters, and an etag. Writes go through an insertion adapter or one
 * of two shared prepared statements, and each write runs inside a transaction. Reads bind the id
 * to a pooled query and map the first row back into a StreamContainer, or return null when no row
 * matches. Reads come in three forms: LiveData that re-runs the query whenever stream_container
 * changes, a suspend call run through CoroutinesRoom, and a blocking call on the caller's thread.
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

import com.torradex.actioncards.feed.data.model.CardFeed;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CardFeedDao_Impl extends CardFeedDao {
  // Database that every statement and transaction here runs against; its invalidation tracker also
  // drives the LiveData reads.
  private final RoomDatabase __db;

  // Binds a StreamContainer into the INSERT below; insertStreamContainer is its only caller in
  // this class.
  private final EntityInsertionAdapter<StreamContainer> __insertionAdapterOfStreamContainer;

  // Turns a CardFeed into the string stored in card_feed and back again; the insert, the update
  // and all three reads share this one instance.
  private final Converters __converters = new Converters();

  // One compiled UPDATE that is reused across calls; each acquire must be matched by a release in
  // a finally block so the next caller can take the statement.
  private final SharedSQLiteStatement __preparedStmtOfUpdateStreamContainerCardFeed;

  private final SharedSQLiteStatement __preparedStmtOfDeleteStreamContainers;

  public CardFeedDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStreamContainer = new EntityInsertionAdapter<StreamContainer>(__db) {
      @Override
      public String createQuery() {
        // A row that conflicts on a key with an existing row replaces it, so inserting the same
        // container twice leaves the newer feed and etag in place.
        return "INSERT OR REPLACE INTO `stream_container` (`container_id`,`card_feed`,`etag`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StreamContainer value) {
        // Parameters are 1-based and must follow the column order of the INSERT: container id,
        // converted feed, etag. Null values are bound as SQL NULL instead of throwing.
        if (value.getContainerId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getContainerId());
        }
        final String _tmp;
        _tmp = __converters.cardFeedToString(value.getCardFeed());
        // If the converter returns null, the column gets NULL, and the reads below then pass that
        // null back through cardFeedFromString.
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
    this.__preparedStmtOfUpdateStreamContainerCardFeed = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE stream_container SET card_feed = ? WHERE container_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteStreamContainers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM stream_container";
        return _query;
      }
    };
  }

  @Override
  public void insertStreamContainer(final StreamContainer streamContainer) {
    // This is a blocking write, so Room throws here if the current thread is inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is never reached, so endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfStreamContainer.insert(streamContainer);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object updateStreamContainerCardFeed(final CardFeed cardFeed, final String streamContainerId,
      final Continuation<? super Unit> continuation) {
    // The true flag makes Room run the callable as a transaction on its coroutine path. The Object
    // returned is the suspend result, delivered through the continuation.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStreamContainerCardFeed.acquire();
        int _argIndex = 1;
        final String _tmp;
        _tmp = __converters.cardFeedToString(cardFeed);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _tmp);
        }
        // Parameter 1 is the new feed and parameter 2 is the WHERE id. For id "c1", only the row
        // whose container_id is "c1" is rewritten. An unmatched id, or a null one (since = NULL is
        // never true), updates zero rows without error, and the returned count is ignored.
        _argIndex = 2;
        if (streamContainerId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, streamContainerId);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // The statement is released after the transaction ends, whether the update committed or
          // threw, which frees the shared statement for the next caller.
          __preparedStmtOfUpdateStreamContainerCardFeed.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteStreamContainers(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStreamContainers.acquire();
        __db.beginTransaction();
        try {
          // Removes every row of stream_container in one transaction. Any LiveData built below
          // then re-runs and emits null.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteStreamContainers.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public LiveData<StreamContainer> getStreamContainer(final String streamContainerId) {
    final String _sql = "SELECT * FROM stream_container WHERE container_id = ?";
    // Borrows a pooled query sized for one argument. It is bound once here and reused on every
    // LiveData re-run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (streamContainerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, streamContainerId);
    }
    // The LiveData re-runs the callable each time stream_container is invalidated, so any insert,
    // update or delete above pushes a fresh value to active observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"stream_container"}, false, new Callable<StreamContainer>() {
      @Override
      public StreamContainer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfContainerId = CursorUtil.getColumnIndexOrThrow(_cursor, "container_id");
          final int _cursorIndexOfCardFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "card_feed");
          final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
          final StreamContainer _result;
          // Only the first row is mapped. No match, including a null id, yields null.
          if(_cursor.moveToFirst()) {
            final String _tmpContainerId;
            _tmpContainerId = _cursor.getString(_cursorIndexOfContainerId);
            final CardFeed _tmpCardFeed;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfCardFeed);
            _tmpCardFeed = __converters.cardFeedFromString(_tmp);
            final String _tmpETag;
            _tmpETag = _cursor.getString(_cursorIndexOfETag);
            _result = new StreamContainer(_tmpContainerId,_tmpCardFeed,_tmpETag);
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
        // The query is released only when the callable is finalized, because the same bound query
        // has to survive every re-run for as long as the LiveData lives.
        _statement.release();
      }
    });
  }

  @Override
  public Object getStreamContainerAsync(final String streamContainerId,
      final Continuation<? super StreamContainer> continuation) {
    final String _sql = "SELECT * FROM stream_container WHERE container_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (streamContainerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, streamContainerId);
    }
    // The false flag runs this read outside a transaction. The query runs once, so the finally
    // block below releases it right away.
    return CoroutinesRoom.execute(__db, false, new Callable<StreamContainer>() {
      @Override
      public StreamContainer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfContainerId = CursorUtil.getColumnIndexOrThrow(_cursor, "container_id");
          final int _cursorIndexOfCardFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "card_feed");
          final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
          final StreamContainer _result;
          if(_cursor.moveToFirst()) {
            final String _tmpContainerId;
            _tmpContainerId = _cursor.getString(_cursorIndexOfContainerId);
            final CardFeed _tmpCardFeed;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfCardFeed);
            _tmpCardFeed = __converters.cardFeedFromString(_tmp);
            final String _tmpETag;
            _tmpETag = _cursor.getString(_cursorIndexOfETag);
            _result = new StreamContainer(_tmpContainerId,_tmpCardFeed,_tmpETag);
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

  @Override
  public StreamContainer getStreamContainerBlocking(final String streamContainerId) {
    final String _sql = "SELECT * FROM stream_container WHERE container_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (streamContainerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, streamContainerId);
    }
    // Runs on the caller's thread and maps rows the same way as the LiveData read. The query is
    // released as soon as the cursor closes.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfContainerId = CursorUtil.getColumnIndexOrThrow(_cursor, "container_id");
      final int _cursorIndexOfCardFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "card_feed");
      final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
      final StreamContainer _result;
      if(_cursor.moveToFirst()) {
        final String _tmpContainerId;
        _tmpContainerId = _cursor.getString(_cursorIndexOfContainerId);
        final CardFeed _tmpCardFeed;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfCardFeed);
        _tmpCardFeed = __converters.cardFeedFromString(_tmp);
        final String _tmpETag;
        _tmpETag = _cursor.getString(_cursorIndexOfETag);
        _result = new StreamContainer(_tmpContainerId,_tmpCardFeed,_tmpETag);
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
  public LiveData<StreamContainer> getStreamContainerId(final String streamContainerId) {
    // The columns are listed in a different order from SELECT *, but the indexes below are looked
    // up by name, so the mapping is unaffected.
    final String _sql = "SELECT etag, container_id, card_feed FROM stream_container WHERE container_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (streamContainerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, streamContainerId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"stream_container"}, false, new Callable<StreamContainer>() {
      @Override
      public StreamContainer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
          final int _cursorIndexOfContainerId = CursorUtil.getColumnIndexOrThrow(_cursor, "container_id");
          final int _cursorIndexOfCardFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "card_feed");
          final StreamContainer _result;
          if(_cursor.moveToFirst()) {
            final String _tmpETag;
            _tmpETag = _cursor.getString(_cursorIndexOfETag);
            final String _tmpContainerId;
            _tmpContainerId = _cursor.getString(_cursorIndexOfContainerId);
            final CardFeed _tmpCardFeed;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfCardFeed);
            _tmpCardFeed = __converters.cardFeedFromString(_tmp);
            // The constructor takes id, feed, etag in that order, whatever order the columns were
            // read in.
            _result = new StreamContainer(_tmpContainerId,_tmpCardFeed,_tmpETag);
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
        _statement.release();
      }
    });
  }
}
