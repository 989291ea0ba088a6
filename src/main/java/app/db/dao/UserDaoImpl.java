/*
 * Implements the fitness DAO on Room's low-level building blocks: insert, update and delete
 * adapters whose SQL is generated from one column list and one binder per table, row readers that
 * turn cursor rows into model objects, and a few query helpers built on them. Blocking methods
 * call list, first or the two write overloads directly. Suspend methods wrap the same calls in
 * CoroutinesRoom.execute, and writes run in a transaction. Observable methods re-run one query
 * whenever its single named table changes and emit the first row or null. Each write opens and
 * commits its own transaction, so a failing statement rolls back only its own change.
 */
package app.db.dao;

import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.fitness.model.FitnessActivity;
import app.fitness.model.FitnessBP;
import app.fitness.model.FitnessHR;
import app.fitness.model.FitnessSCD;
import app.fitness.model.HrDuration;
import app.fitness.model.ServerEndpoint;
import app.fitness.model.SessionRecord;
import app.fitness.model.StepDuration;

import com.norvolia.core.db.local.entity.StateSteps;
import com.norvolia.core.db.local.entity.User;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import static app.db.dao.DaoQueries.*;

/**
 * The fitness queries of NorvoliaDatabase (its syncDao), in the form Room generates for a DAO:
 * records are FitnessSCD rows, groups FitnessHR, summaries FitnessBP and events FitnessActivity.
 * "Today" is the device's local day.
 */
public final class UserDaoImpl extends FitnessDao {
  public static final int placeholder = 0;

  /**
   * lastUpdated is in milliseconds, so it is divided by 1000 into whole seconds for 'unixepoch',
   * then shifted to a local date and compared with today's local date. Two rows a minute apart on
   * either side of local midnight therefore fall on different days.
   */
  private static final String TODAY = "date(lastUpdated / 1000, 'unixepoch', 'localtime') = date('now', 'localtime')";

  /** The id of the latest event of a type that is still open. */
  private static final String OPEN_EVENT = "SELECT id FROM FitnessActivity WHERE activityType = ? AND `end` = 0 ORDER BY id DESC LIMIT 1";

  /**
   * Same conversion as TODAY, but the day comes from a bound time in milliseconds rather than from
   * the device clock, so a caller can ask about any day.
   */
  private static final String SAME_DAY = "date(lastUpdated / 1000, 'unixepoch', 'localtime') = date(? / 1000, 'unixepoch', 'localtime')";

  public final RoomDatabase database;

  public final EntityInsertionAdapter<FitnessSCD> recordInsertionAdapter;

  public final EntityInsertionAdapter<FitnessHR> groupInsertionAdapter;

  public final EntityInsertionAdapter<FitnessBP> summaryInsertionAdapter;

  public final EntityInsertionAdapter<FitnessActivity> eventInsertionAdapter;

  public final EntityInsertionAdapter<StateSteps> stateStepsInsertionAdapter;

  /**
   * Same columns as recordInsertionAdapter but INSERT OR REPLACE, so a record whose id already
   * exists replaces that row instead of aborting the transaction.
   */
  public final EntityInsertionAdapter<FitnessSCD> recordReplaceAdapter;

  /**
   * Update adapters set every column, including the id, and then bind the id a second time as the
   * WHERE key.
   */
  public final EntityDeletionOrUpdateAdapter<FitnessHR> groupUpdateAdapter;

  public final EntityDeletionOrUpdateAdapter<FitnessBP> summaryUpdateAdapter;

  public final EntityDeletionOrUpdateAdapter<FitnessActivity> eventUpdateAdapter;

  public final EntityDeletionOrUpdateAdapter<StateSteps> stateStepsUpdateAdapter;

  /**
   * Deletion adapters match on the id only and read nothing else from the entity.
   */
  public final EntityDeletionOrUpdateAdapter<FitnessHR> groupDeletionAdapter;

  public final EntityDeletionOrUpdateAdapter<FitnessBP> summaryDeletionAdapter;

  public final EntityDeletionOrUpdateAdapter<FitnessActivity> eventDeletionAdapter;

  /**
   * Supplies an entity's values in the order of its table's column list. The INSERT and UPDATE
   * texts are generated from that list, so a binder and its list must change together, or values
   * land in the wrong columns.
   */
  private interface Binder<T> {
    void bind(SupportSQLiteStatement statement, T entity);
  }

  /**
   * The seventh value, getUniqueTime, fills the `totalSteps` column. READ_RECORD reads that column
   * back into the same constructor position.
   */
  private static final Binder<FitnessSCD> RECORD = (s, e) -> bindAll(s, e.getRecordId(), e.getDeviceType(), e.getSteps(),
      e.getCalories(), e.getDistance(), e.getDistanceUnit(), e.getUniqueTime(), e.getLastUpdated(), e.lastSynced);

