/*
 * Shared helpers for the DAO classes in this package. Values are bound to 1-based statement
 * parameters by their runtime type, and columns are looked up by name, throwing when one is
 * missing. read runs a RoomSQLiteQuery through a RowReader, collecting one object per row and
 * always closing the cursor. statement and read work as a pair: statement acquires a pooled query,
 * and read releases it when asked.
 */
package app.db.dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.ArrayList;
import java.util.List;

/** What the hand-written DAO implementations share: binding values, reading rows and columns. */
final class DaoQueries {
  private DaoQueries() {
  }

  interface RowReader<T> {
    T read(Cursor cursor);
  }

  /**
   * null binds NULL, a String binds a string, and a Float or Double binds a double. Any other
   * value is cast to Number and bound as a long, so Integer 7 binds 7, while a Boolean would throw
   * ClassCastException.
   */
  static void bindNullable(final SupportSQLiteStatement statement, final int index, final Object value) {
    if (value == null) {
      statement.bindNull(index);
    } else if (value instanceof String) {
      statement.bindString(index, (String) value);
    } else if (value instanceof Float || value instanceof Double) {
      statement.bindDouble(index, ((Number) value).doubleValue());
    } else {
      statement.bindLong(index, ((Number) value).longValue());
    }
  }

  /** Binds the values in order, from the first parameter on. */
  static void bindAll(final SupportSQLiteStatement statement, final Object... values) {
    for (int i = 0; i < values.length; i++) {
      // Parameters count from 1, so values[0] goes to parameter 1.
      bindNullable(statement, i + 1, values[i]);
    }
  }

  static int column(final Cursor cursor, final String name) {
    return CursorUtil.getColumnIndexOrThrow(cursor, name);
  }

  static Long longOrNull(final Cursor cursor, final String name) {
    final int index = column(cursor, name);
    // SQL NULL gives null, not 0.
    return cursor.isNull(index) ? null : cursor.getLong(index);
  }

  static String stringOrNull(final Cursor cursor, final String name) {
    final int index = column(cursor, name);
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  /** A query with its arguments bound in order. */
  static RoomSQLiteQuery statement(final String sql, final long... args) {
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, args.length);
    for (int i = 0; i < args.length; i++) {
      statement.bindLong(i + 1, args[i]);
    }
    return statement;
  }

  /** Reads every row; the statement is released afterwards unless it is kept for re-runs. */
  static <T> List<T> read(final RoomDatabase database, final RoomSQLiteQuery statement, final RowReader<T> reader,
      final boolean release) {
    final Cursor cursor = DBUtil.query(database, statement, false, null);
    try {
      final List<T> result = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        result.add(reader.read(cursor));
      }
      return result;
    } finally {
      cursor.close();
      if (release) {
        statement.release();
      }
    }
  }
}
