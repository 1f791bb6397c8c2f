/*
 * Persists font records in font_family and reads them back by their src value. Inserts run as a
 * suspend transaction using INSERT OR REPLACE, with an id of 0 turned into NULL by nullif. Reads
 * either observe the first match for one src as LiveData, or fetch every row whose src is in a
 * given list as a suspend call. Both reads look up cursor columns by name and build a six-field
 * FontFamilyEntity.
 */
package com.torradex.actioncards.feed.data.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FontFamilyDao_Impl implements FontFamilyDao {
  private final RoomDatabase __db;

  // Binds all six columns of a FontFamilyEntity into the INSERT below; insertFontFamily is its
  // only caller here.
  private final EntityInsertionAdapter<FontFamilyEntity> __insertionAdapterOfFontFamilyEntity;

  public FontFamilyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFontFamilyEntity = new EntityInsertionAdapter<FontFamilyEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends NULL in place of an id of 0, so an entity with id 0 never writes a
        // literal 0 into font_family_id. Any other id, for example 12, is written as given and
        // replaces a row that conflicts with it.
        return "INSERT OR REPLACE INTO `font_family` (`font_family_id`,`name`,`weight`,`style`,`src`,`filePath`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FontFamilyEntity value) {
        // The id is always bound as a number, never as NULL, because the 0 case is handled by
        // nullif in the SQL.
        stmt.bindLong(1, value.getFontFamilyId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getWeight() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWeight());
        }
        if (value.getStyle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStyle());
        }
        if (value.getSrc() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSrc());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFilePath());
        }
      }
    };
  }

  @Override
  public Object insertFontFamily(final FontFamilyEntity fontFamily,
      final Continuation<? super Unit> continuation) {
    // Runs as a transaction on Room's coroutine path. If insert throws, setTransactionSuccessful
    // is skipped, so endTransaction rolls the insert back.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfFontFamilyEntity.insert(fontFamily);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public LiveData<FontFamilyEntity> getFontFamilyBySrc(final String src) {
    final String _sql = "SELECT * FROM font_family WHERE src = ?";
    // Pooled query bound once with src and reused on every re-run of the LiveData below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (src == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, src);
    }
    // Re-queried whenever font_family is invalidated, for example after insertFontFamily stores a
    // row with a matching src.
    return __db.getInvalidationTracker().createLiveData(new String[]{"font_family"}, false, new Callable<FontFamilyEntity>() {
      @Override
      public FontFamilyEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFontFamilyId = CursorUtil.getColumnIndexOrThrow(_cursor, "font_family_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
          final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
          final int _cursorIndexOfSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "src");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final FontFamilyEntity _result;
          // Only the first row is used, even if several fonts share the same src. No match, or a
          // null src, gives null.
          if(_cursor.moveToFirst()) {
            final int _tmpFontFamilyId;
            _tmpFontFamilyId = _cursor.getInt(_cursorIndexOfFontFamilyId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpWeight;
            _tmpWeight = _cursor.getString(_cursorIndexOfWeight);
            final String _tmpStyle;
            _tmpStyle = _cursor.getString(_cursorIndexOfStyle);
            final String _tmpSrc;
            _tmpSrc = _cursor.getString(_cursorIndexOfSrc);
            final String _tmpFilePath;
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            _result = new FontFamilyEntity(_tmpFontFamilyId,_tmpName,_tmpWeight,_tmpStyle,_tmpSrc,_tmpFilePath);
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
        // Released only when the callable is finalized, because every LiveData re-run needs the
        // same bound query.
        _statement.release();
      }
    });
  }

  @Override
  public Object getFontFamiliesBySourcesBlocking(final List<String> sources,
      final Continuation<? super List<FontFamilyEntity>> continuation) {
    // Builds an IN list with one placeholder per source. For a list of two sources the SQL becomes
    // SELECT * FROM font_family WHERE src IN (?,?), with arguments 1 and 2.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM font_family WHERE src IN (");
    // sources must not be null, since its size is read before anything else.
    final int _inputSize = sources.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds in list order starting at 1. A null item is bound as NULL, which IN never matches.
    for (String _item : sources) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The false flag runs this as a plain read through the coroutine path, not inside a
    // transaction.
    return CoroutinesRoom.execute(__db, false, new Callable<List<FontFamilyEntity>>() {
      @Override
      public List<FontFamilyEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFontFamilyId = CursorUtil.getColumnIndexOrThrow(_cursor, "font_family_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
          final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
          final int _cursorIndexOfSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "src");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          // Capacity is set to the row count up front. Every matching row is added, so when
          // nothing matches the result is an empty list, not null.
          final List<FontFamilyEntity> _result = new ArrayList<FontFamilyEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FontFamilyEntity _item_1;
            final int _tmpFontFamilyId;
            _tmpFontFamilyId = _cursor.getInt(_cursorIndexOfFontFamilyId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpWeight;
            _tmpWeight = _cursor.getString(_cursorIndexOfWeight);
            final String _tmpStyle;
            _tmpStyle = _cursor.getString(_cursorIndexOfStyle);
            final String _tmpSrc;
            _tmpSrc = _cursor.getString(_cursorIndexOfSrc);
            final String _tmpFilePath;
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            _item_1 = new FontFamilyEntity(_tmpFontFamilyId,_tmpName,_tmpWeight,_tmpStyle,_tmpSrc,_tmpFilePath);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released as soon as this single run finishes, because this query is not observed.
          _statement.release();
        }
      }
    }, continuation);
  }
}
