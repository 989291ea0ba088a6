/*
 * Implements a Room data-access object over one RoomDatabase, reading and writing the Device,
 * FanData, HeartRate, WaveData and WhistleData tables and reading the Player and Team tables.
 * Writes go through insertion adapters (INSERT OR REPLACE) and update adapters (UPDATE OR REPLACE
 * keyed on id). The constructor builds these adapters once, and each write runs in its own
 * transaction. Reads take three shapes: one-shot suspend queries run through
 * CoroutinesRoom.execute, LiveData that re-runs when a listed table is invalidated, and a Flow
 * that does the same. Several suspend methods run the inherited logic inside withTransaction so
 * its inner calls commit or roll back together, while the blocking heart-rate methods refuse to
 * run inside such a block.
 */
package app.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabaseKt;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.fitness.model.ActivitySession;
import app.fitness.model.DailyTotals;
import app.fitness.model.RalriVexDetails;
import app.fitness.model.Player;
import app.fitness.model.ServerEndpoint;
import app.fitness.model.SessionRecord;
import app.fitness.model.WorkoutSummary;

import com.norvolia.core.db.local.entity.Team;
import com.norvolia.core.db.local.entity.json.FEDetails;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.Flow;

/**
 * Most tables are mapped by column position to model fields with different names;
 * FanData.totalTapCount, for instance, is WorkoutSummary.calories. The bind methods and the cursor
 * reads below must therefore be kept in step with the table layout, not with the field names. The
 * insert and update binders of one table, and the LiveData and suspend readers of one table,
 * repeat the same mapping, so a change to one has to be made to its twins.
 */
public final class SensorDaoImpl extends EngageDao {

  /**
   * Shared by all adapters and queries: the adapters compile their statements against it, and
   * every method opens its transactions and cursors on it.
   */
  public final RoomDatabase database;

  /**
   * Writes Device rows for updateBandInfo. Because the SQL is INSERT OR REPLACE, a row whose key
   * conflicts is deleted and the new one is written, instead of the insert failing.
   */
  public final EntityInsertionAdapter<ServerEndpoint> deviceInsertionAdapter;

  /**
   * Used by insertScore. It binds the same nine columns in the same order as fanDataUpdateAdapter,
   * so the two bind methods must change together.
   */
  public final EntityInsertionAdapter<WorkoutSummary> fanDataInsertionAdapter;

  /**
   * Used by insertHeartRate, whose returned row id drives the insert-or-update choice in
   * recordHeartRate.
   */
  public final EntityInsertionAdapter<SessionRecord> heartRateInsertionAdapter;

  public final EntityInsertionAdapter<ActivitySession> waveDataInsertionAdapter;

  /**
   * Used by insertWhistleStats, which hands the written row id back to its caller.
   */
  public final EntityInsertionAdapter<DailyTotals> whistleDataInsertionAdapter;

  /**
   * Each update adapter binds every column and then binds the key once more for its WHERE clause.
   * handle returns the number of rows changed, which every caller here discards.
   */
  public final EntityDeletionOrUpdateAdapter<WorkoutSummary> fanDataUpdateAdapter;

  public final EntityDeletionOrUpdateAdapter<SessionRecord> heartRateUpdateAdapter;

  public final EntityDeletionOrUpdateAdapter<ActivitySession> waveDataUpdateAdapter;

  public final EntityDeletionOrUpdateAdapter<DailyTotals> whistleDataUpdateAdapter;

