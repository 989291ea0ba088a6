package app.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import c.a0.d;
import c.c0.b.l_2;
import c.w_2;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import app.fitness.model.ConstantsConfig;
import app.fitness.model.Messages;
import n.i.b.e;
import app.room.flow.g;
import app.room.flow.j;
import app.room.flow.k;
import app.room.flow.p_2;
import app.room.flow.t_2;
import n.u.a0.b_2;
import n.w.a.f;

/**
 * Data access for Messages and ConstantsConfig rows. Each write is wrapped on its own, between c()
 * and f().
 */
public final class MessageDaoImpl extends MessageDao {
  public final p_2 database;
  public final k<Messages> insertAdapter;
  public final j<Messages> deleteMessageAdapter;
  public final j< ConstantsConfig> deleteConfigAdapter;

  public MessageDaoImpl(p_2 roomDatabaseHandle) {
    this.database = roomDatabaseHandle;

    new AtomicBoolean(false);
    new AtomicBoolean(false);
    new AtomicBoolean(false);

    // Binds id, lastSynced and textJson in that order, with a null messageJson bound as NULL. A
    // row with the same id is replaced.
    this.insertAdapter = new k(roomDatabaseHandle) {
      public void e(f statement, Object item) {
        Messages entity = (Messages) item;
        statement.i0(1, (long) entity.messageId);
        statement.i0(2, entity.lastSynced);
        String str = entity.messageJson;
        if (str == null) {
          statement.M0(3);
        } else {
          statement.B(3, str);
        }
      }

      public String c() {
        return "INSERT OR REPLACE INTO `Messages` (`id`,`lastSynced`,`textJson`) VALUES (?,?,?)";
      }
    };

    new AtomicBoolean(false);
    // Deletes by id only; the other fields of the message are ignored.
    this.deleteMessageAdapter = new j(roomDatabaseHandle) {
      public void e(f statement, Object item) {
        statement.i0(1, (long) ((Messages) item).messageId);
      }

      public String c() {
        return "DELETE FROM `Messages` WHERE `id` = ?";
      }
    };
    this.deleteConfigAdapter = new j(roomDatabaseHandle) {
      public void e(f statement, Object item) {
        String str = (( ConstantsConfig) item).configId;
        // A null configId binds NULL. Since `id = NULL` never matches, nothing is deleted in that
        // case.
        if (str == null) {
          statement.M0(1);
        } else {
          statement.B(1, str);
        }
      }

      public String c() {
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
   * Runs on the calling thread and returns null when no row has this id.
   */
  public ConstantsConfig getConfig(String str) {
    ConstantsConfig constantsConfig;
    final t_2 query = t_2.c("SELECT * FROM ConstantsConfig WHERE id = ?", 1);
    query.B(1, str);
    this.database.b();
    p_2 roomDatabase = this.database;
    Cursor cursor = b_2.b(roomDatabase, query, false, null);
    try {
      int idIndex = e.C(cursor, "id");
      int valueIndex = e.C(cursor, "value");
      if (cursor.moveToFirst()) {
        // Only the first matching row is used.
        constantsConfig = new ConstantsConfig(cursor.isNull(idIndex) ? null : cursor.getString(idIndex), cursor.getLong(valueIndex));
      } else {
        constantsConfig = null;
      }
      return constantsConfig;
    } finally {
      cursor.close();
      query.e();
    }
  }

  public void deleteConfig( ConstantsConfig constantsConfig) {
    this.database.b();
    // The delete sits inside try/finally, so f() runs even when the delete throws.
    this.database.c();
    try {
      this.deleteConfigAdapter.f(constantsConfig);
      this.database.n();
    } finally {
      this.database.f();
    }
  }

  /**
   * Returns null through the continuation when no row has id i. A CancellationSignal is passed
   * along with the query.
   */
  public Object getMessage(int i, d<? super Messages> continuation) {
   final t_2 query = t_2.c("SELECT * FROM Messages WHERE id = ?", 1);
    query.i0(1, (long) i);
   final CancellationSignal signal = new CancellationSignal();
    return g.b(this.database, false, signal, new Callable<Messages>() {
      public Messages call() {
        Messages messages = null;
        Cursor cursor = b_2.b(MessageDaoImpl.this.database, query, false, null);
        try {
          int idIndex = e.C(cursor, "id");
          int lastSyncedIndex = e.C(cursor, "lastSynced");
          int textJsonIndex = e.C(cursor, "textJson");
          if (cursor.moveToFirst()) {
            messages = new Messages(cursor.getInt(idIndex), cursor.getLong(lastSyncedIndex), cursor.isNull(textJsonIndex) ? null : cursor.getString(textJsonIndex));
          }
          return messages;
        } finally {
          cursor.close();
          query.e();
        }
      }
    }, continuation);
  }


  public Object deleteMessage(final Messages messages, d<? super w_2> continuation) {
    // The same c/n/f wrapping as deleteConfig, run through g.c with the message captured as final.
    return g.c(this.database, true, new Callable<w_2>() {
      public w_2 call() {
        MessageDaoImpl.this.database.c();
        try {
          MessageDaoImpl.this.deleteMessageAdapter.f(messages);
          MessageDaoImpl.this.database.n();
          return w_2.a;
        } finally {
          MessageDaoImpl.this.database.f();
        }
      }
    }, continuation);
  }

  public Object insertMessage(final Messages messages, d<? super w_2> continuation) {
    // Insert-or-replace wrapped the same way as deleteMessage.
    return g.c(this.database, true, new Callable<w_2>() {
      public w_2 call() {
        MessageDaoImpl.this.database.c();
        try {
          MessageDaoImpl.this.insertAdapter.f(messages);
          MessageDaoImpl.this.database.n();
          return w_2.a;
        } finally {
          MessageDaoImpl.this.database.f();
        }
      }
    }, continuation);
  }


  /**
   * Delegates to MessageDao.upsertInTransaction, passing this DAO and the message.
   */
  public Object upsertMessage(Messages messages, d<? super w_2> continuation) {
    final Messages message = messages;
    return e.n0(this.database, new l_2() {
      public Object invoke(Object obj) {
        return MessageDao.upsertInTransaction(MessageDaoImpl.this, message, (d) obj);
      }
    }, continuation);
  }
}