  private static final Binder<FitnessHR> GROUP = (s, e) -> bindAll(s, e.id, e.deviceType, e.heartRate, e.lastUpdated,
      e.lastSynced);

  private static final Binder<FitnessBP> SUMMARY = (s, e) -> bindAll(s, e.id, e.deviceType, e.systolic, e.diastolic,
      e.lastUpdated, e.lastSynced);

  private static final Binder<FitnessActivity> EVENT = (s, e) -> bindAll(s, e.getActivityId(), e.getActivityType(),
      e.getRecords(), e.getBloodpressure(), e.getHeartrate(), e.commonJson, e.getStart(), e.getEnd(), e.lastSynced);

  private static final Binder<StateSteps> STATE_STEPS = (s, e) -> bindAll(s, e.getId(), e.getState(), e.getStateString(),
      e.getLastUpdated(), e.getLastSynced());

  /**
   * Each list fixes both the order and the number of placeholders. The id must stay first because
   * insertion wraps only the first placeholder in nullif.
   */
  private static final String RECORD_COLUMNS = "`id`,`deviceType`,`steps`,`calories`,`distance`,`distanceUnit`,`totalSteps`,`lastUpdated`,`lastSynced`";

  private static final String GROUP_COLUMNS = "`id`,`deviceType`,`heartRate`,`lastUpdated`,`lastSynced`";

  private static final String SUMMARY_COLUMNS = "`id`,`deviceType`,`systolic`,`diastolic`,`lastUpdated`,`lastSynced`";

  private static final String EVENT_COLUMNS = "`id`,`activityType`,`activitySCD`,`activityHR`,`activityBP`,`commonJson`,`start`,`end`,`lastSynced`";

  private static final String STATE_STEPS_COLUMNS = "`id`,`state`,`stateString`,`lastUpdated`,`lastSynced`";