  /**
   * Only builds the adapters. Each adapter compiles its SQL on first use and reuses that compiled
   * statement on later calls.
   */
  public SensorDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.deviceInsertionAdapter = new EntityInsertionAdapter<ServerEndpoint>(database) {
      @Override
      public String createQuery() {
        // The columns address, type and lastSynced take the entity's address, port and timestamp,
        // in that order.
        return "INSERT OR REPLACE INTO `Device` (`address`,`type`,`lastSynced`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ServerEndpoint entity) {
        // A null address is written as SQL NULL, because bindString rejects a null value.
        if (entity.address == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.address);
        }
        // port fills the integer type column, which findBandInfo, observeBandInfo, streamBandInfo
        // and resetDevices all filter on.
        statement.bindLong(2, entity.port);
        // timestamp fills lastSynced. findBandInfo treats this value as milliseconds since the
        // epoch and divides it by 1000.
        statement.bindLong(3, entity.timestamp);
      }
    };
    this.fanDataInsertionAdapter = new EntityInsertionAdapter<WorkoutSummary>(database) {
      @Override
      public String createQuery() {
        // Positions 1 to 9 follow this column list. The binder fills them from maxHeartRate,
        // calories, distance, startTime, endTime, minHeartRate, avgHeartRate, totalSteps and
        // lastSynced, in that order. As a result, lastUpdated, which observeScore and getScore
        // sort on, comes from totalSteps.
        return "INSERT OR REPLACE INTO `FanData` (`id`,`totalTapCount`,`fanMetric`,`totalPoints`,`flag`,`playerId`,`teamId`,`lastUpdated`,`lastSynced`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final WorkoutSummary entity) {
        // The id comes from the nullable maxHeartRate, and a null value is bound as SQL NULL.
        // Whether SQLite then assigns a key depends on how the id column is declared.
        if (entity.maxHeartRate == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.maxHeartRate);
        }
        statement.bindLong(2, entity.calories);
        // distance fills fanMetric, the only column in this file bound as a real number. The
        // readers take it back with getFloat.
        statement.bindDouble(3, entity.distance);
        statement.bindLong(4, entity.startTime);
        statement.bindLong(5, entity.endTime);
        // minHeartRate and avgHeartRate fill playerId and teamId. Each is a nullable Integer and
        // is written as NULL when absent.
        if (entity.minHeartRate == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.minHeartRate);
        }
        if (entity.avgHeartRate == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.avgHeartRate);
        }
        statement.bindLong(8, entity.totalSteps);
        statement.bindLong(9, entity.lastSynced);
      }
    };
    this.heartRateInsertionAdapter = new EntityInsertionAdapter<SessionRecord>(database) {
      @Override
      public String createQuery() {
        // The columns id, heartRate, type and lastUpdated take avgHeartRate, steps, calories and
        // timestamp. observeHeartRates reads them back in the same order.
        return "INSERT OR REPLACE INTO `HeartRate` (`id`,`heartRate`,`type`,`lastUpdated`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final SessionRecord entity) {
        // avgHeartRate doubles as the row key, so a null value leaves the choice of id to SQLite.
        if (entity.avgHeartRate == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.avgHeartRate);
        }
        statement.bindLong(2, entity.steps);
        statement.bindLong(3, entity.calories);
        statement.bindLong(4, entity.timestamp);
      }
    };
    this.waveDataInsertionAdapter = new EntityInsertionAdapter<ActivitySession>(database) {
      @Override
      public String createQuery() {
        // The columns id, waveCount, waveType and lastUpdated take sessionId, activityType, steps
        // and startTime. observeWaveStats and getWaveStats read them back in the same order.
        return "INSERT OR REPLACE INTO `WaveData` (`id`,`waveCount`,`waveType`,`lastUpdated`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ActivitySession entity) {
        if (entity.sessionId == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.sessionId);
        }
        statement.bindLong(2, entity.activityType);
        statement.bindLong(3, entity.steps);
        statement.bindLong(4, entity.startTime);
      }
    };
    this.whistleDataInsertionAdapter = new EntityInsertionAdapter<DailyTotals>(database) {
      @Override
      public String createQuery() {
        // Six columns filled from dayId, steps, calories, activeMinutes, distance and lastUpdated.
        // distance is bound as an integer into whistleType.
        return "INSERT OR REPLACE INTO `WhistleData` (`id`,`whistleCount`,`whistleEarned`,`whistleRedeemed`,`whistleType`,`lastUpdated`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final DailyTotals entity) {
        if (entity.dayId == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.dayId);
        }
        statement.bindLong(2, entity.steps);
        statement.bindLong(3, entity.calories);
        statement.bindLong(4, entity.activeMinutes);
        statement.bindLong(5, entity.distance);
        statement.bindLong(6, entity.lastUpdated);
      }
    };
    this.fanDataUpdateAdapter = new EntityDeletionOrUpdateAdapter<WorkoutSummary>(database) {
      @Override
      public String createQuery() {
        // Ten placeholders: nine SET values in insert order, then the key for WHERE id = ?.
        // Example: a summary with maxHeartRate 7 binds 7 at positions 1 and 10 and rewrites row 7
        // in place. With maxHeartRate null, WHERE id = NULL matches no row, so nothing changes.
        return "UPDATE OR REPLACE `FanData` SET `id` = ?,`totalTapCount` = ?,`fanMetric` = ?,`totalPoints` = ?,`flag` = ?,`playerId` = ?,`teamId` = ?,`lastUpdated` = ?,`lastSynced` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final WorkoutSummary entity) {
        if (entity.maxHeartRate == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.maxHeartRate);
        }
        statement.bindLong(2, entity.calories);
        statement.bindDouble(3, entity.distance);
        statement.bindLong(4, entity.startTime);
        statement.bindLong(5, entity.endTime);
        if (entity.minHeartRate == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.minHeartRate);
        }
        if (entity.avgHeartRate == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.avgHeartRate);
        }
        statement.bindLong(8, entity.totalSteps);
        statement.bindLong(9, entity.lastSynced);
        // Position 10 repeats the value bound at position 1, so SET id leaves the key of the
        // matched row as it was.
        if (entity.maxHeartRate == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.maxHeartRate);
        }
      }
    };
    this.heartRateUpdateAdapter = new EntityDeletionOrUpdateAdapter<SessionRecord>(database) {
      @Override
      public String createQuery() {
        // Five placeholders: four SET values, then avgHeartRate again as the key that selects the
        // row.
        return "UPDATE OR REPLACE `HeartRate` SET `id` = ?,`heartRate` = ?,`type` = ?,`lastUpdated` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final SessionRecord entity) {
        if (entity.avgHeartRate == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.avgHeartRate);
        }
        statement.bindLong(2, entity.steps);
        statement.bindLong(3, entity.calories);
        statement.bindLong(4, entity.timestamp);
        // A null avgHeartRate binds NULL to the WHERE clause, which no row equals, so the update
        // changes zero rows. recordHeartRate reaches this adapter only after an insert returned
        // -1.
        if (entity.avgHeartRate == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.avgHeartRate);
        }
      }
    };
    this.waveDataUpdateAdapter = new EntityDeletionOrUpdateAdapter<ActivitySession>(database) {
      @Override
      public String createQuery() {
        // The row is chosen by sessionId, which fills positions 1 and 5.
        return "UPDATE OR REPLACE `WaveData` SET `id` = ?,`waveCount` = ?,`waveType` = ?,`lastUpdated` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ActivitySession entity) {
        if (entity.sessionId == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.sessionId);
        }
        statement.bindLong(2, entity.activityType);
        statement.bindLong(3, entity.steps);
        statement.bindLong(4, entity.startTime);
        // As with the other update adapters, a null sessionId here makes the update a no-op,
        // because NULL never equals a stored id.
        if (entity.sessionId == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.sessionId);
        }
      }
    };
    this.whistleDataUpdateAdapter = new EntityDeletionOrUpdateAdapter<DailyTotals>(database) {
      @Override
      public String createQuery() {
        // Seven placeholders: six SET values, then dayId again for the WHERE clause.
        return "UPDATE OR REPLACE `WhistleData` SET `id` = ?,`whistleCount` = ?,`whistleEarned` = ?,`whistleRedeemed` = ?,`whistleType` = ?,`lastUpdated` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final DailyTotals entity) {
        if (entity.dayId == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.dayId);
        }
        statement.bindLong(2, entity.steps);
        statement.bindLong(3, entity.calories);
        statement.bindLong(4, entity.activeMinutes);
        statement.bindLong(5, entity.distance);
        statement.bindLong(6, entity.lastUpdated);
        // A null dayId matches no row, so updateWhistleStats then changes nothing and reports no
        // error.
        if (entity.dayId == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.dayId);
        }
      }
    };
    new AtomicBoolean(false);
    new AtomicBoolean(false);
  }

  /**
   * Returns the Device row of the given type with the latest lastSynced, but only if that sync
   * happened on the current UTC day. Otherwise it returns null.
   */
  @Override
  public Object findBandInfo(final int type, final Continuation<? super ServerEndpoint> $completion) {
    // lastSynced/1000 turns milliseconds into Unix seconds, and datetime(...,'unixepoch') and
    // DATE('now') both work in UTC. Example: lastSynced 86400000 gives 86400 seconds, which is the
    // date 1970-01-02 and never equals today. Rows that resetDevices set to 0 fall on 1970-01-01
    // and are likewise excluded.
    final String _sql = "SELECT * FROM Device WHERE DATE(datetime(lastSynced/1000, 'unixepoch')) = DATE('now') AND type = ? ORDER BY lastSynced DESC LIMIT 1";
    // acquire borrows a pooled query sized for one argument. release in the finally block hands it
    // back, so it must not be used after that point.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // false means the callable runs on Room's query executor without a transaction. The caller
    // suspends until it returns.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<ServerEndpoint>() {
      @Override
      public ServerEndpoint call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // getColumnIndexOrThrow throws if SELECT * no longer returns a column of this name.
          // Renaming a column therefore breaks the read with an exception rather than reading the
          // wrong data.
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfLastSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSynced");
          final ServerEndpoint _result;
          // LIMIT 1 leaves at most one row. An empty result makes the method resolve to null.
          if (_cursor.moveToFirst()) {
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final long _tmpLastSynced;
            _tmpLastSynced = _cursor.getLong(_cursorIndexOfLastSynced);
            _result = new ServerEndpoint(_tmpAddress,_tmpType,_tmpLastSynced);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the query is released, and both happen on success and on
          // exception alike.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * The id argument filters on teamId. Ordering by playerId with LIMIT 1 picks the team's player
   * with the smallest playerId. Because SQLite sorts NULL before any number in ascending order, a
   * row with a null playerId is chosen first.
   */
  @Override
  public Object findTeamSettings(final int id, final Continuation<? super Player> $completion) {
    final String _sql = "SELECT * FROM Player WHERE teamId = ? ORDER BY playerId LIMIT 1 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Player>() {
      @Override
      public Player call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTeamId = CursorUtil.getColumnIndexOrThrow(_cursor, "teamId");
          final int _cursorIndexOfPlayerId = CursorUtil.getColumnIndexOrThrow(_cursor, "playerId");
          final int _cursorIndexOfPlayerName = CursorUtil.getColumnIndexOrThrow(_cursor, "playerName");
          final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "isPlaying");
          final int _cursorIndexOfIsPlayerActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isPlayerActive");
          final int _cursorIndexOfTapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "tapCount");
          final int _cursorIndexOfWaveCount = CursorUtil.getColumnIndexOrThrow(_cursor, "waveCount");
          final int _cursorIndexOfWhistleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "whistleCount");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final Player _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmpId;
            // id, teamId and playerId are nullable Integers, so each is checked with isNull before
            // reading; a bare getInt would lose the null.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final Integer _tmpTeamId;
            if (_cursor.isNull(_cursorIndexOfTeamId)) {
              _tmpTeamId = null;
            } else {
              _tmpTeamId = _cursor.getInt(_cursorIndexOfTeamId);
            }
            final Integer _tmpPlayerId;
            if (_cursor.isNull(_cursorIndexOfPlayerId)) {
              _tmpPlayerId = null;
            } else {
              _tmpPlayerId = _cursor.getInt(_cursorIndexOfPlayerId);
            }
            final String _tmpPlayerName;
            if (_cursor.isNull(_cursorIndexOfPlayerName)) {
              _tmpPlayerName = null;
            } else {
              _tmpPlayerName = _cursor.getString(_cursorIndexOfPlayerName);
            }
            final boolean _tmpIsPlaying;
            // isPlaying and isPlayerActive are stored as integers. Any non-zero value reads as
            // true, so 1 or 2 become true and only 0 becomes false.
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsPlaying);
            _tmpIsPlaying = _tmp != 0;
            final boolean _tmpIsPlayerActive;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsPlayerActive);
            _tmpIsPlayerActive = _tmp_1 != 0;
            final int _tmpTapCount;
            _tmpTapCount = _cursor.getInt(_cursorIndexOfTapCount);
            final int _tmpWaveCount;
            _tmpWaveCount = _cursor.getInt(_cursorIndexOfWaveCount);
            final int _tmpWhistleCount;
            _tmpWhistleCount = _cursor.getInt(_cursorIndexOfWhistleCount);
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            // The constructor takes the ten values in column order. Reordering either the reads or
            // the arguments would put values into the wrong fields without any error.
            _result = new Player(_tmpId,_tmpTeamId,_tmpPlayerId,_tmpPlayerName,_tmpIsPlaying,_tmpIsPlayerActive,_tmpTapCount,_tmpWaveCount,_tmpWhistleCount,_tmpUrl);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Unlike findBandInfo, this query has no date filter. It returns the latest row of the type even
   * if that row was synced on an earlier day or reset to 0.
   */
  @Override
  public LiveData<ServerEndpoint> observeBandInfo(final int type) {
    final String _sql = "SELECT * FROM Device WHERE type = ? ORDER BY lastSynced DESC LIMIT 1";
    // The statement is bound once and reused on every re-run. It is therefore released in
    // finalize, when the callable is collected, rather than after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    // While the LiveData has active observers, it re-runs call() each time a write through this
    // database invalidates the Device table. false means no transaction wraps the read.
    return database.getInvalidationTracker().createLiveData(new String[] {"Device"}, false, new Callable<ServerEndpoint>() {
      @Override
      public ServerEndpoint call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfLastSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSynced");
          final ServerEndpoint _result;
          if (_cursor.moveToFirst()) {
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final long _tmpLastSynced;
            _tmpLastSynced = _cursor.getLong(_cursorIndexOfLastSynced);
            _result = new ServerEndpoint(_tmpAddress,_tmpType,_tmpLastSynced);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed here, because releasing the statement now would break the
          // next re-run.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits the FanData row with the greatest lastUpdated, the column written from
   * WorkoutSummary.totalSteps, so the newest row is chosen by that field. It re-queries after each
   * write to FanData.
   */
  @Override
  public LiveData<WorkoutSummary> observeScore() {
    final String _sql = "SELECT * FROM FanData ORDER BY lastUpdated DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.getInvalidationTracker().createLiveData(new String[] {"FanData"}, false, new Callable<WorkoutSummary>() {
      @Override
      public WorkoutSummary call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTotalTapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTapCount");
          final int _cursorIndexOfFanMetric = CursorUtil.getColumnIndexOrThrow(_cursor, "fanMetric");
          final int _cursorIndexOfTotalPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPoints");
          final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
          final int _cursorIndexOfPlayerId = CursorUtil.getColumnIndexOrThrow(_cursor, "playerId");
          final int _cursorIndexOfTeamId = CursorUtil.getColumnIndexOrThrow(_cursor, "teamId");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
          final int _cursorIndexOfLastSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSynced");
          final WorkoutSummary _result;
          if (_cursor.moveToFirst()) {
            final WorkoutSummary _tmp;
            // WorkoutSummary is built with a no-argument constructor and then filled field by
            // field. ServerEndpoint, SessionRecord and ActivitySession instead take their values
            // as constructor arguments.
            _tmp = new WorkoutSummary();
            final Integer _tmpMaxHeartRate;
            // The id column feeds maxHeartRate. The reads that follow mirror, column by column,
            // the binder in fanDataInsertionAdapter.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpMaxHeartRate = null;
            } else {
              _tmpMaxHeartRate = _cursor.getInt(_cursorIndexOfId);
            }
            _tmp.maxHeartRate = _tmpMaxHeartRate;
            final int _tmpCalories;
            _tmpCalories = _cursor.getInt(_cursorIndexOfTotalTapCount);
            _tmp.calories = _tmpCalories;
            final float _tmpDistance;
            // fanMetric is read with getFloat, the one real-valued read in this mapping.
            _tmpDistance = _cursor.getFloat(_cursorIndexOfFanMetric);
            _tmp.distance = _tmpDistance;
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfTotalPoints);
            _tmp.startTime = _tmpStartTime;
            final long _tmpEndTime;
            _tmpEndTime = _cursor.getLong(_cursorIndexOfFlag);
            _tmp.endTime = _tmpEndTime;
            final Integer _tmpMinHeartRate;
            // The playerId and teamId columns hold minHeartRate and avgHeartRate and may be NULL,
            // hence the isNull checks.
            if (_cursor.isNull(_cursorIndexOfPlayerId)) {
              _tmpMinHeartRate = null;
            } else {
              _tmpMinHeartRate = _cursor.getInt(_cursorIndexOfPlayerId);
            }
            _tmp.minHeartRate = _tmpMinHeartRate;
            final Integer _tmpAvgHeartRate;
            if (_cursor.isNull(_cursorIndexOfTeamId)) {
              _tmpAvgHeartRate = null;
            } else {
              _tmpAvgHeartRate = _cursor.getInt(_cursorIndexOfTeamId);
            }
            _tmp.avgHeartRate = _tmpAvgHeartRate;
            final long _tmpTotalSteps;
            _tmpTotalSteps = _cursor.getLong(_cursorIndexOfLastUpdated);
            _tmp.totalSteps = _tmpTotalSteps;
            final long _tmpLastSynced;
            _tmpLastSynced = _cursor.getLong(_cursorIndexOfLastSynced);
            _tmp.lastSynced = _tmpLastSynced;
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * One-shot form of observeScore with the same SQL and the same column mapping. It resolves to
   * null when FanData is empty.
   */
  @Override
  public Object getScore(final Continuation<? super WorkoutSummary> $completion) {
    final String _sql = "SELECT * FROM FanData ORDER BY lastUpdated DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<WorkoutSummary>() {
      @Override
      public WorkoutSummary call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTotalTapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTapCount");
          final int _cursorIndexOfFanMetric = CursorUtil.getColumnIndexOrThrow(_cursor, "fanMetric");
          final int _cursorIndexOfTotalPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPoints");
          final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
          final int _cursorIndexOfPlayerId = CursorUtil.getColumnIndexOrThrow(_cursor, "playerId");
          final int _cursorIndexOfTeamId = CursorUtil.getColumnIndexOrThrow(_cursor, "teamId");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
          final int _cursorIndexOfLastSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSynced");
          final WorkoutSummary _result;
          if (_cursor.moveToFirst()) {
            final WorkoutSummary _tmp;
            _tmp = new WorkoutSummary();
            final Integer _tmpMaxHeartRate;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpMaxHeartRate = null;
            } else {
              _tmpMaxHeartRate = _cursor.getInt(_cursorIndexOfId);
            }
            _tmp.maxHeartRate = _tmpMaxHeartRate;
            final int _tmpCalories;
            _tmpCalories = _cursor.getInt(_cursorIndexOfTotalTapCount);
            _tmp.calories = _tmpCalories;
            final float _tmpDistance;
            _tmpDistance = _cursor.getFloat(_cursorIndexOfFanMetric);
            _tmp.distance = _tmpDistance;
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfTotalPoints);
            _tmp.startTime = _tmpStartTime;
            final long _tmpEndTime;
            _tmpEndTime = _cursor.getLong(_cursorIndexOfFlag);
            _tmp.endTime = _tmpEndTime;
            final Integer _tmpMinHeartRate;
            if (_cursor.isNull(_cursorIndexOfPlayerId)) {
              _tmpMinHeartRate = null;
            } else {
              _tmpMinHeartRate = _cursor.getInt(_cursorIndexOfPlayerId);
            }
            _tmp.minHeartRate = _tmpMinHeartRate;
            final Integer _tmpAvgHeartRate;
            if (_cursor.isNull(_cursorIndexOfTeamId)) {
              _tmpAvgHeartRate = null;
            } else {
              _tmpAvgHeartRate = _cursor.getInt(_cursorIndexOfTeamId);
            }
            _tmp.avgHeartRate = _tmpAvgHeartRate;
            final long _tmpTotalSteps;
            _tmpTotalSteps = _cursor.getLong(_cursorIndexOfLastUpdated);
            _tmp.totalSteps = _tmpTotalSteps;
            final long _tmpLastSynced;
            _tmpLastSynced = _cursor.getLong(_cursorIndexOfLastSynced);
            _tmp.lastSynced = _tmpLastSynced;
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Unlike the LiveData version, this statement is released right after its single read.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Emits the HeartRate row with the greatest lastUpdated, which holds the timestamp written by
   * insertHeartRate or updateHeartRate. It re-queries after each write to HeartRate.
   */
  @Override
  public LiveData<SessionRecord> observeHeartRates() {
    final String _sql = "SELECT * FROM HeartRate ORDER BY lastUpdated DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.getInvalidationTracker().createLiveData(new String[] {"HeartRate"}, false, new Callable<SessionRecord>() {
      @Override
      public SessionRecord call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heartRate");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
          final SessionRecord _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmpAvgHeartRate;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpAvgHeartRate = null;
            } else {
              _tmpAvgHeartRate = _cursor.getInt(_cursorIndexOfId);
            }
            final int _tmpSteps;
            // The heartRate column becomes steps and the type column becomes calories, matching
            // binder positions 2 and 3.
            _tmpSteps = _cursor.getInt(_cursorIndexOfHeartRate);
            final int _tmpCalories;
            _tmpCalories = _cursor.getInt(_cursorIndexOfType);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfLastUpdated);
            // An empty table gives null rather than a record with zero values, so observers must
            // handle null.
            _result = new SessionRecord(_tmpAvgHeartRate,_tmpSteps,_tmpCalories,_tmpTimestamp);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the Team row with the smallest id, or null when the table is empty.
   */
  @Override
  public Object getTeam(final Continuation<? super Team> $completion) {
    final String _sql = "SELECT * FROM Team ORDER BY id LIMIT 1 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Team>() {
      @Override
      public Team call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTeamName = CursorUtil.getColumnIndexOrThrow(_cursor, "teamName");
          final int _cursorIndexOfTeamIdServer = CursorUtil.getColumnIndexOrThrow(_cursor, "teamIdServer");
          final Team _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final String _tmpTeamName;
            if (_cursor.isNull(_cursorIndexOfTeamName)) {
              _tmpTeamName = null;
            } else {
              _tmpTeamName = _cursor.getString(_cursorIndexOfTeamName);
            }
            // teamIdServer is read as a nullable Long, the only 64-bit nullable value in this
            // file's reads.
            final Long _tmpTeamIdServer;
            if (_cursor.isNull(_cursorIndexOfTeamIdServer)) {
              _tmpTeamIdServer = null;
            } else {
              _tmpTeamIdServer = _cursor.getLong(_cursorIndexOfTeamIdServer);
            }
            _result = new Team(_tmpId,_tmpTeamName,_tmpTeamIdServer);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Emits the newest WaveData row by lastUpdated, which is startTime in the model. waveCount and
   * waveType map to activityType and steps.
   */
  @Override
  public LiveData<ActivitySession> observeWaveStats() {
    final String _sql = "SELECT * FROM WaveData ORDER BY lastUpdated DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.getInvalidationTracker().createLiveData(new String[] {"WaveData"}, false, new Callable<ActivitySession>() {
      @Override
      public ActivitySession call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWaveCount = CursorUtil.getColumnIndexOrThrow(_cursor, "waveCount");
          final int _cursorIndexOfWaveType = CursorUtil.getColumnIndexOrThrow(_cursor, "waveType");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
          final ActivitySession _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmpSessionId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpSessionId = null;
            } else {
              _tmpSessionId = _cursor.getInt(_cursorIndexOfId);
            }
            final int _tmpActivityType;
            _tmpActivityType = _cursor.getInt(_cursorIndexOfWaveCount);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfWaveType);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfLastUpdated);
            _result = new ActivitySession(_tmpSessionId,_tmpActivityType,_tmpSteps,_tmpStartTime);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Suspend counterpart of observeWaveStats, with the same SQL and mapping. It releases its
   * statement after the single read.
   */
  @Override
  public Object getWaveStats(final Continuation<? super ActivitySession> $completion) {
    final String _sql = "SELECT * FROM WaveData ORDER BY lastUpdated DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<ActivitySession>() {
      @Override
      public ActivitySession call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWaveCount = CursorUtil.getColumnIndexOrThrow(_cursor, "waveCount");
          final int _cursorIndexOfWaveType = CursorUtil.getColumnIndexOrThrow(_cursor, "waveType");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
          final ActivitySession _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmpSessionId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpSessionId = null;
            } else {
              _tmpSessionId = _cursor.getInt(_cursorIndexOfId);
            }
            final int _tmpActivityType;
            _tmpActivityType = _cursor.getInt(_cursorIndexOfWaveCount);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfWaveType);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfLastUpdated);
            _result = new ActivitySession(_tmpSessionId,_tmpActivityType,_tmpSteps,_tmpStartTime);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Emits the newest WhistleData row. whistleCount, whistleEarned, whistleRedeemed and whistleType
   * fill steps, calories, activeMinutes and distance.
   */
  @Override
  public LiveData<DailyTotals> observeWhistleStats() {
    final String _sql = "SELECT * FROM WhistleData ORDER BY lastUpdated DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.getInvalidationTracker().createLiveData(new String[] {"WhistleData"}, false, new Callable<DailyTotals>() {
      @Override
      public DailyTotals call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWhistleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "whistleCount");
          final int _cursorIndexOfWhistleEarned = CursorUtil.getColumnIndexOrThrow(_cursor, "whistleEarned");
          final int _cursorIndexOfWhistleRedeemed = CursorUtil.getColumnIndexOrThrow(_cursor, "whistleRedeemed");
          final int _cursorIndexOfWhistleType = CursorUtil.getColumnIndexOrThrow(_cursor, "whistleType");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
          final DailyTotals _result;
          if (_cursor.moveToFirst()) {
            final DailyTotals _tmp;
            // DailyTotals is filled field by field after a no-argument constructor, matching the
            // order used by whistleDataInsertionAdapter.
            _tmp = new DailyTotals();
            final Integer _tmpDayId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpDayId = null;
            } else {
              _tmpDayId = _cursor.getInt(_cursorIndexOfId);
            }
            _tmp.dayId = _tmpDayId;
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfWhistleCount);
            _tmp.steps = _tmpSteps;
            final int _tmpCalories;
            _tmpCalories = _cursor.getInt(_cursorIndexOfWhistleEarned);
            _tmp.calories = _tmpCalories;
            final int _tmpActiveMinutes;
            _tmpActiveMinutes = _cursor.getInt(_cursorIndexOfWhistleRedeemed);
            _tmp.activeMinutes = _tmpActiveMinutes;
            final int _tmpDistance;
            _tmpDistance = _cursor.getInt(_cursorIndexOfWhistleType);
            _tmp.distance = _tmpDistance;
            final long _tmpLastUpdated;
            _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
            _tmp.lastUpdated = _tmpLastUpdated;
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Suspend counterpart of observeWhistleStats. It resolves to null when WhistleData is empty.
   */
  @Override
  public Object getWhistleStats(final Continuation<? super DailyTotals> $completion) {
    final String _sql = "SELECT * FROM WhistleData ORDER BY lastUpdated DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<DailyTotals>() {
      @Override
      public DailyTotals call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWhistleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "whistleCount");
          final int _cursorIndexOfWhistleEarned = CursorUtil.getColumnIndexOrThrow(_cursor, "whistleEarned");
          final int _cursorIndexOfWhistleRedeemed = CursorUtil.getColumnIndexOrThrow(_cursor, "whistleRedeemed");
          final int _cursorIndexOfWhistleType = CursorUtil.getColumnIndexOrThrow(_cursor, "whistleType");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
          final DailyTotals _result;
          if (_cursor.moveToFirst()) {
            final DailyTotals _tmp;
            _tmp = new DailyTotals();
            final Integer _tmpDayId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpDayId = null;
            } else {
              _tmpDayId = _cursor.getInt(_cursorIndexOfId);
            }
            _tmp.dayId = _tmpDayId;
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfWhistleCount);
            _tmp.steps = _tmpSteps;
            final int _tmpCalories;
            _tmpCalories = _cursor.getInt(_cursorIndexOfWhistleEarned);
            _tmp.calories = _tmpCalories;
            final int _tmpActiveMinutes;
            _tmpActiveMinutes = _cursor.getInt(_cursorIndexOfWhistleRedeemed);
            _tmp.activeMinutes = _tmpActiveMinutes;
            final int _tmpDistance;
            _tmpDistance = _cursor.getInt(_cursorIndexOfWhistleType);
            _tmp.distance = _tmpDistance;
            final long _tmpLastUpdated;
            _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
            _tmp.lastUpdated = _tmpLastUpdated;
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Stores one heart-rate record inside an outer blocking transaction. insertHeartRate and
   * updateHeartRate each begin a nested transaction that joins this one, so their writes commit
   * only when this outer transaction ends.
   */
  @Override
  public WorkoutSummary recordHeartRate(final SessionRecord heartRate, final int playerId,
      final int avgHeartRate, final int minHeartRate, final int maxHeartRate) {
    // This is a blocking call. The nested methods assert that no suspending transaction is active,
    // so calling this inside a withTransaction block throws.
    database.beginTransaction();
    try {
      try {
        // insert first, update the existing row when the insert was rejected
        if (this.insertHeartRate(heartRate) == -1L) {
          this.updateHeartRate(heartRate);
        }
      } catch (Exception e) {
        // failures while storing the heart rate are ignored
      }
      // Android rolls back a whole transaction if any nested one ended without being marked
      // successful. An exception caught below an inner call therefore still rolls the write back
      // here, even though this line runs.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    // Returns null in every case.
    return null;
  }

  /**
   * Runs the inherited upsertCounts inside withTransaction. All database calls it makes then
   * commit together when it returns, or roll back together if it throws. The caller resumes after
   * the commit.
   */
  @Override
  public Object upsertCounts(final int totalTaps, final int totaWaves, final int totalWhistles,
      final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(database, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> continuation) {
        // SensorDaoImpl.super reaches the inherited body. Calling this.upsertCounts here would
        // re-enter this override and recurse without end.
        return SensorDaoImpl.super.upsertCounts(totalTaps, totaWaves, totalWhistles, continuation);
      }
    }, $completion);
  }

  @Override
  public Object updateWaveStats(final ActivitySession waveStats,
      final Continuation<? super Unit> $completion) {
    // true runs the callable on Room's transaction executor. The explicit begin and end inside
    // then wrap the single update.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // handle runs UPDATE OR REPLACE keyed on sessionId. A sessionId with no matching row is
          // a silent no-op.
          waveDataUpdateAdapter.handle(waveStats);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateWhistleStats(final DailyTotals whistle,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // Matches on dayId. The returned row count is dropped, so a missed row is not reported
          // to the caller.
          whistleDataUpdateAdapter.handle(whistle);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Flow counterpart of observeBandInfo: the same query with no date filter. It re-emits after
   * each Device write while the Flow is collected.
   */
  @Override
  public Flow<ServerEndpoint> streamBandInfo(final int type) {
    final String _sql = "SELECT * FROM Device WHERE type = ? ORDER BY lastSynced DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    // false means no transaction wraps each read. Room runs the callable again whenever it sees
    // the Device table invalidated.
    return CoroutinesRoom.createFlow(database, false, new String[] {"Device"}, new Callable<ServerEndpoint>() {
      @Override
      public ServerEndpoint call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfLastSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSynced");
          final ServerEndpoint _result;
          if (_cursor.moveToFirst()) {
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final long _tmpLastSynced;
            _tmpLastSynced = _cursor.getLong(_cursorIndexOfLastSynced);
            _result = new ServerEndpoint(_tmpAddress,_tmpType,_tmpLastSynced);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Released only when the callable is collected, because every emission reuses the same
        // bound statement.
        _statement.release();
      }
    });
  }

  /**
   * Runs the inherited getSummary inside one transaction, so no other write through this database
   * can land between the reads it makes.
   */
  @Override
  public Object getSummary(final Continuation<? super RalriVexDetails> $completion) {
    return RoomDatabaseKt.withTransaction(database, new Function1<Continuation<? super RalriVexDetails>, Object>() {
      @Override
      public Object invoke(Continuation<? super RalriVexDetails> continuation) {
        return SensorDaoImpl.super.getSummary(continuation);
      }
    }, $completion);
  }

  /**
   * Returns the row id from insertAndReturnId. recordHeartRate treats -1 as a rejected insert and
   * falls back to updateHeartRate.
   */
  @Override
  public long insertHeartRate(final SessionRecord heartRate) {
    // Throws when a suspending withTransaction block is active. This keeps blocking transactions
    // and coroutine transactions apart.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      long _result = this.heartRateInsertionAdapter.insertAndReturnId(heartRate);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Wraps the inherited checkBandSwitch in one transaction and passes bandInfo through unchanged.
   */
  @Override
  public Object checkBandSwitch(final ServerEndpoint bandInfo,
      final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(database, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> continuation) {
        return SensorDaoImpl.super.checkBandSwitch(bandInfo, continuation);
      }
    }, $completion);
  }

  /**
   * Returns at once, while the update runs later on the executor. A read issued right after this
   * call can still see the old lastSynced values.
   */
  @Override
  public void resetDevices(final int type) {
    // Runs on the disk executor, because the repository calls it while it is being built.
    com.norvolia.core.db.local.NorvoliaDatabase.diskExecutor.execute(() -> {
      // Setting lastSynced to 0 dates these rows to 1970-01-01 for findBandInfo's filter, so they
      // drop out of today's lookup. It also sorts them last in observeBandInfo and streamBandInfo.
      final SupportSQLiteStatement statement = database.compileStatement("UPDATE Device SET lastSynced = 0 WHERE type = ?");
      statement.bindLong(1, type);
      database.beginTransaction();
      try {
        // The number of rows changed is not used. A type with no Device rows changes nothing and
        // raises no error.
        statement.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    });
  }

  /**
   * Writes through fanDataInsertionAdapter with INSERT OR REPLACE. A score whose maxHeartRate key
   * already exists replaces that row instead of failing.
   */
  @Override
  public Object insertScore(final WorkoutSummary score,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          fanDataInsertionAdapter.insert(score);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Writes through deviceInsertionAdapter. A Device row is created when no key conflicts and
   * replaced when one does, so this never ends as a no-op.
   */
  @Override
  public Object updateBandInfo(final ServerEndpoint entity,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          deviceInsertionAdapter.insert(entity);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * INSERT OR REPLACE on WaveData. A sessionId that is already stored overwrites that row.
   */
  @Override
  public Object insertWaveStats(final ActivitySession stats,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          waveDataInsertionAdapter.insert(stats);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Resolves to the SQLite row id of the written row, or -1 when the insert did not take place.
   */
  @Override
  public Object insertWhistleStats(final DailyTotals stats, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        database.beginTransaction();
        try {
          long _result = whistleDataInsertionAdapter.insertAndReturnId(stats);
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Blocking counterpart of the suspend updates. The row is selected by avgHeartRate, the
   * HeartRate key, and it shares insertHeartRate's rule against running inside a suspending
   * transaction.
   */
  @Override
  public void updateHeartRate(final SessionRecord heartRate) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      this.heartRateUpdateAdapter.handle(heartRate);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Runs the inherited saveDetails in one transaction with details passed through unchanged. An
   * exception rolls back every write it made.
   */
  @Override
  public Object saveDetails(final FEDetails details,
      final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(database, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> continuation) {
        return SensorDaoImpl.super.saveDetails(details, continuation);
      }
    }, $completion);
  }

  /**
   * Matches on the id column, which holds maxHeartRate. A score whose maxHeartRate is null updates
   * nothing.
   */
  @Override
  public Object updateScore(final WorkoutSummary score,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          fanDataUpdateAdapter.handle(score);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }
}
