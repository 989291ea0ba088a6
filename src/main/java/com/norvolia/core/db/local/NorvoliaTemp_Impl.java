/*
 * Room database implementation for NorvoliaTemp with six tables. createOpenHelper builds a
 * RoomOpenHelper delegate at schema version 2, which creates the tables and Room's master table,
 * drops them on destructive migration, checks each one against its expected columns, and forwards
 * create and open events to registered callbacks. createInvalidationTracker watches the same six
 * tables, and clearAllTables empties them in one transaction. tempDao lazily creates one
 * MessageDaoImpl and shares it through the volatile dao field. The table list is repeated in five
 * methods, so a schema change has to be made in each of them.
 */
package com.norvolia.core.db.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.dao.MessageDaoImpl;
import app.fan.core.data.local.dao.TempDao;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database returned for NorvoliaTemp; the unchecked-warning suppression covers the raw
 * callback and map handling below.
 */
@SuppressWarnings("unchecked")
public final class NorvoliaTemp_Impl extends NorvoliaTemp {
  /**
   * Volatile so that the unlocked null check in tempDao sees a fully built DAO published by
   * another thread.
   */
  public volatile TempDao dao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 2 is the schema version compared against the version stored in the SQLite
    // file; a mismatch leads Room to run migrations or dropAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS leaves an existing table untouched. In LeaderBoard only id, name, imgpath
        // and highestcheeredplayer may hold NULL, and onValidateSchema expects exactly that.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LeaderBoard` (`id` INTEGER, `rank` INTEGER NOT NULL, `name` TEXT, `latitude` INTEGER NOT NULL, `longitude` INTEGER NOT NULL, `points` INTEGER NOT NULL, `imgpath` TEXT, `avguserfanemote` REAL NOT NULL, `avguserhr` INTEGER NOT NULL, `highestuserfanemote` REAL NOT NULL, `totaltapcount` INTEGER NOT NULL, `totalwavecount` INTEGER NOT NULL, `totalwhistleredeemed` INTEGER NOT NULL, `highestcheeredplayer` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SponsorData` (`id` INTEGER NOT NULL, `imageUrl` TEXT NOT NULL, `clickUrl` TEXT NOT NULL, `locationId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SponsorAnalytics` (`id` INTEGER NOT NULL, `locationId` INTEGER NOT NULL, `noOfClicks` INTEGER NOT NULL, `screenTime` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // UsageAnalytics and ConstantsConfig use TEXT primary keys, so rows are looked up by
        // string id rather than by number.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UsageAnalytics` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `value` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ConstantsConfig` (`id` TEXT NOT NULL, `value` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Messages` (`id` INTEGER NOT NULL, `lastSynced` INTEGER NOT NULL, `textJson` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // The master table keeps a single row whose identity hash Room compares on later opens;
        // INSERT OR REPLACE rewrites that row instead of adding a second one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a03e162832e80087817f985736f3963f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the six data tables, not room_master_table; callbacks are told about the
        // destructive migration only after every drop has run.
        _db.execSQL("DROP TABLE IF EXISTS `LeaderBoard`");
        _db.execSQL("DROP TABLE IF EXISTS `SponsorData`");
        _db.execSQL("DROP TABLE IF EXISTS `SponsorAnalytics`");
        _db.execSQL("DROP TABLE IF EXISTS `UsageAnalytics`");
        _db.execSQL("DROP TABLE IF EXISTS `ConstantsConfig`");
        _db.execSQL("DROP TABLE IF EXISTS `Messages`");
        // mCallbacks stays null when no callbacks were registered, so every loop over it is
        // guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and the invalidation tracker prepared before user callbacks
        // run, so a callback that uses the database finds it ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS sync triggers before migrations alter tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks the tables in a fixed order and returns at the first mismatch, so one failure
      // message names a single table with both its expected and its found definition.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsLeaderBoard = new HashMap<String, TableInfo.Column>(14);
        // Column arguments are name, type, not-null flag, primary-key position, default value and
        // origin; id has not-null false and primary-key position 1, which matches `id` INTEGER
        // with no NOT NULL in the CREATE statement.
        _columnsLeaderBoard.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsLeaderBoard.put("rank", new TableInfo.Column("rank", "INTEGER", true, 0, null, 1));
        _columnsLeaderBoard.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsLeaderBoard.put("latitude", new TableInfo.Column("latitude", "INTEGER", true, 0, null, 1));
        _columnsLeaderBoard.put("longitude", new TableInfo.Column("longitude", "INTEGER", true, 0, null, 1));
        _columnsLeaderBoard.put("points", new TableInfo.Column("points", "INTEGER", true, 0, null, 1));
        _columnsLeaderBoard.put("imgpath", new TableInfo.Column("imgpath", "TEXT", false, 0, null, 1));
        _columnsLeaderBoard.put("avguserfanemote", new TableInfo.Column("avguserfanemote", "REAL", true, 0, null, 1));
        _columnsLeaderBoard.put("avguserhr", new TableInfo.Column("avguserhr", "INTEGER", true, 0, null, 1));
        _columnsLeaderBoard.put("highestuserfanemote", new TableInfo.Column("highestuserfanemote", "REAL", true, 0, null, 1));
        _columnsLeaderBoard.put("totaltapcount", new TableInfo.Column("totaltapcount", "INTEGER", true, 0, null, 1));
        _columnsLeaderBoard.put("totalwavecount", new TableInfo.Column("totalwavecount", "INTEGER", true, 0, null, 1));
        _columnsLeaderBoard.put("totalwhistleredeemed", new TableInfo.Column("totalwhistleredeemed", "INTEGER", true, 0, null, 1));
        _columnsLeaderBoard.put("highestcheeredplayer", new TableInfo.Column("highestcheeredplayer", "TEXT", false, 0, null, 1));
        // Empty sets mean the live table must also have no foreign keys and no indices, otherwise
        // the comparison fails.
        final HashSet<TableInfo.ForeignKey> _foreignKeysLeaderBoard = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLeaderBoard = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLeaderBoard = new TableInfo("LeaderBoard", _columnsLeaderBoard, _foreignKeysLeaderBoard, _indicesLeaderBoard);
        // Reads the table's actual structure from SQLite, so a missing table and a changed table
        // both fail the equality check.
        final TableInfo _existingLeaderBoard = TableInfo.read(_db, "LeaderBoard");
        if (!_infoLeaderBoard.equals(_existingLeaderBoard)) {
          // The message names the entity class and shows both definitions, which is what appears
          // when validation throws.
          return new RoomOpenHelper.ValidationResult(false, "LeaderBoard(com.norvolia.core.db.local.entity.LeaderBoard).\n"
                  + " Expected:\n" + _infoLeaderBoard + "\n"
                  + " Found:\n" + _existingLeaderBoard);
        }
        final HashMap<String, TableInfo.Column> _columnsSponsorData = new HashMap<String, TableInfo.Column>(4);
        // Unlike LeaderBoard, every SponsorData column, including id, is not-null.
        _columnsSponsorData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSponsorData.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", true, 0, null, 1));
        _columnsSponsorData.put("clickUrl", new TableInfo.Column("clickUrl", "TEXT", true, 0, null, 1));
        _columnsSponsorData.put("locationId", new TableInfo.Column("locationId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSponsorData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSponsorData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSponsorData = new TableInfo("SponsorData", _columnsSponsorData, _foreignKeysSponsorData, _indicesSponsorData);
        final TableInfo _existingSponsorData = TableInfo.read(_db, "SponsorData");
        if (!_infoSponsorData.equals(_existingSponsorData)) {
          return new RoomOpenHelper.ValidationResult(false, "SponsorData(com.norvolia.core.db.local.entity.SponsorData).\n"
                  + " Expected:\n" + _infoSponsorData + "\n"
                  + " Found:\n" + _existingSponsorData);
        }
        final HashMap<String, TableInfo.Column> _columnsSponsorAnalytics = new HashMap<String, TableInfo.Column>(4);
        // SponsorAnalytics has the same shape of checks as SponsorData; screenTime is stored as
        // TEXT, not as a number.
        _columnsSponsorAnalytics.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSponsorAnalytics.put("locationId", new TableInfo.Column("locationId", "INTEGER", true, 0, null, 1));
        _columnsSponsorAnalytics.put("noOfClicks", new TableInfo.Column("noOfClicks", "INTEGER", true, 0, null, 1));
        _columnsSponsorAnalytics.put("screenTime", new TableInfo.Column("screenTime", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSponsorAnalytics = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSponsorAnalytics = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSponsorAnalytics = new TableInfo("SponsorAnalytics", _columnsSponsorAnalytics, _foreignKeysSponsorAnalytics, _indicesSponsorAnalytics);
        final TableInfo _existingSponsorAnalytics = TableInfo.read(_db, "SponsorAnalytics");
        if (!_infoSponsorAnalytics.equals(_existingSponsorAnalytics)) {
          return new RoomOpenHelper.ValidationResult(false, "SponsorAnalytics(com.norvolia.core.db.local.entity.SponsorAnalytics).\n"
                  + " Expected:\n" + _infoSponsorAnalytics + "\n"
                  + " Found:\n" + _existingSponsorAnalytics);
        }
        final HashMap<String, TableInfo.Column> _columnsUsageAnalytics = new HashMap<String, TableInfo.Column>(3);
        // id is TEXT with primary-key position 1, matching the string key in the CREATE statement.
        _columnsUsageAnalytics.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsUsageAnalytics.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsUsageAnalytics.put("value", new TableInfo.Column("value", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsageAnalytics = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsageAnalytics = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsageAnalytics = new TableInfo("UsageAnalytics", _columnsUsageAnalytics, _foreignKeysUsageAnalytics, _indicesUsageAnalytics);
        final TableInfo _existingUsageAnalytics = TableInfo.read(_db, "UsageAnalytics");
        if (!_infoUsageAnalytics.equals(_existingUsageAnalytics)) {
          return new RoomOpenHelper.ValidationResult(false, "UsageAnalytics(com.norvolia.core.db.local.entity.UsageAnalytics).\n"
                  + " Expected:\n" + _infoUsageAnalytics + "\n"
                  + " Found:\n" + _existingUsageAnalytics);
        }
        final HashMap<String, TableInfo.Column> _columnsConstantsConfig = new HashMap<String, TableInfo.Column>(2);
        // ConstantsConfig pairs a TEXT id with an INTEGER value.
        _columnsConstantsConfig.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsConstantsConfig.put("value", new TableInfo.Column("value", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConstantsConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConstantsConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConstantsConfig = new TableInfo("ConstantsConfig", _columnsConstantsConfig, _foreignKeysConstantsConfig, _indicesConstantsConfig);
        final TableInfo _existingConstantsConfig = TableInfo.read(_db, "ConstantsConfig");
        if (!_infoConstantsConfig.equals(_existingConstantsConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "ConstantsConfig(com.norvolia.core.db.local.entity.ConstantsConfig).\n"
                  + " Expected:\n" + _infoConstantsConfig + "\n"
                  + " Found:\n" + _existingConstantsConfig);
        }
        final HashMap<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(3);
        // Messages stores lastSynced as INTEGER and textJson as TEXT, both not-null.
        _columnsMessages.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMessages.put("lastSynced", new TableInfo.Column("lastSynced", "INTEGER", true, 0, null, 1));
        _columnsMessages.put("textJson", new TableInfo.Column("textJson", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessages = new TableInfo("Messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
        final TableInfo _existingMessages = TableInfo.read(_db, "Messages");
        if (!_infoMessages.equals(_existingMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "Messages(com.norvolia.core.db.local.entity.Messages).\n"
                  + " Expected:\n" + _infoMessages + "\n"
                  + " Found:\n" + _existingMessages);
        }
        // Reached only when all six tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a03e162832e80087817f985736f3963f", "65e3d2e5ca841b516dadb6a1e90ad13d");
    // A null configuration name gives an in-memory database, following the SupportSQLiteOpenHelper
    // convention.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory's helper invokes the RoomOpenHelper callback, so creating, upgrading and opening
    // the file all pass through the delegate above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because this schema has no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the created tables, or observers of a missing table will not be
    // notified.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "LeaderBoard","SponsorData","SponsorAnalytics","UsageAnalytics","ConstantsConfig","Messages");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the database was configured to allow
    // main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes share one transaction; if any of them throws, setTransactionSuccessful is
      // skipped and endTransaction rolls everything back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `LeaderBoard`");
      _db.execSQL("DELETE FROM `SponsorData`");
      _db.execSQL("DELETE FROM `SponsorAnalytics`");
      _db.execSQL("DELETE FROM `UsageAnalytics`");
      _db.execSQL("DELETE FROM `ConstantsConfig`");
      _db.execSQL("DELETE FROM `Messages`");
      super.setTransactionSuccessful();
    } finally {
      // The checkpoint and VACUUM run even after a failure. VACUUM cannot run inside a
      // transaction, so it is skipped while an outer transaction is still open on this connection.
      super.endTransaction();
      // The cursor is closed at once because only the side effect of the full WAL checkpoint is
      // needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Room checks this map for converters each DAO needs; TempDao needs none, hence the empty
    // list.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TempDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public TempDao tempDao() {
    // Fast path without a lock once the DAO exists.
    if (dao != null) {
      return dao;
    } else {
      synchronized(this) {
        // The second check inside the lock stops two threads that both saw null from building two
        // DAO instances.
        if(dao == null) {
          dao = new MessageDaoImpl(this);
        }
        return dao;
      }
    }
  }
}
