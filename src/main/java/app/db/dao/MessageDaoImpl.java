/*
 * Reads and writes rows of the Messages and ConstantsConfig tables through Room. The constructor
 * builds one statement adapter per write (insert-or-replace for messages, delete-by-id for
 * messages and configs), and every method shares the single RoomDatabase passed in. getConfig runs
 * a blocking query on the calling thread, while the message methods are suspending calls that hand
 * their work to CoroutinesRoom.execute. upsertMessage instead runs TempDao.upsertInTransaction
 * inside a Room transaction.
 */
package app.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.fan.core.data.local.dao.TempDao;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import app.fitness.model.ConstantsConfig;
import app.fitness.model.Messages;

/**
 * Data access for Messages and ConstantsConfig rows. Each write is wrapped on its own, between
 * beginTransaction() and endTransaction().
 */
public final class MessageDaoImpl extends TempDao {
  /**
   * Shared by all adapters and queries; each adapter was created against this same database.
   */
  public final RoomDatabase database;
  public final EntityInsertionAdapter<Messages> insertAdapter;
  public final EntityDeletionOrUpdateAdapter<Messages> deleteMessageAdapter;
  public final EntityDeletionOrUpdateAdapter< ConstantsConfig> deleteConfigAdapter;

  public MessageDaoImpl(RoomDatabase roomDatabaseHandle) {
    this.database = roomDatabaseHandle;

    new AtomicBoolean(false);
    new AtomicBoolean(false);
    new AtomicBoolean(false);

    // Binds id, lastSynced and textJson in that order, with a null textJson bound as NULL. A
    // row with the same id is replaced.
    this.insertAdapter = new EntityInsertionAdapter<Messages>(roomDatabaseHandle) {
      public void bind(SupportSQLiteStatement statement, Messages item) {
        Messages entity = item;
        // Placeholders are 1-based and follow the column order in createQuery, so the id goes to
        // index 1.
        statement.bindLong(1, (long) entity.id);
        statement.bindLong(2, entity.lastSynced);
        String str = entity.textJson;
        if (str == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, str);
        }
      }

      public String createQuery() {
        return "INSERT OR REPLACE INTO `Messages` (`id`,`lastSynced`,`textJson`) VALUES (?,?,?)";
      }
    };

    new AtomicBoolean(false);
    // Binds only the id, so any other field of the passed message has no effect on which row is
    // deleted.
    this.deleteMessageAdapter = new EntityDeletionOrUpdateAdapter<Messages>(roomDatabaseHandle) {
      public void bind(SupportSQLiteStatement statement, Messages item) {
        statement.bindLong(1, (long) item.id);
      }

      public String createQuery() {
        return "DELETE FROM `Messages` WHERE `id` = ?";
      }
    };
    // handle() binds the config's id and runs the delete below.
    this.deleteConfigAdapter = new EntityDeletionOrUpdateAdapter<ConstantsConfig>(roomDatabaseHandle) {
      public void bind(SupportSQLiteStatement statement, ConstantsConfig item) {
        String str = item.id;
        // A null id binds NULL. Since `id = NULL` never matches, nothing is deleted in that
        // case.
        if (str == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, str);
        }
      }

      public String createQuery() {
        return "DELETE FROM `ConstantsConfig` WHERE `id` = ?";
      }
    };

    new AtomicBoolean(false);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
  }



  /**
   * Blocking read on the calling thread: returns the first matching row as a ConstantsConfig, or
   * null when no row matches.
   */
  public ConstantsConfig getConfig(String str) {
    ConstantsConfig constantsConfig;
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ConstantsConfig WHERE id = ?", 1);
    query.bindString(1, str);
    // Room throws here if the caller is inside a suspending transaction, keeping blocking queries
    // out of coroutine transactions.
    this.database.assertNotSuspendingTransaction();
    RoomDatabase roomDatabase = this.database;
    // Runs without copying the cursor and without a cancellation signal, so the query cannot be
    // cancelled once started.
    Cursor cursor = DBUtil.query(roomDatabase, query, false, null);
    try {
      // Both indexes are looked up before reading, and a missing column throws instead of
      // returning bad data.
      int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      int valueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "value");
      // Only the first row is read, and any further matches are ignored.
      if (cursor.moveToFirst()) {
        constantsConfig = new ConstantsConfig(cursor.isNull(idIndex) ? null : cursor.getString(idIndex), cursor.getLong(valueIndex));
      } else {
        constantsConfig = null;
      }
      return constantsConfig;
    } finally {
      cursor.close();
      query.release();
    }
  }

  public void deleteConfig( ConstantsConfig constantsConfig) {
    this.database.assertNotSuspendingTransaction();
    // The delete sits inside try/finally, so endTransaction() runs even when the delete throws.
    this.database.beginTransaction();
    try {
      this.deleteConfigAdapter.handle(constantsConfig);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Suspending read that yields the message with id i, or null when no row has it; the Object
   * return carries either the result or a suspension marker.
   */
  public Object getMessage(int i, Continuation<? super Messages> continuation) {
   final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Messages WHERE id = ?", 1);
    query.bindLong(1, (long) i);
   // The signal lets coroutine cancellation abort the running query inside execute.
   final CancellationSignal signal = new CancellationSignal();
    return CoroutinesRoom.execute(this.database, false, signal, new Callable<Messages>() {
      public Messages call() {
        Messages messages = null;
        Cursor cursor = DBUtil.query(MessageDaoImpl.this.database, query, false, signal);
        try {
          int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
          int lastSyncedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastSynced");
          int textJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "textJson");
          if (cursor.moveToFirst()) {
            // id is read as int, lastSynced as long, and textJson stays null when the column is
            // NULL.
            messages = new Messages(cursor.getInt(idIndex), cursor.getLong(lastSyncedIndex), cursor.isNull(textJsonIndex) ? null : cursor.getString(textJsonIndex));
          }
          return messages;
        } finally {
          cursor.close();
          // Released inside call, so the acquired query is returned once per execution.
          query.release();
        }
      }
    }, continuation);
  }


  public Object deleteMessage(final Messages messages, Continuation<? super Unit> continuation) {
    // The same begin/commit/end wrapping as deleteConfig, run through CoroutinesRoom.execute with the
    // message captured as final.
    return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
      public Unit call() {
        MessageDaoImpl.this.database.beginTransaction();
        try {
          MessageDaoImpl.this.deleteMessageAdapter.handle(messages);
          MessageDaoImpl.this.database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          MessageDaoImpl.this.database.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Suspending insert in its own transaction, and because of INSERT OR REPLACE a message whose id
   * already exists overwrites that row.
   */
  public Object insertMessage(final Messages messages, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
      public Unit call() {
        MessageDaoImpl.this.database.beginTransaction();
        try {
          MessageDaoImpl.this.insertAdapter.insert(messages);
          MessageDaoImpl.this.database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          MessageDaoImpl.this.database.endTransaction();
        }
      }
    }, continuation);
  }


  /**
   * Delegates to TempDao.upsertInTransaction, passing this DAO and the message.
   */
  public Object upsertMessage(Messages messages, Continuation<? super Unit> continuation) {
    // Copied into a final local so the anonymous block below can capture it.
    final Messages message = messages;
    // withTransaction runs the block in one Room transaction, so whatever upsertInTransaction does
    // commits or rolls back together.
    return RoomDatabaseKt.withTransaction(this.database, new Function1<Continuation<? super Unit>, Object>() {
      public Object invoke(Continuation<? super Unit> obj) {
        return TempDao.upsertInTransaction(MessageDaoImpl.this, message, obj);
      }
    }, continuation);
  }
}
