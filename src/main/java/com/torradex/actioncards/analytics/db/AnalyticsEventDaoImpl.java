/*
 * Stores analytics events in one SQLite table through Room and reads them back. Each event's
 * nested context objects are flattened into one 27-column row on write and rebuilt from those
 * columns on read. Inserting and deleting by identifier are Kotlin suspend calls that
 * CoroutinesRoom runs inside a database transaction. Reading every event is a blocking call on the
 * caller's thread. One MapJsonConverter turns the two map-valued properties into JSON text on
 * write and back into maps on read, so both paths depend on its format. The insert column list,
 * the bind indexes and the column names looked up on read must all change together.
 */
package com.torradex.actioncards.analytics.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torradex.actioncards.analytics.model.AnalyticsEvent;
import com.torradex.actioncards.analytics.model.AnalyticsEventList;
import com.torradex.actioncards.analytics.model.CardContext;
import com.torradex.actioncards.analytics.model.EventContext;
import com.torradex.actioncards.analytics.model.Properties;
import com.torradex.actioncards.analytics.model.SdkContext;
import com.torradex.actioncards.analytics.model.StreamContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class AnalyticsEventDaoImpl implements AnalyticsEventDao {
  /**
   * Every statement here is compiled and run against this database, and it supplies the
   * beginTransaction, setTransactionSuccessful and endTransaction calls the suspend methods wrap
   * around their work.
   */
  private final RoomDatabase database;

  /**
   * Pairs the insert SQL with the rule for binding one event to it. insertEvent hands each event
   * to this adapter.
   */
  private final EntityInsertionAdapter<AnalyticsEvent> insertionAdapter;

  /**
   * The same converter instance serves the write path in bind and the read path in getAllEvents,
   * so a map written with mapToJson or stringMapToJson is parsed back by jsonToAnyMap or
   * jsonToStringMap.
   */
  private final MapJsonConverter converter = new MapJsonConverter();

  public AnalyticsEventDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<AnalyticsEvent>(database) {
      @Override
      public String createQuery() {
        // OR IGNORE makes SQLite skip, without raising an error, a row that would break a
        // constraint on the table. An event whose key already exists therefore leaves the stored
        // row untouched, and insertEvent still completes normally.
        return "INSERT OR IGNORE INTO `analytics_event` (`siteId`,`eventName`,`userId`,`identifier`,`timestamp`,`subviewId`,`subviewTitle`,`subviewLevel`,`linkMethod`,`url`,`payload`,`resolvedVariables`,`reason`,`message`,`source`,`path`,`statusCode`,`cardPositionInStream`,`streamLength`,`streamLengthVisible`,`displayMode`,`cardInstanceId`,`cardInstanceStatus`,`cardPresentation`,`cardViewState`,`userLocalTimestamp`,`containerId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder indexes are 1-based and follow the column list in createQuery. Indexes 1–5
      // hold the event's own fields, 6–17 come from Properties, 18–21 from StreamContext, 22–25
      // from CardContext, 26 from EventContext and 27 from SdkContext. Every index gets either a
      // value or NULL on every path through this method.
      @Override
      public void bind(SupportSQLiteStatement statement, AnalyticsEvent entity) {
        if (entity.getSiteId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getSiteId());
        }
        if (entity.getEventName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getEventName());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUserId());
        }
        if (entity.getIdentifier() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getIdentifier());
        }
        if (entity.getTimestamp() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getTimestamp());
        }
        // A null Properties is stored as twelve NULL columns. On read, twelve NULLs rebuild a null
        // Properties, so a Properties whose fields are all null comes back as null rather than as
        // an object of nulls.
        final Properties _tmpProperties = entity.getProperties();
        if (_tmpProperties != null) {
          if (_tmpProperties.getSubviewId() == null) {
            statement.bindNull(6);
          } else {
            statement.bindString(6, _tmpProperties.getSubviewId());
          }
          if (_tmpProperties.getSubviewTitle() == null) {
            statement.bindNull(7);
          } else {
            statement.bindString(7, _tmpProperties.getSubviewTitle());
          }
          if (_tmpProperties.getSubviewLevel() == null) {
            statement.bindNull(8);
          } else {
            // The Integer is unboxed and widened to long for bindLong. getAllEvents reads the
            // column back with getInt.
            statement.bindLong(8, _tmpProperties.getSubviewLevel());
          }
          if (_tmpProperties.getLinkMethod() == null) {
            statement.bindNull(9);
          } else {
            statement.bindString(9, _tmpProperties.getLinkMethod());
          }
          if (_tmpProperties.getUrl() == null) {
            statement.bindNull(10);
          } else {
            statement.bindString(10, _tmpProperties.getUrl());
          }
          // The general-purpose payload map is stored as JSON text. If the converter returns null,
          // the column is stored as NULL.
          final String _tmp = converter.mapToJson(_tmpProperties.getPayload());
          if (_tmp == null) {
            statement.bindNull(11);
          } else {
            statement.bindString(11, _tmp);
          }
          // The string-to-string map uses its own converter method, and getAllEvents reverses it
          // with jsonToStringMap.
          final String _tmp_1 = converter.stringMapToJson(_tmpProperties.getResolvedVariables());
          if (_tmp_1 == null) {
            statement.bindNull(12);
          } else {
            statement.bindString(12, _tmp_1);
          }
          if (_tmpProperties.getReason() == null) {
            statement.bindNull(13);
          } else {
            statement.bindString(13, _tmpProperties.getReason());
          }
          if (_tmpProperties.getMessage() == null) {
            statement.bindNull(14);
          } else {
            statement.bindString(14, _tmpProperties.getMessage());
          }
          if (_tmpProperties.getSource() == null) {
            statement.bindNull(15);
          } else {
            statement.bindString(15, _tmpProperties.getSource());
          }
          if (_tmpProperties.getPath() == null) {
            statement.bindNull(16);
          } else {
            statement.bindString(16, _tmpProperties.getPath());
          }
          if (_tmpProperties.getStatusCode() == null) {
            statement.bindNull(17);
          } else {
            statement.bindLong(17, _tmpProperties.getStatusCode());
          }
        } else {
          // With no Properties, each of its twelve columns is still bound so that no placeholder
          // is left without a value.
          statement.bindNull(6);
          statement.bindNull(7);
          statement.bindNull(8);
          statement.bindNull(9);
          statement.bindNull(10);
          statement.bindNull(11);
          statement.bindNull(12);
          statement.bindNull(13);
          statement.bindNull(14);
          statement.bindNull(15);
          statement.bindNull(16);
          statement.bindNull(17);
        }
        // StreamContext follows the same scheme as Properties. It uses four columns, three of them
        // integers bound with bindLong, and all four are NULL when the context itself is null.
        final StreamContext _tmpStreamContext = entity.getStreamContext();
        if (_tmpStreamContext != null) {
          if (_tmpStreamContext.getCardPositionInStream() == null) {
            statement.bindNull(18);
          } else {
            statement.bindLong(18, _tmpStreamContext.getCardPositionInStream());
          }
          if (_tmpStreamContext.getStreamLength() == null) {
            statement.bindNull(19);
          } else {
            statement.bindLong(19, _tmpStreamContext.getStreamLength());
          }
          if (_tmpStreamContext.getStreamLengthVisible() == null) {
            statement.bindNull(20);
          } else {
            statement.bindLong(20, _tmpStreamContext.getStreamLengthVisible());
          }
          if (_tmpStreamContext.getDisplayMode() == null) {
            statement.bindNull(21);
          } else {
            statement.bindString(21, _tmpStreamContext.getDisplayMode());
          }
        } else {
          statement.bindNull(18);
          statement.bindNull(19);
          statement.bindNull(20);
          statement.bindNull(21);
        }
        // CardContext fills four text columns. A null context and a context whose four fields are
        // all null produce the same stored row.
        final CardContext _tmpCardContext = entity.getCardContext();
        if (_tmpCardContext != null) {
          if (_tmpCardContext.getCardInstanceId() == null) {
            statement.bindNull(22);
          } else {
            statement.bindString(22, _tmpCardContext.getCardInstanceId());
          }
          if (_tmpCardContext.getCardInstanceStatus() == null) {
            statement.bindNull(23);
          } else {
            statement.bindString(23, _tmpCardContext.getCardInstanceStatus());
          }
          if (_tmpCardContext.getCardPresentation() == null) {
            statement.bindNull(24);
          } else {
            statement.bindString(24, _tmpCardContext.getCardPresentation());
          }
          if (_tmpCardContext.getCardViewState() == null) {
            statement.bindNull(25);
          } else {
            statement.bindString(25, _tmpCardContext.getCardViewState());
          }
        } else {
          statement.bindNull(22);
          statement.bindNull(23);
          statement.bindNull(24);
          statement.bindNull(25);
        }
        // EventContext contributes only userLocalTimestamp. A missing context and a context with a
        // null timestamp are both stored as NULL in column 26, and getAllEvents turns either one
        // back into a null EventContext.
        final EventContext _tmpEventContext = entity.getEventContext();
        String _tmp_2;
        if (_tmpEventContext != null) {
          _tmp_2 = _tmpEventContext.getUserLocalTimestamp();
        } else {
          _tmp_2 = null;
        }
        if (_tmp_2 == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, _tmp_2);
        }
        // SdkContext works the same way through containerId in column 27. A null containerId is
        // read back as a null SdkContext, not as an SdkContext holding null.
        final SdkContext _tmpSdkContext = entity.getSdkContext();
        String _tmp_3;
        if (_tmpSdkContext != null) {
          _tmp_3 = _tmpSdkContext.getContainerId();
        } else {
          _tmp_3 = null;
        }
        if (_tmp_3 == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, _tmp_3);
        }
      }
    };
    // Delete-all statement; created but not kept.
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM analytics_event";
      }
    };
  }

  /**
   * Runs the interface's default body held in DefaultImpls, passing this DAO so that body can call
   * the other methods here.
   */
  @Override
  public AnalyticsEventList getEventList() {
    return AnalyticsEventDao.DefaultImpls.getEventList(this);
  }

  /**
   * The Object return value and the Continuation parameter are how a Kotlin suspend function
   * appears to Java. Passing true to CoroutinesRoom.execute asks Room to run the Callable as a
   * transactional database call away from the caller's thread and to resume $completion with Unit.
   */
  @Override
  public Object insertEvent(final AnalyticsEvent event,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back. The exception then reaches the caller through the coroutine.
        database.beginTransaction();
        try {
          insertionAdapter.insert(event);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Builds one DELETE with one placeholder per id. For ids ["a","b","c"] the SQL is DELETE FROM
   * analytics_event WHERE identifier IN (?,?,?), with a bound at index 1, b at 2 and c at 3.
   */
  @Override
  public Object deleteEventsByIds(final List<String> ids,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM analytics_event WHERE identifier IN (");
        // ids.size() fixes the placeholder count, so the list must hold the same number of
        // elements when the bind loop below walks it. An empty list yields zero placeholders.
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The SQL text depends on the list length, so a new statement is compiled on each call
        // instead of being kept like the insert statement.
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : ids) {
          // A null id is bound as SQL NULL. Under SQL's IN comparison, NULL matches no row, even
          // one whose identifier is NULL.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        // Only the execution runs inside the explicit transaction. If it throws, endTransaction
        // runs without the success mark and no rows are removed.
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * A blocking read of every row, mapped back into AnalyticsEvent objects. The query has no ORDER
   * BY, so the list follows whatever order SQLite returns rows in.
   */
  @Override
  public List<AnalyticsEvent> getAllEvents() {
    final String _sql = "SELECT * from analytics_event";
    // Zero is the number of bind arguments, because this query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's check that this blocking read is not being made from inside a suspending transaction
    // on the current thread.
    database.assertNotSuspendingTransaction();
    // false and null mean the cursor is not copied into memory first and no cancellation signal is
    // attached.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Each column index is resolved by name once, before the row loop. A column missing from the
      // table makes CursorUtil throw an IllegalArgumentException here rather than partway through
      // the rows.
      final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfSubviewId = CursorUtil.getColumnIndexOrThrow(_cursor, "subviewId");
      final int _cursorIndexOfSubviewTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subviewTitle");
      final int _cursorIndexOfSubviewLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "subviewLevel");
      final int _cursorIndexOfLinkMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "linkMethod");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
      final int _cursorIndexOfResolvedVariables = CursorUtil.getColumnIndexOrThrow(_cursor, "resolvedVariables");
      final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfStatusCode = CursorUtil.getColumnIndexOrThrow(_cursor, "statusCode");
      final int _cursorIndexOfCardPositionInStream = CursorUtil.getColumnIndexOrThrow(_cursor, "cardPositionInStream");
      final int _cursorIndexOfStreamLength = CursorUtil.getColumnIndexOrThrow(_cursor, "streamLength");
      final int _cursorIndexOfStreamLengthVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "streamLengthVisible");
      final int _cursorIndexOfDisplayMode = CursorUtil.getColumnIndexOrThrow(_cursor, "displayMode");
      final int _cursorIndexOfCardInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardInstanceId");
      final int _cursorIndexOfCardInstanceStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cardInstanceStatus");
      final int _cursorIndexOfCardPresentation = CursorUtil.getColumnIndexOrThrow(_cursor, "cardPresentation");
      final int _cursorIndexOfCardViewState = CursorUtil.getColumnIndexOrThrow(_cursor, "cardViewState");
      final int _cursorIndexOfUserLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "userLocalTimestamp");
      final int _cursorIndexOfContainerId = CursorUtil.getColumnIndexOrThrow(_cursor, "containerId");
      // The list is presized to the cursor's row count, so it does not grow while rows are added.
      final List<AnalyticsEvent> _result = new ArrayList<AnalyticsEvent>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AnalyticsEvent _item;
        final String _tmpSiteId;
        _tmpSiteId = _cursor.getString(_cursorIndexOfSiteId);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        final String _tmpTimestamp;
        _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
        final Properties _tmpProperties;
        // The Properties object is rebuilt only if at least one of its twelve columns is non-NULL.
        // For example, a row with only statusCode = 404 gives a Properties whose other eleven
        // fields are null.
        if (_cursor.isNull(_cursorIndexOfSubviewId) && _cursor.isNull(_cursorIndexOfSubviewTitle) && _cursor.isNull(_cursorIndexOfSubviewLevel) && _cursor.isNull(_cursorIndexOfLinkMethod) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfPayload) && _cursor.isNull(_cursorIndexOfResolvedVariables) && _cursor.isNull(_cursorIndexOfReason) && _cursor.isNull(_cursorIndexOfMessage) && _cursor.isNull(_cursorIndexOfSource) && _cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfStatusCode)) {
          _tmpProperties = null;
        } else {
          final String _tmpSubviewId;
          if (_cursor.isNull(_cursorIndexOfSubviewId)) {
            _tmpSubviewId = null;
          } else {
            _tmpSubviewId = _cursor.getString(_cursorIndexOfSubviewId);
          }
          final String _tmpSubviewTitle;
          if (_cursor.isNull(_cursorIndexOfSubviewTitle)) {
            _tmpSubviewTitle = null;
          } else {
            _tmpSubviewTitle = _cursor.getString(_cursorIndexOfSubviewTitle);
          }
          final Integer _tmpSubviewLevel;
          // Nullable integer columns are checked with isNull first so that a NULL stays a null
          // Integer instead of being read as 0.
          if (_cursor.isNull(_cursorIndexOfSubviewLevel)) {
            _tmpSubviewLevel = null;
          } else {
            _tmpSubviewLevel = _cursor.getInt(_cursorIndexOfSubviewLevel);
          }
          final String _tmpLinkMethod;
          if (_cursor.isNull(_cursorIndexOfLinkMethod)) {
            _tmpLinkMethod = null;
          } else {
            _tmpLinkMethod = _cursor.getString(_cursorIndexOfLinkMethod);
          }
          final String _tmpUrl;
          if (_cursor.isNull(_cursorIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
          }
          final Map<String, Object> _tmpPayload;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfPayload)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfPayload);
          }
          // The payload text, possibly null, is handed straight to the converter, so how a NULL
          // column becomes a map is up to jsonToAnyMap.
          _tmpPayload = converter.jsonToAnyMap(_tmp);
          final Map<String, String> _tmpResolvedVariables;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfResolvedVariables)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfResolvedVariables);
          }
          _tmpResolvedVariables = converter.jsonToStringMap(_tmp_1);
          final String _tmpReason;
          if (_cursor.isNull(_cursorIndexOfReason)) {
            _tmpReason = null;
          } else {
            _tmpReason = _cursor.getString(_cursorIndexOfReason);
          }
          final String _tmpMessage;
          if (_cursor.isNull(_cursorIndexOfMessage)) {
            _tmpMessage = null;
          } else {
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
          }
          final String _tmpSource;
          if (_cursor.isNull(_cursorIndexOfSource)) {
            _tmpSource = null;
          } else {
            _tmpSource = _cursor.getString(_cursorIndexOfSource);
          }
          final String _tmpPath;
          if (_cursor.isNull(_cursorIndexOfPath)) {
            _tmpPath = null;
          } else {
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
          }
          final Integer _tmpStatusCode;
          if (_cursor.isNull(_cursorIndexOfStatusCode)) {
            _tmpStatusCode = null;
          } else {
            _tmpStatusCode = _cursor.getInt(_cursorIndexOfStatusCode);
          }
          // The arguments are in the Properties constructor's positional order, which must match
          // the field order bind reads them from.
          _tmpProperties = new Properties(_tmpSubviewId,_tmpSubviewTitle,_tmpSubviewLevel,_tmpLinkMethod,_tmpUrl,_tmpPayload,_tmpResolvedVariables,_tmpReason,_tmpMessage,_tmpSource,_tmpPath,_tmpStatusCode);
        }
        final StreamContext _tmpStreamContext;
        // StreamContext, like CardContext below, becomes null when all four of its columns are
        // NULL. Otherwise each column becomes a value or a null field.
        if (_cursor.isNull(_cursorIndexOfCardPositionInStream) && _cursor.isNull(_cursorIndexOfStreamLength) && _cursor.isNull(_cursorIndexOfStreamLengthVisible) && _cursor.isNull(_cursorIndexOfDisplayMode)) {
          _tmpStreamContext = null;
        } else {
          final Integer _tmpCardPositionInStream;
          if (_cursor.isNull(_cursorIndexOfCardPositionInStream)) {
            _tmpCardPositionInStream = null;
          } else {
            _tmpCardPositionInStream = _cursor.getInt(_cursorIndexOfCardPositionInStream);
          }
          final Integer _tmpStreamLength;
          if (_cursor.isNull(_cursorIndexOfStreamLength)) {
            _tmpStreamLength = null;
          } else {
            _tmpStreamLength = _cursor.getInt(_cursorIndexOfStreamLength);
          }
          final Integer _tmpStreamLengthVisible;
          if (_cursor.isNull(_cursorIndexOfStreamLengthVisible)) {
            _tmpStreamLengthVisible = null;
          } else {
            _tmpStreamLengthVisible = _cursor.getInt(_cursorIndexOfStreamLengthVisible);
          }
          final String _tmpDisplayMode;
          if (_cursor.isNull(_cursorIndexOfDisplayMode)) {
            _tmpDisplayMode = null;
          } else {
            _tmpDisplayMode = _cursor.getString(_cursorIndexOfDisplayMode);
          }
          _tmpStreamContext = new StreamContext(_tmpCardPositionInStream,_tmpStreamLength,_tmpStreamLengthVisible,_tmpDisplayMode);
        }
        final CardContext _tmpCardContext;
        if (_cursor.isNull(_cursorIndexOfCardInstanceId) && _cursor.isNull(_cursorIndexOfCardInstanceStatus) && _cursor.isNull(_cursorIndexOfCardPresentation) && _cursor.isNull(_cursorIndexOfCardViewState)) {
          _tmpCardContext = null;
        } else {
          final String _tmpCardInstanceId;
          if (_cursor.isNull(_cursorIndexOfCardInstanceId)) {
            _tmpCardInstanceId = null;
          } else {
            _tmpCardInstanceId = _cursor.getString(_cursorIndexOfCardInstanceId);
          }
          final String _tmpCardInstanceStatus;
          if (_cursor.isNull(_cursorIndexOfCardInstanceStatus)) {
            _tmpCardInstanceStatus = null;
          } else {
            _tmpCardInstanceStatus = _cursor.getString(_cursorIndexOfCardInstanceStatus);
          }
          final String _tmpCardPresentation;
          if (_cursor.isNull(_cursorIndexOfCardPresentation)) {
            _tmpCardPresentation = null;
          } else {
            _tmpCardPresentation = _cursor.getString(_cursorIndexOfCardPresentation);
          }
          final String _tmpCardViewState;
          if (_cursor.isNull(_cursorIndexOfCardViewState)) {
            _tmpCardViewState = null;
          } else {
            _tmpCardViewState = _cursor.getString(_cursorIndexOfCardViewState);
          }
          _tmpCardContext = new CardContext(_tmpCardInstanceId,_tmpCardInstanceStatus,_tmpCardPresentation,_tmpCardViewState);
        }
        final EventContext _tmpEventContext;
        // Unlike the grouped contexts, EventContext depends on its single column, and a non-NULL
        // timestamp is always wrapped in a new EventContext.
        if (!_cursor.isNull(_cursorIndexOfUserLocalTimestamp)) {
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfUserLocalTimestamp);
          _tmpEventContext = new EventContext(_tmp_2);
        } else {
          _tmpEventContext = null;
        }
        final SdkContext _tmpSdkContext;
        if (!_cursor.isNull(_cursorIndexOfContainerId)) {
          final String _tmp_3;
          _tmp_3 = _cursor.getString(_cursorIndexOfContainerId);
          _tmpSdkContext = new SdkContext(_tmp_3);
        } else {
          _tmpSdkContext = null;
        }
        // The eighth constructor argument has no column in this table and is always passed as
        // null. The identifier and timestamp columns are read first but placed last in the
        // argument order.
        _item = new AnalyticsEvent(_tmpSiteId,_tmpEventName,_tmpUserId,_tmpProperties,_tmpStreamContext,_tmpCardContext,_tmpEventContext,null,_tmpSdkContext,_tmpIdentifier,_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
