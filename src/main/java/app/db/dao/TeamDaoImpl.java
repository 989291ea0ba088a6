/*
 * Implements RalriVexDao on a RoomDatabase. Reads go through query and queryFirst, which bind long
 * arguments to a pooled statement, map each row by column name with readTeam, readPlayer or
 * readUser, and release the statement; single-row reads take the row with the lowest id. Entity
 * writes use Room's insertion and update adapters inside an explicit transaction, while execute
 * runs raw SQL in a transaction of its own. The LiveData and Flow methods re-run their query
 * whenever Room reports a change to the tables they name.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.fitness.model.ActivitySession;
import app.fitness.model.DailyTotals;
import app.fitness.model.Player;
import app.fitness.model.WorkoutSummary;

import com.norvolia.core.db.local.NorvoliaDatabase;
import com.norvolia.core.db.local.entity.Team;
import com.norvolia.core.db.local.entity.User;
import com.norvolia.core.db.local.entity.json.Players;

import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

import static app.db.dao.DaoQueries.*;

/**
 * The user, team and player queries of NorvoliaDatabase, in the form Room generates for a DAO.
 */
public final class TeamDaoImpl extends RalriVexDao {
  public static final int placeholder = 0;

  public final RoomDatabase database;

  public final EntityInsertionAdapter<Team> teamInsertionAdapter;

  public final EntityInsertionAdapter<User> userInsertionAdapter;

  public final EntityInsertionAdapter<Player> playerInsertionAdapter;

  public final EntityDeletionOrUpdateAdapter<User> userUpdateAdapter;

  public final EntityDeletionOrUpdateAdapter<Player> playerUpdateAdapter;