  /**
   * Builds every adapter once. Only FitnessSCD gets a replace adapter, and FitnessSCD and
   * StateSteps have no deletion adapter.
   */
  public UserDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.recordInsertionAdapter = insertion(database, "INSERT OR ABORT", "FitnessSCD", RECORD_COLUMNS, RECORD);
    this.recordReplaceAdapter = insertion(database, "INSERT OR REPLACE", "FitnessSCD", RECORD_COLUMNS, RECORD);
    this.groupInsertionAdapter = insertion(database, "INSERT OR ABORT", "FitnessHR", GROUP_COLUMNS, GROUP);
    this.summaryInsertionAdapter = insertion(database, "INSERT OR ABORT", "FitnessBP", SUMMARY_COLUMNS, SUMMARY);
    this.eventInsertionAdapter = insertion(database, "INSERT OR ABORT", "FitnessActivity", EVENT_COLUMNS, EVENT);
    this.stateStepsInsertionAdapter = insertion(database, "INSERT OR ABORT", "StateSteps", STATE_STEPS_COLUMNS, STATE_STEPS);
    // Each key index is the column count plus one. FitnessHR has five columns, so its WHERE id is
    // bound at 6; FitnessActivity has nine, so at 10.
    this.groupUpdateAdapter = update(database, "FitnessHR", GROUP_COLUMNS, GROUP, 6, e -> e.id);
    this.summaryUpdateAdapter = update(database, "FitnessBP", SUMMARY_COLUMNS, SUMMARY, 7, e -> e.id);
    this.eventUpdateAdapter = update(database, "FitnessActivity", EVENT_COLUMNS, EVENT, 10, FitnessActivity::getActivityId);
    this.stateStepsUpdateAdapter = update(database, "StateSteps", STATE_STEPS_COLUMNS, STATE_STEPS, 6, StateSteps::getId);
    this.groupDeletionAdapter = deletion(database, "FitnessHR", e -> e.id);
    this.summaryDeletionAdapter = deletion(database, "FitnessBP", e -> e.id);
    this.eventDeletionAdapter = deletion(database, "FitnessActivity", FitnessActivity::getActivityId);
  }

  /**
   * Gives the id that an update or deletion binds to its WHERE `id` = ? placeholder.
   */
  private interface Key<T> {
    long of(T entity);
  }

  /** An id of 0 asks SQLite for the next one, as Room does for autoGenerate keys. */
  private static <T> EntityInsertionAdapter<T> insertion(final RoomDatabase database, final String verb, final String table,
      final String columns, final Binder<T> binder) {
    // Each backticked name becomes ?, then only the first one is wrapped. For FitnessHR this
    // yields nullif(?, 0),?,?,?,?, so an id of 0 is inserted as NULL.
    final String values = columns.replaceAll("`[^`]+`", "?").replaceFirst("\\?", "nullif(?, 0)");
    return new EntityInsertionAdapter<T>(database) {
      @Override
      public String createQuery() {
        // verb sets the conflict rule. OR ABORT throws on an existing id, while OR REPLACE removes
        // the old row and inserts the new one.
        return verb + " INTO `" + table + "` (" + columns + ") VALUES (" + values + ")";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final T entity) {
        binder.bind(statement, entity);
      }
    };
  }

  private static <T> EntityDeletionOrUpdateAdapter<T> update(final RoomDatabase database, final String table,
      final String columns, final Binder<T> binder, final int keyIndex, final Key<T> key) {
    return new EntityDeletionOrUpdateAdapter<T>(database) {
      @Override
      public String createQuery() {
        // Adds ' = ?' after each name. For FitnessHR this gives `id` = ?,`deviceType` =
        // ?,`heartRate` = ?,`lastUpdated` = ?,`lastSynced` = ? WHERE `id` = ?, which has six
        // placeholders, so the id is set to itself and then matched.
        return "UPDATE OR ABORT `" + table + "` SET " + columns.replace("`,", "` = ?,") + " = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final T entity) {
        binder.bind(statement, entity);
        // keyIndex must be exactly one past the binder's last position. Any other value would bind
        // the key into a SET placeholder or past the last placeholder.
        statement.bindLong(keyIndex, key.of(entity));
      }
    };
  }

  private static <T> EntityDeletionOrUpdateAdapter<T> deletion(final RoomDatabase database, final String table, final Key<T> key) {
    return new EntityDeletionOrUpdateAdapter<T>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `" + table + "` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final T entity) {
        statement.bindLong(1, key.of(entity));
      }
    };
  }

  /**
   * Columns are looked up by name, so the column order of SELECT * does not matter. Only
   * lastSynced goes through longOrNull; the other columns are read directly.
   */
  private static final RowReader<FitnessSCD> READ_RECORD = c -> new FitnessSCD(c.getLong(column(c, "id")),
      c.getInt(column(c, "deviceType")), c.getInt(column(c, "steps")), c.getFloat(column(c, "calories")),
      c.getFloat(column(c, "distance")), c.getInt(column(c, "distanceUnit")), c.getInt(column(c, "totalSteps")),
      c.getLong(column(c, "lastUpdated")), longOrNull(c, "lastSynced"));

  private static final RowReader<FitnessHR> READ_GROUP = c -> new FitnessHR(c.getLong(column(c, "id")),
      c.getInt(column(c, "deviceType")), c.getInt(column(c, "heartRate")), c.getLong(column(c, "lastUpdated")),
      longOrNull(c, "lastSynced"));

  private static final RowReader<FitnessBP> READ_SUMMARY = c -> new FitnessBP(c.getLong(column(c, "id")),
      c.getInt(column(c, "deviceType")), c.getInt(column(c, "systolic")), c.getInt(column(c, "diastolic")),
      c.getLong(column(c, "lastUpdated")), longOrNull(c, "lastSynced"));

  private static final RowReader<FitnessActivity> READ_EVENT = c -> new FitnessActivity(c.getLong(column(c, "id")),
      c.getInt(column(c, "activityType")), stringOrNull(c, "activitySCD"), stringOrNull(c, "activityHR"),
      stringOrNull(c, "activityBP"), stringOrNull(c, "commonJson"), c.getLong(column(c, "start")),
      c.getLong(column(c, "end")), longOrNull(c, "lastSynced"));

  private static final RowReader<StateSteps> READ_STATE_STEPS = c -> new StateSteps(c.getLong(column(c, "id")),
      c.getInt(column(c, "state")), c.getString(column(c, "stateString")), c.getLong(column(c, "lastUpdated")),
      c.getLong(column(c, "lastSynced")));

  private static final RowReader<SessionRecord> READ_HEART_RATE = c -> new SessionRecord(c.getInt(column(c, "id")),
      c.getInt(column(c, "heartRate")), c.getInt(column(c, "type")), c.getLong(column(c, "lastUpdated")));

  private static final RowReader<ServerEndpoint> READ_DEVICE = c -> new ServerEndpoint(stringOrNull(c, "address"),
      c.getInt(column(c, "type")), c.getLong(column(c, "lastSynced")));

  /**
   * Reads by position rather than by name, so it fits any query whose first two columns are an int
   * and a long. That covers the averaging queries and getTotalsBetween's heartRate, lastUpdated
   * pairs.
   */
  private static final RowReader<HrDuration> READ_HR_DURATION = c -> new HrDuration(c.getInt(0), c.getLong(1));

  /**
   * A NULL first column reads as 0. SUM over no rows returns one NULL row, so getStepsTotal yields
   * 0, while a query that returns no row at all still yields null through first.
   */
  private static final RowReader<Long> READ_LONG = c -> c.isNull(0) ? 0L : c.getLong(0);

  private static final RowReader<User> READ_USER = TeamDaoImpl::readUser;

  /**
   * Binds args to the placeholders in order and reads every row. It passes true to read; observing
   * passes false because its statement outlives a single read.
   */
  private <T> List<T> list(final String sql, final RowReader<T> reader, final long... args) {
    return read(database, statement(sql, args), reader, true);
  }

  /**
   * Adds no LIMIT of its own: it reads the whole result and keeps row 0. Callers therefore write
   * LIMIT 1 in the SQL when several rows can match. An empty result gives null.
   */
  private <T> T first(final String sql, final RowReader<T> reader, final long... args) {
    final List<T> rows = list(sql, reader, args);
    return rows.isEmpty() ? null : rows.get(0);
  }

  /**
   * Runs list as a suspend call outside a transaction, with a fresh CancellationSignal so that
   * cancelling the coroutine can cancel the query.
   */
  private <T> Object suspendList(final String sql, final RowReader<T> reader, final Continuation<? super List<T>> $completion,
      final long... args) {
    return CoroutinesRoom.execute(database, false, new CancellationSignal(), (Callable<List<T>>) () -> list(sql, reader, args),
        $completion);
  }

  private <T> Object suspendFirst(final String sql, final RowReader<T> reader, final Continuation<? super T> $completion,
      final long... args) {
    return CoroutinesRoom.execute(database, false, new CancellationSignal(), (Callable<T>) () -> first(sql, reader, args),
        $completion);
  }

  /**
   * The returned Callable runs again each time the observed table changes. The statement is bound
   * once here, reused for every run with false passed to read, and released only when the Callable
   * is finalized.
   */
  private <T> Callable<T> observing(final String sql, final RowReader<T> reader, final long... args) {
    final RoomSQLiteQuery statement = statement(sql, args);
    return new Callable<T>() {
      @Override
      public T call() {
        final List<T> rows = read(database, statement, reader, false);
        return rows.isEmpty() ? null : rows.get(0);
      }

      @Override
      protected void finalize() {
        statement.release();
      }
    };
  }

  private <T> Flow<T> flow(final String table, final String sql, final RowReader<T> reader, final long... args) {
    // Only the one named table is watched, so a query that also read other tables would not re-run
    // when those tables change.
    return CoroutinesRoom.createFlow(database, false, new String[] {table}, observing(sql, reader, args));
  }

  private <T> LiveData<T> liveData(final String table, final String sql, final RowReader<T> reader, final long... args) {
    // The false argument means the query runs outside a transaction. Otherwise this behaves as
    // flow does, including emitting null when no row matches.
    return database.getInvalidationTracker().createLiveData(new String[] {table}, false, observing(sql, reader, args));
  }

  /**
   * If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls back; with
   * OR ABORT, an existing id fails this way. The returned value is the row id, which is the id
   * SQLite assigned when the entity's id was 0.
   */
  private <T> long write(final EntityInsertionAdapter<T> adapter, final T entity) {
    database.beginTransaction();
    try {
      final long id = adapter.insertAndReturnId(entity);
      database.setTransactionSuccessful();
      return id;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * handle returns the number of affected rows, and that count is dropped. An entity whose id has
   * no row therefore updates or deletes nothing and raises no error.
   */
  private <T> void write(final EntityDeletionOrUpdateAdapter<T> adapter, final T entity) {
    database.beginTransaction();
    try {
      adapter.handle(entity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  private <T> Object suspendWrite(final EntityInsertionAdapter<T> adapter, final T entity,
      final Continuation<? super Long> $completion) {
    // CoroutinesRoom opens a transaction around the call, and write's own begin and end nest
    // inside it.
    return CoroutinesRoom.execute(database, true, (Callable<Long>) () -> write(adapter, entity), $completion);
  }

  private <T> Object suspendWrite(final EntityDeletionOrUpdateAdapter<T> adapter, final T entity,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, (Callable<Unit>) () -> {
      write(adapter, entity);
      return Unit.INSTANCE;
    }, $completion);
  }

  /**
   * Same as the insertion suspendWrite but drops the returned id, for DAO methods that return
   * Unit.
   */
  private <T> Object suspendInsert(final EntityInsertionAdapter<T> adapter, final T entity,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, (Callable<Unit>) () -> {
      write(adapter, entity);
      return Unit.INSTANCE;
    }, $completion);
  }

  /**
   * Uses OR ABORT, so a group whose nonzero id already exists fails and is rolled back.
   */
  @Override
  public Object insertGroup(final FitnessHR value, final Continuation<? super Unit> $completion) {
    return suspendInsert(groupInsertionAdapter, value, $completion);
  }

  @Override
  public Object insertSummary(final FitnessBP value, final Continuation<? super Unit> $completion) {
    return suspendInsert(summaryInsertionAdapter, value, $completion);
  }

  @Override
  public Object insertStateSteps(final StateSteps value, final Continuation<? super Unit> $completion) {
    return suspendInsert(stateStepsInsertionAdapter, value, $completion);
  }

  /**
   * Returns the row id; an event with id 0 comes back with the id SQLite assigned.
   */
  @Override
  public Object insertEvent(final FitnessActivity value, final Continuation<? super Long> $completion) {
    return suspendWrite(eventInsertionAdapter, value, $completion);
  }

  @Override
  public Object insertRecord(final FitnessSCD value, final Continuation<? super Long> $completion) {
    return suspendWrite(recordInsertionAdapter, value, $completion);
  }

  @Override
  public Object updateEvent(final FitnessActivity value, final Continuation<? super Unit> $completion) {
    return suspendWrite(eventUpdateAdapter, value, $completion);
  }

  /**
   * Runs the same UPDATE as updateEvent, rewriting every column of the row with the event's id.
   */
  @Override
  public Object modifyEvent(final FitnessActivity value, final Continuation<? super Unit> $completion) {
    return suspendWrite(eventUpdateAdapter, value, $completion);
  }

  /** The events still open (end 0), oldest first. */
  @Override
  public Object getEvents(final Continuation<? super List<FitnessActivity>> $completion) {
    return suspendList("SELECT * FROM FitnessActivity WHERE `end` = 0 ORDER BY id", READ_EVENT, $completion);
  }

  /** The latest device of this type. */
  @Override
  public Object findInfo(final int sessionId, final Continuation<? super ServerEndpoint> $completion) {
    // sessionId is compared with the Device type column.
    return suspendFirst("SELECT * FROM Device WHERE type = ? ORDER BY lastSynced DESC LIMIT 1", READ_DEVICE, $completion,
        sessionId);
  }

  @Override
  public FitnessSCD findLatestRecord(final int deviceType) {
    // Here "latest" means the highest id, not the newest lastUpdated. Null when the type has no
    // rows.
    return first("SELECT * FROM FitnessSCD WHERE deviceType = ? ORDER BY id DESC LIMIT 1", READ_RECORD, deviceType);
  }

  /** The average heart rate between the two times, and the time its readings span. */
  @Override
  public Object averageHeartRate(final long startTime, final long endTime, final Continuation<? super HrDuration> $completion) {
    // The cast truncates, so readings 70 and 75 average to 72. BETWEEN includes both ends. With no
    // HAVING clause, a range with no readings still returns one row, whose two values are NULL.
    return suspendFirst("SELECT CAST(AVG(heartRate) AS INTEGER), MAX(lastUpdated) - MIN(lastUpdated) FROM FitnessHR "
        + "WHERE lastUpdated BETWEEN ? AND ?", READ_HR_DURATION, $completion, startTime, endTime);
  }

  @Override
  public Object averageHeartRateInRange(final long startTime, final long endTime, final Continuation<? super HrDuration> $completion) {
    // Delegates, so both names run the same query.
    return averageHeartRate(startTime, endTime, $completion);
  }

  @Override
  public Object getUser(final Continuation<? super User> $completion) {
    // Returns the lowest-id user, or null on an empty table.
    return suspendFirst("SELECT * FROM User ORDER BY id LIMIT 1", READ_USER, $completion);
  }

  /** The state snapshots not uploaded yet. */
  @Override
  public Object getAllStateSteps(final Continuation<? super List<StateSteps>> $completion) {
    return suspendList("SELECT * FROM StateSteps WHERE lastSynced = 0 ORDER BY lastUpdated", READ_STATE_STEPS, $completion);
  }

  @Override
  public LiveData<StateSteps> observeLatestStateSteps() {
    // Rows that share the newest lastUpdated have no tie-break, so SQLite decides which one is
    // emitted. Emits null on an empty table.
    return liveData("StateSteps", "SELECT * FROM StateSteps ORDER BY lastUpdated DESC LIMIT 1", READ_STATE_STEPS);
  }

  /** A fan-engagement heart-rate row with exactly this reading. */
  @Override
  public Object requestSync(final int heartRate, final long lastUpdated, final int deviceType,
      final Continuation<? super SessionRecord> $completion) {
    // Reads the HeartRate table, not FitnessHR, and needs an exact match on value, millisecond and
    // type.
    return suspendFirst("SELECT * FROM HeartRate WHERE heartRate = ? AND lastUpdated = ? AND type = ? LIMIT 1",
        READ_HEART_RATE, $completion, heartRate, lastUpdated, deviceType);
  }

  /** Like requestSync, matching the reading's minute instead of its exact time. */
  @Override
  public Object requestSyncRetry(final int heartRate, final long lastUpdated, final int deviceType,
      final Continuation<? super SessionRecord> $completion) {
    // Both sides are divided by 60000 as integers, which compares epoch-aligned minutes. 125000
    // and 179999 both give 2 and match, but 179999 and 180000 give 2 and 3 and do not, though they
    // are 1 ms apart.
    return suspendFirst("SELECT * FROM HeartRate WHERE heartRate = ? AND lastUpdated / 60000 = ? / 60000 AND type = ? LIMIT 1",
        READ_HEART_RATE, $completion, heartRate, lastUpdated, deviceType);
  }

  @Override
  public Object getGroups(final int deviceType, final Continuation<? super List<FitnessHR>> $completion) {
    // deviceType rows in time order, oldest first.
    return suspendList("SELECT * FROM FitnessHR WHERE deviceType = ? ORDER BY lastUpdated", READ_GROUP, $completion, deviceType);
  }

  @Override
  public Object findEventAt(final long filterTime, final Continuation<? super FitnessActivity> $completion) {
    // filterTime is matched against the event id.
    return suspendFirst("SELECT * FROM FitnessActivity WHERE id = ?", READ_EVENT, $completion, filterTime);
  }

  @Override
  public FitnessActivity findEventById(final long recordId) {
    return first("SELECT * FROM FitnessActivity WHERE id = ?", READ_EVENT, recordId);
  }

  @Override
  public Object getSummaries(final int sessionId, final Continuation<? super List<FitnessBP>> $completion) {
    // sessionId is compared with the deviceType column.
    return suspendList("SELECT * FROM FitnessBP WHERE deviceType = ? ORDER BY lastUpdated", READ_SUMMARY, $completion, sessionId);
  }

  @Override
  public Object getSummariesBetween(final long startTime, final long endTime,
      final Continuation<? super List<FitnessBP>> $completion) {
    return suspendList("SELECT * FROM FitnessBP WHERE lastUpdated BETWEEN ? AND ? ORDER BY lastUpdated", READ_SUMMARY,
        $completion, startTime, endTime);
  }

  @Override
  public FitnessBP findSummary(final int systolic, final int diastolic, final long lastUpdated, final int deviceType) {
    // All four values must match exactly. If several rows do, LIMIT 1 keeps whichever SQLite
    // returns first.
    return first("SELECT * FROM FitnessBP WHERE systolic = ? AND diastolic = ? AND lastUpdated = ? AND deviceType = ? LIMIT 1",
        READ_SUMMARY, systolic, diastolic, lastUpdated, deviceType);
  }

  @Override
  public FitnessHR findLatestGroup(final int heartRate, final long lastUpdated, final int deviceType) {
    return first("SELECT * FROM FitnessHR WHERE heartRate = ? AND lastUpdated = ? AND deviceType = ? LIMIT 1", READ_GROUP,
        heartRate, lastUpdated, deviceType);
  }

  @Override
  public FitnessHR findLatestGroupRetry(final int heartRate, final long lastUpdated, final int deviceType) {
    // Same minute rule as requestSyncRetry: both times are divided by 60000 as integers.
    return first("SELECT * FROM FitnessHR WHERE heartRate = ? AND lastUpdated / 60000 = ? / 60000 AND deviceType = ? LIMIT 1",
        READ_GROUP, heartRate, lastUpdated, deviceType);
  }

  /** The snapshot of this state saved on the same day. */
  @Override
  public StateSteps findStateSteps(final int state, final long lastUpdated) {
    // Takes the earliest by id among that day's rows, whereas findLatestStateSteps takes the
    // newest by lastUpdated.
    return first("SELECT * FROM StateSteps WHERE state = ? AND " + SAME_DAY + " ORDER BY id LIMIT 1", READ_STATE_STEPS,
        state, lastUpdated);
  }

  @Override
  public StateSteps findLatestStateSteps(final int state, final long lastUpdated) {
    return first("SELECT * FROM StateSteps WHERE state = ? AND " + SAME_DAY + " ORDER BY lastUpdated DESC LIMIT 1",
        READ_STATE_STEPS, state, lastUpdated);
  }

  @Override
  public Flow<List<StateSteps>> flowStateSteps() {
    // Emits the whole list, so an empty table gives an empty list rather than null. As in
    // observing, the statement is reused for each run and released on finalize.
    final RoomSQLiteQuery statement = statement("SELECT * FROM StateSteps ORDER BY lastUpdated");
    return CoroutinesRoom.createFlow(database, false, new String[] {"StateSteps"}, new Callable<List<StateSteps>>() {
      @Override
      public List<StateSteps> call() {
        return read(database, statement, READ_STATE_STEPS, false);
      }

      @Override
      protected void finalize() {
        statement.release();
      }
    });
  }

  /** Today's steps of every source. */
  @Override
  public Object getStepsTotal(final Continuation<? super Long> $completion) {
    // SUM over no rows today returns NULL, which READ_LONG reads as 0.
    return suspendFirst("SELECT SUM(steps) FROM FitnessSCD WHERE " + TODAY, READ_LONG, $completion);
  }

  @Override
  public StateSteps findStateStepsByState(final int state, final String stateString, final long lastUpdated) {
    // Built by hand because the statement helper takes only long arguments and this query binds a
    // string. The 3 passed to acquire is the placeholder count.
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(
        "SELECT * FROM StateSteps WHERE state = ? AND stateString = ? AND lastUpdated = ? LIMIT 1", 3);
    statement.bindLong(1, state);
    statement.bindString(2, stateString);
    statement.bindLong(3, lastUpdated);
    final List<StateSteps> rows = read(database, statement, READ_STATE_STEPS, true);
    return rows.isEmpty() ? null : rows.get(0);
  }

  @Override
  public Object getRecords(final int sessionId, final Continuation<? super List<FitnessSCD>> $completion) {
    return suspendList("SELECT * FROM FitnessSCD WHERE deviceType = ? ORDER BY lastUpdated", READ_RECORD, $completion, sessionId);
  }

  /** The steps, calories and distance stored today for this state; null before the first one. */
  @Override
  public StepDuration findCheckpoint(final int state) {
    // state is compared with the deviceType column. Without HAVING, a day with no records would
    // return one row of NULLs; HAVING COUNT(*) > 0 turns that into no row, so first returns null.
    return first("SELECT SUM(steps), SUM(calories), SUM(distance), MAX(lastUpdated) FROM FitnessSCD WHERE deviceType = ? AND "
        + TODAY + " HAVING COUNT(*) > 0", c -> new StepDuration(c.getInt(0), c.getFloat(1), c.getFloat(2), c.getLong(3)), state);
  }

  @Override
  public Object getRecordCount(final Continuation<? super Long> $completion) {
    // COUNT(*) always returns exactly one row, so the result is 0 on an empty table.
    return suspendFirst("SELECT COUNT(*) FROM FitnessSCD", READ_LONG, $completion);
  }

  /** The id of the latest event of this type that is still open. */
  @Override
  public Object getOpenEventId(final int state, final Continuation<? super Long> $completion) {
    // With no open event there is no row, so the result is null rather than 0.
    return suspendFirst(OPEN_EVENT, READ_LONG, $completion, state);
  }

  /** The open event of this type as it changes (the session the observers of MainActivity follow). */
  @Override
  public Flow<Long> flowOpenEventId(final int state) {
    // Re-runs on any FitnessActivity change, so opening or ending an event of this type emits the
    // new id or null.
    return flow("FitnessActivity", OPEN_EVENT, READ_LONG, state);
  }

  @Override
  public Flow<FitnessSCD> flowRecords() {
    // When lastUpdated is tied, the higher id wins.
    return flow("FitnessSCD", "SELECT * FROM FitnessSCD ORDER BY lastUpdated DESC, id DESC LIMIT 1", READ_RECORD);
  }

  @Override
  public LiveData<FitnessSCD> observeLatestRecord() {
    return liveData("FitnessSCD", "SELECT * FROM FitnessSCD ORDER BY lastUpdated DESC, id DESC LIMIT 1", READ_RECORD);
  }

  @Override
  public LiveData<Long> observeCount() {
    // COUNT(*) always gives one row, so the LiveData holds 0 on an empty table.
    return liveData("FitnessSCD", "SELECT COUNT(*) FROM FitnessSCD", READ_LONG);
  }

  @Override
  public Object findRecordAt(final long recordId, final Continuation<? super FitnessSCD> $completion) {
    return suspendFirst("SELECT * FROM FitnessSCD WHERE id = ?", READ_RECORD, $completion, recordId);
  }

  @Override
  public Object getGroupsBetween(final long startTime, final long endTime,
      final Continuation<? super List<FitnessHR>> $completion) {
    // Both ends are inclusive; rows come in ascending time order.
    return suspendList("SELECT * FROM FitnessHR WHERE lastUpdated BETWEEN ? AND ? ORDER BY lastUpdated", READ_GROUP,
        $completion, startTime, endTime);
  }

  @Override
  public Object getRecordsBetween(final long startTime, final long endTime,
      final Continuation<? super List<FitnessSCD>> $completion) {
    return suspendList("SELECT * FROM FitnessSCD WHERE lastUpdated BETWEEN ? AND ? ORDER BY lastUpdated", READ_RECORD,
        $completion, startTime, endTime);
  }

  /** Each heart rate between the two times, with its time. */
  @Override
  public Object getTotalsBetween(final long startTime, final long endTime,
      final Continuation<? super List<HrDuration>> $completion) {
    // Each row becomes an HrDuration of the reading and its time; no average or span is computed
    // here.
    return suspendList("SELECT heartRate, lastUpdated FROM FitnessHR WHERE lastUpdated BETWEEN ? AND ? ORDER BY lastUpdated",
        READ_HR_DURATION, $completion, startTime, endTime);
  }

  @Override
  public void deleteGroup(final FitnessHR value) {
    // Runs on the calling thread and blocks it until the delete commits.
    write(groupDeletionAdapter, value);
  }

  @Override
  public void deleteSummary(final FitnessBP value) {
    write(summaryDeletionAdapter, value);
  }

  @Override
  public void deleteEvent(final FitnessActivity value) {
    write(eventDeletionAdapter, value);
  }

  @Override
  public Object updateGroup(final FitnessHR value, final Continuation<? super Unit> $completion) {
    return suspendWrite(groupUpdateAdapter, value, $completion);
  }

  @Override
  public Object updateSummary(final FitnessBP value, final Continuation<? super Unit> $completion) {
    return suspendWrite(summaryUpdateAdapter, value, $completion);
  }

  @Override
  public Object updateStateSteps(final StateSteps value, final Continuation<? super Unit> $completion) {
    return suspendWrite(stateStepsUpdateAdapter, value, $completion);
  }

  @Override
  public void updateStateStepsRow(final StateSteps value) {
    // Blocking counterpart of updateStateSteps, using the same UPDATE adapter.
    write(stateStepsUpdateAdapter, value);
  }

  /** Writes the record over the row with its id. */
  @Override
  public void writeRecord(final FitnessSCD value) {
    // Runs on the calling thread. An id of 0 becomes NULL through nullif, so such a record is
    // inserted as a new row.
    write(recordReplaceAdapter, value);
  }

  @Override
  public Object insertRecordIfNew(final FitnessSCD value, final Continuation<? super Unit> $completion) {
    // Uses the same INSERT OR REPLACE adapter as writeRecord, so a record whose id exists
    // overwrites that row. Only an id of 0 or an unused id adds a row.
    return suspendInsert(recordReplaceAdapter, value, $completion);
  }

  @Override
  public Flow<FitnessHR> flowGroups() {
    return flow("FitnessHR", "SELECT * FROM FitnessHR ORDER BY lastUpdated DESC, id DESC LIMIT 1", READ_GROUP);
  }

  @Override
  public LiveData<FitnessHR> observeGroups() {
    return liveData("FitnessHR", "SELECT * FROM FitnessHR ORDER BY lastUpdated DESC, id DESC LIMIT 1", READ_GROUP);
  }

  @Override
  public LiveData<FitnessBP> observeSummaries() {
    return liveData("FitnessBP", "SELECT * FROM FitnessBP ORDER BY lastUpdated DESC, id DESC LIMIT 1", READ_SUMMARY);
  }

  /** The average heart rate of all readings, and the time they span. */
  @Override
  public Flow<HrDuration> flowTotals() {
    // HAVING COUNT(*) > 0 yields no row on an empty table, so the flow emits null rather than a
    // row of NULLs. Readings of 70 at 1000 and 75 at 61000 give 72 and 60000.
    return flow("FitnessHR", "SELECT CAST(AVG(heartRate) AS INTEGER), MAX(lastUpdated) - MIN(lastUpdated) FROM FitnessHR "
        + "HAVING COUNT(*) > 0", READ_HR_DURATION);
  }

  @Override
  public StateSteps findStateStepsById(final long id) {
    // Returns null when no snapshot has this id.
    return first("SELECT * FROM StateSteps WHERE id = ?", READ_STATE_STEPS, id);
  }
}