  public TeamDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.teamInsertionAdapter = new EntityInsertionAdapter<Team>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE means a team whose id already exists replaces that row.
        return "INSERT OR REPLACE INTO `Team` (`id`,`teamName`,`teamIdServer`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Team entity) {
        bindNullable(statement, 1, entity.getId());
        bindNullable(statement, 2, entity.getTeamName());
        bindNullable(statement, 3, entity.getTeamIdServer());
      }
    };
    this.userInsertionAdapter = new EntityInsertionAdapter<User>(database) {
      @Override
      public String createQuery() {
        // There is one placeholder per column of USER_COLUMNS, 23 in all, and bindUser fills them
        // in the same order.
        return "INSERT OR REPLACE INTO `User` (" + USER_COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final User entity) {
        bindUser(statement, entity);
      }
    };
    this.playerInsertionAdapter = new EntityInsertionAdapter<Player>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Player` (" + PLAYER_COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Player entity) {
        bindPlayer(statement, entity);
      }
    };
    this.userUpdateAdapter = new EntityDeletionOrUpdateAdapter<User>(database) {
      @Override
      public String createQuery() {
        // The replace turns "`id`,`tokenId`,…" into "`id` = ?,`tokenId` = ?,…", and the last
        // column gets " = ?" appended. That gives 23 SET parameters, followed by the id in the
        // WHERE clause.
        return "UPDATE OR ABORT `User` SET " + USER_COLUMNS.replace("`,", "` = ?,") + " = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final User entity) {
        bindUser(statement, entity);
        // Parameter 24 is the WHERE id, which follows the 23 SET parameters that bindUser fills.
        bindNullable(statement, 24, entity.getId());
      }
    };
    this.playerUpdateAdapter = new EntityDeletionOrUpdateAdapter<Player>(database) {
      @Override
      public String createQuery() {
        // Built the same way as the User update: 10 SET parameters, then the id.
        return "UPDATE OR ABORT `Player` SET " + PLAYER_COLUMNS.replace("`,", "` = ?,") + " = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Player entity) {
        bindPlayer(statement, entity);
        // There are 10 player columns, so the WHERE id is parameter 11.
        bindNullable(statement, 11, entity.id);
      }
    };
  }

  /**
   * Column order must match bindUser's values array, because parameters are bound by position.
   * readUser looks columns up by name and does not depend on this order.
   */
  private static final String USER_COLUMNS = "`id`,`tokenId`,`sid`,`latitude`,`longitude`,`timeZone`,`age`,`lastUpdated`,`loginType`,"
      + "`profileName`,`profileImgUrl`,`teamPref`,`gender`,`mobile`,`email`,`dob`,`city`,`height`,`heightMeasure`,`weight`,"
      + "`weightMeasure`,`deviceId`,`phoneDeviceInfo`";

  private static final String PLAYER_COLUMNS = "`id`,`teamId`,`playerId`,`playerName`,`isPlaying`,`isPlayerActive`,`tapCount`,"
      + "`waveCount`,`whistleCount`,`url`";

  private static void bindUser(final SupportSQLiteStatement statement, final User entity) {
    final Object[] values = {entity.getId(), entity.getTokenId(), entity.getSid(), entity.getLatitude(), entity.getLongitude(),
        entity.getTimeZone(), entity.getAge(), entity.getLastUpdated(), entity.getLoginType(), entity.getProfileName(),
        entity.getProfileImgUrl(), entity.getTeamPref(), entity.getGender(), entity.getMobile(), entity.getEmail(),
        entity.getDob(), entity.getCity(), entity.getHeight(), entity.getHeightMeasure(), entity.getWeight(),
        entity.getWeightMeasure(), entity.getDeviceId(), entity.getPhoneDeviceInfo()};
    bindAll(statement, values);
  }

  private static void bindPlayer(final SupportSQLiteStatement statement, final Player entity) {
    bindNullable(statement, 1, entity.id);
    bindNullable(statement, 2, entity.teamId);
    bindNullable(statement, 3, entity.playerId);
    bindNullable(statement, 4, entity.playerName);
    // Booleans are stored as 1 or 0, and readPlayer turns them back with != 0.
    statement.bindLong(5, entity.isPlaying ? 1 : 0);
    statement.bindLong(6, entity.isPlayerActive ? 1 : 0);
    statement.bindLong(7, entity.tapCount);
    statement.bindLong(8, entity.waveCount);
    statement.bindLong(9, entity.whistleCount);
    bindNullable(statement, 10, entity.url);
  }

  private static Integer getInteger(final Cursor cursor, final String name) {
    final int index = column(cursor, name);
    return cursor.isNull(index) ? null : cursor.getInt(index);
  }

  private static Team readTeam(final Cursor cursor) {
    return new Team(getInteger(cursor, "id"), stringOrNull(cursor, "teamName"), longOrNull(cursor, "teamIdServer"));
  }

  private static Player readPlayer(final Cursor cursor) {
    // getInteger(...) != 0 unboxes, so a NULL in isPlaying or isPlayerActive throws
    // NullPointerException.
    return new Player(getInteger(cursor, "id"), getInteger(cursor, "teamId"), getInteger(cursor, "playerId"),
        stringOrNull(cursor, "playerName"), getInteger(cursor, "isPlaying") != 0, getInteger(cursor, "isPlayerActive") != 0,
        getInteger(cursor, "tapCount"), getInteger(cursor, "waveCount"), getInteger(cursor, "whistleCount"),
        stringOrNull(cursor, "url"));
  }

  static User readUser(final Cursor cursor) {
    return new User(longOrNull(cursor, "id"), stringOrNull(cursor, "tokenId"), longOrNull(cursor, "sid"),
        cursor.getDouble(column(cursor, "latitude")),
        cursor.getDouble(column(cursor, "longitude")), stringOrNull(cursor, "timeZone"),
        getInteger(cursor, "age"), longOrNull(cursor, "lastUpdated"), getInteger(cursor, "loginType"),
        stringOrNull(cursor, "profileName"), stringOrNull(cursor, "profileImgUrl"), getInteger(cursor, "teamPref"),
        stringOrNull(cursor, "gender"), stringOrNull(cursor, "mobile"), stringOrNull(cursor, "email"), stringOrNull(cursor, "dob"),
        stringOrNull(cursor, "city"), stringOrNull(cursor, "height"), stringOrNull(cursor, "heightMeasure"),
        stringOrNull(cursor, "weight"), stringOrNull(cursor, "weightMeasure"), stringOrNull(cursor, "deviceId"),
        stringOrNull(cursor, "phoneDeviceInfo"));
  }

  /** Runs a query with its arguments bound in order and reads every row. */
  private <T> List<T> query(final String sql, final RowReader<T> reader, final long... args) {
    // release is true, so the pooled statement goes back to Room's pool after each read.
    return read(database, statement(sql, args), reader, true);
  }

  private <T> T queryFirst(final String sql, final RowReader<T> reader, final long... args) {
    final List<T> rows = query(sql, reader, args);
    // Returns null when no row matches.
    return rows.isEmpty() ? null : rows.get(0);
  }

  /** Runs one write statement in its own transaction. */
  private void execute(final String sql, final Object... args) {
    // When called inside an open transaction, this one nests in it and commits only when the outer
    // transaction does.
    database.beginTransaction();
    try {
      // The statement is compiled anew on each call.
      final SupportSQLiteStatement statement = database.compileStatement(sql);
      bindAll(statement, args);
      statement.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * The NOT EXISTS guard makes repeated calls a no-op once any WhistleData row exists. lastUpdated
   * holds the seeding time in milliseconds, and the call returns before the insert has run.
   */
  @Override
  public void prepareStorage() {
    // Runs on the disk executor, because the repository calls it while it is being built.
    NorvoliaDatabase.diskExecutor.execute(() -> execute(
        "INSERT INTO `WhistleData` (`whistleCount`,`whistleEarned`,`whistleRedeemed`,`lastUpdated`) "
            + "SELECT 0,0,0,? WHERE NOT EXISTS (SELECT 1 FROM `WhistleData`)", System.currentTimeMillis()));
  }

  @Override
  public void prepareSync() {
    // OR IGNORE leaves an existing team 1 unchanged. A new row gets this name and a NULL
    // teamIdServer.
    NorvoliaDatabase.diskExecutor.execute(() -> execute(
        "INSERT OR IGNORE INTO `Team` (`id`,`teamName`) VALUES (1,?)", "Select Team"));
  }

  @Override
  public Team getFirstTeam() {
    return queryFirst("SELECT * FROM Team ORDER BY id LIMIT 1", TeamDaoImpl::readTeam);
  }

  @Override
  public Team getTeam() {
    return getFirstTeam();
  }

  @Override
  public Team[] getAllTeams() {
    return query("SELECT * FROM Team ORDER BY id", TeamDaoImpl::readTeam).toArray(new Team[0]);
  }

  @Override
  public void insertTeam(final Team team) {
    database.beginTransaction();
    try {
      teamInsertionAdapter.insert(team);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Player findPlayer(final int playerId, final int teamId) {
    return queryFirst("SELECT * FROM Player WHERE playerId = ? AND teamId = ? LIMIT 1", TeamDaoImpl::readPlayer,
        playerId, teamId);
  }

  @Override
  public Player createPlayer(final int teamId) {
    final long rowId;
    database.beginTransaction();
    try {
      // A null id lets SQLite assign the row id. The new player has playerId 1, is playing and
      // active, and starts with all counts at 0.
      rowId = playerInsertionAdapter.insertAndReturnId(new Player(null, teamId, 1, null, true, true, 0, 0, 0, null));
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    // The row is read back by the returned row id after the transaction ends, so the result
    // carries the assigned id.
    return queryFirst("SELECT * FROM Player WHERE id = ?", TeamDaoImpl::readPlayer, rowId);
  }

  @Override
  public void updatePlayer(final Player player) {
    database.beginTransaction();
    try {
      // Matches by id, so a player whose id is in no row changes nothing.
      playerUpdateAdapter.handle(player);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Player[] getPlayers() {
    return query("SELECT * FROM Player ORDER BY id", TeamDaoImpl::readPlayer).toArray(new Player[0]);
  }

  @Override
  public void savePlayers(final Player[] players, final String tokenId, final long sid) {
    database.beginTransaction();
    try {
      // Each player is inserted or replaced by id inside one transaction, so a failure part way
      // through keeps none of them.
      playerInsertionAdapter.insert(players);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public User getUser() {
    return queryFirst("SELECT * FROM User ORDER BY id LIMIT 1", TeamDaoImpl::readUser);
  }

  @Override
  public void insertUser(final User user) {
    database.beginTransaction();
    try {
      userInsertionAdapter.insert(user);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateUser(final User user) {
    database.beginTransaction();
    try {
      userUpdateAdapter.handle(user);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateHrPref(final int prefId) {
    // There is no WHERE clause, so every User row gets this teamPref; observeHrPref reads it back
    // from the first row.
    execute("UPDATE User SET teamPref = ?", prefId);
  }

  /** A query that Room runs again whenever one of its tables changes. */
  private <T> Callable<T> observing(final String sql, final RowReader<T> reader) {
    // Room calls this on each recomputation, so the LiveData holds the first row of a fresh query,
    // or null when there is none.
    return () -> queryFirst(sql, reader);
  }

  @Override
  public LiveData<Long> observeHrPref() {
    // Recomputed whenever the User table changes; the first column of the lowest-id user is read
    // as a long.
    return database.getInvalidationTracker().createLiveData(new String[] {"User"}, false,
        observing("SELECT teamPref FROM User ORDER BY id LIMIT 1", cursor -> cursor.getLong(0)));
  }

  @Override
  public LiveData<User> observeUser() {
    return database.getInvalidationTracker().createLiveData(new String[] {"User"}, false,
        observing("SELECT * FROM User ORDER BY id LIMIT 1", TeamDaoImpl::readUser));
  }

  @Override
  public Flow<List<Team>> observeTeams() {
    // Re-runs on any change to Team and emits the full list ordered by id.
    return CoroutinesRoom.createFlow(database, false, new String[] {"Team"},
        () -> query("SELECT * FROM Team ORDER BY id", TeamDaoImpl::readTeam));
  }

  @Override
  public Flow<List<Players>> players() {
    // Both tables are watched because the subquery picks the team with the lowest id, so a change
    // to either re-runs it. Only playerId, playerName and url are kept from each row.
    return CoroutinesRoom.createFlow(database, false, new String[] {"Player", "Team"}, () -> query(
        "SELECT * FROM Player WHERE teamId = (SELECT id FROM Team ORDER BY id LIMIT 1) ORDER BY id",
        cursor -> new Players(longOrNull(cursor, "playerId"), stringOrNull(cursor, "playerName"), stringOrNull(cursor, "url"))));
  }

  @Override
  public void clearLocalTables() {
    // Clears every table of the database, not only these, including the seeded WhistleData row and
    // the placeholder team.
    database.clearAllTables();
  }

  @Override
  public void resetRalriVexData() {
    database.beginTransaction();
    try {
      // Each execute nests in this transaction, so the five statements take effect together or not
      // at all.
      execute("DELETE FROM FanData");
      execute("DELETE FROM WaveData");
      execute("DELETE FROM HeartRate");
      execute("UPDATE WhistleData SET whistleCount = 0, whistleEarned = 0, whistleRedeemed = 0");
      // Player rows are kept; only their counts return to 0.
      execute("UPDATE Player SET tapCount = 0, waveCount = 0, whistleCount = 0");
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Requires the database to be a NorvoliaDatabase whose stateDao is a SensorDaoImpl; otherwise
   * the cast throws ClassCastException.
   */
  @Override
  public void updateRalriVexData(final WorkoutSummary summary, final ActivitySession detail, final DailyTotals extra) {
    // The three stats rows are written with the adapters of the DAO that owns those tables.
    final SensorDaoImpl stats = (SensorDaoImpl) ((NorvoliaDatabase) database).stateDao();
    database.beginTransaction();
    try {
      // The three inserts share one transaction, so all three rows are written or none.
      stats.fanDataInsertionAdapter.insert(summary);
      stats.waveDataInsertionAdapter.insert(detail);
      stats.whistleDataInsertionAdapter.insert(extra);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
