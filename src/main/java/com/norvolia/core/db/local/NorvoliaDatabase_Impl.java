/*
 * Creates, opens, checks and clears the app's SQLite database through Room, for seventeen tables
 * ranging from advertisers, teams and players to heart rate, sleep and other fitness readings.
 * createOpenHelper hands RoomOpenHelper a delegate at schema version 2, and RoomOpenHelper calls
 * it in a fixed order: createAllTables then onCreate for a new file, dropAllTables then
 * createAllTables for a destructive upgrade, and onValidateSchema before onOpen. The same
 * seventeen table names appear in the drop, create, validate, clear and invalidation-tracker code,
 * so adding or renaming a table means changing all five. The three DAO accessors each build their
 * implementation lazily on first use and keep it in a volatile field, so every later caller shares
 * that one instance.
 */
package com.norvolia.core.db.local;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.dao.EngageDao;
import app.db.dao.RalriVexDao;
import app.db.dao.FitnessDao;
import app.db.dao.SensorDaoImpl;
import app.db.dao.TeamDaoImpl;
import app.db.dao.UserDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Supplies the hooks that RoomDatabase calls: the open helper, table clearing, type-converter
 * needs and the invalidation tracker. It also provides the three DAO accessors inherited from
 * NorvoliaDatabase. Each DAO implementation is built with this object, so the DAOs run their
 * queries through this database's open helper.
 */
public final class NorvoliaDatabase_Impl extends NorvoliaDatabase {
    public static final int placeholder = 0;
    /**
     * Cache for stateDao. It is volatile so that a thread reading it outside the lock sees a fully
     * constructed SensorDaoImpl and never a half-published reference.
     */
    public volatile EngageDao fanDataDao;
    /**
     * Cache for syncDao, holding a UserDaoImpl. It is volatile for the same lock-free first read.
     */
    public volatile FitnessDao userDao;
    /**
     * Cache for tempDao, holding a TeamDaoImpl. It is volatile for the same lock-free first read.
     */
    public volatile RalriVexDao teamDao;

    /**
     * Wraps the schema delegate in a RoomOpenHelper and asks the configured factory for the SQLite
     * helper that Room will use to open the file.
     */
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 2 is the schema version that Room compares with the file's stored version to choose
        // between create, migrate and destructive rebuild. The two hash strings passed after the
        // delegate are matched against the row that createAllTables writes into room_master_table.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            // Runs only when Room falls back to destructive migration. Player is dropped before
            // Team, which it references, so no Player row still points at Team when Team's rows
            // are removed during its drop.
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `Advertiser`");
                db.execSQL("DROP TABLE IF EXISTS `Device`");
                db.execSQL("DROP TABLE IF EXISTS `FanData`");
                db.execSQL("DROP TABLE IF EXISTS `HeartRate`");
                db.execSQL("DROP TABLE IF EXISTS `Player`");
                db.execSQL("DROP TABLE IF EXISTS `Team`");
                db.execSQL("DROP TABLE IF EXISTS `User`");
                db.execSQL("DROP TABLE IF EXISTS `WaveData`");
                db.execSQL("DROP TABLE IF EXISTS `WhistleData`");
                db.execSQL("DROP TABLE IF EXISTS `FitnessSCD`");
                db.execSQL("DROP TABLE IF EXISTS `FitnessHR`");
                db.execSQL("DROP TABLE IF EXISTS `FitnessBP`");
                db.execSQL("DROP TABLE IF EXISTS `FitnessActivity`");
                db.execSQL("DROP TABLE IF EXISTS `BloodOxygen`");
                db.execSQL("DROP TABLE IF EXISTS `StateSteps`");
                db.execSQL("DROP TABLE IF EXISTS `SleepData`");
                db.execSQL("DROP TABLE IF EXISTS `Sedentary`");
                int placeholderValue = NorvoliaDatabase_Impl.placeholder;
                // The callback list is null when no callbacks were registered, so the null check
                // makes the loop skip in that case.
                List<? extends RoomDatabase.Callback> list = NorvoliaDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    // The loop reads the size once and then fetches each callback by index from
                    // the field, so callbacks run in the order they were registered.
                    for (int i = 0; i < size; i++) {
                        NorvoliaDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
                    }
                }
            }

            // Called once for a brand-new file, after createAllTables has built every table. Its
            // only work is to notify callbacks, so they can seed data into a complete schema.
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                int placeholderValue = NorvoliaDatabase_Impl.placeholder;
                List<? extends RoomDatabase.Callback> list = NorvoliaDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        NorvoliaDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            // Called after creation, migration and validation have succeeded. Its statements run
            // in this order, so callbacks see a database that is ready for use.
            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                NorvoliaDatabase_Impl norvoliaDatabase_Impl = NorvoliaDatabase_Impl.this;
                int placeholderValue = NorvoliaDatabase_Impl.placeholder;
                // Stores the live handle first, because the tracker setup and any callback that
                // goes back through this database need mDatabase to point at this connection.
                norvoliaDatabase_Impl.mDatabase = db;
                // SQLite leaves foreign-key checks off for each new connection, so this line runs
                // on every open. Without it, Player.teamId would not be checked against Team.id.
                db.execSQL("PRAGMA foreign_keys = ON");
                // Sets up change tracking on this connection before any callback runs, so later
                // writes can be reported to observers of the tables listed in
                // createInvalidationTracker.
                NorvoliaDatabase_Impl.this.internalInitInvalidationTracker(db);
                List<? extends RoomDatabase.Callback> list = NorvoliaDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        NorvoliaDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            // Each statement here must produce exactly the columns, types, NOT NULL flags,
            // defaults, keys and indices that onValidateSchema expects, otherwise a freshly
            // created file fails validation. IF NOT EXISTS lets the method run over tables that
            // are already present without raising an error.
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `Advertiser` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `imageUrl` TEXT, `clickUrl` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `Device` (`address` TEXT NOT NULL, `type` INTEGER NOT NULL, `lastSynced` INTEGER NOT NULL, PRIMARY KEY(`address`))");
                // playerId and teamId may be null, and neither carries a foreign key. They are
                // only indexed, by the two statements that follow.
                db.execSQL("CREATE TABLE IF NOT EXISTS `FanData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `totalTapCount` INTEGER NOT NULL, `fanMetric` REAL NOT NULL, `totalPoints` INTEGER NOT NULL, `flag` INTEGER NOT NULL, `playerId` INTEGER, `teamId` INTEGER, `lastUpdated` INTEGER NOT NULL, `lastSynced` INTEGER NOT NULL)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_FanData_playerId` ON `FanData` (`playerId`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_FanData_teamId` ON `FanData` (`teamId`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `HeartRate` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `heartRate` INTEGER NOT NULL, `type` INTEGER NOT NULL, `lastUpdated` INTEGER NOT NULL)");
                // A Player insert that leaves out teamId gets the value 1. With foreign keys
                // enabled in onOpen, that insert then needs a Team row whose id is 1.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Player` (`id` INTEGER, `teamId` INTEGER DEFAULT 1, `playerId` INTEGER DEFAULT 1, `playerName` TEXT, `isPlaying` INTEGER NOT NULL, `isPlayerActive` INTEGER NOT NULL, `tapCount` INTEGER NOT NULL, `waveCount` INTEGER NOT NULL, `whistleCount` INTEGER NOT NULL, `url` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`teamId`) REFERENCES `Team`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_Player_teamId` ON `Player` (`teamId`)");
                // The default for teamName is stored as quoted SQL text, which is why the
                // validation entry for this column expects the quotes as part of the string.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Team` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `teamName` TEXT DEFAULT 'XYZ', `teamIdServer` INTEGER)");
                // The primary key id is declared without NOT NULL, so validation records it as
                // nullable. By contrast, tokenId and timeZone must always be supplied.
                db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`id` INTEGER, `tokenId` TEXT NOT NULL, `sid` INTEGER, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `timeZone` TEXT NOT NULL, `age` INTEGER NOT NULL, `lastUpdated` INTEGER NOT NULL, `loginType` INTEGER NOT NULL, `profileName` TEXT, `profileImgUrl` TEXT, `teamPref` INTEGER NOT NULL, `gender` TEXT, `mobile` TEXT, `email` TEXT, `dob` TEXT, `city` TEXT, `height` TEXT, `heightMeasure` TEXT, `weight` TEXT, `weightMeasure` TEXT, `deviceId` TEXT, `phoneDeviceInfo` TEXT, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `WaveData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `waveCount` INTEGER NOT NULL, `waveType` INTEGER NOT NULL, `lastUpdated` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `WhistleData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `whistleCount` INTEGER NOT NULL, `whistleEarned` INTEGER NOT NULL, `whistleRedeemed` INTEGER NOT NULL, `whistleType` INTEGER NOT NULL DEFAULT 1, `lastUpdated` INTEGER NOT NULL)");
                // The fitness tables add an explicit NOT NULL to id. That is why their id Column
                // carries notNull true in validation, while Advertiser's id carries false.
                db.execSQL("CREATE TABLE IF NOT EXISTS `FitnessSCD` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceType` INTEGER NOT NULL, `steps` INTEGER NOT NULL, `calories` REAL NOT NULL, `distance` REAL NOT NULL, `distanceUnit` INTEGER NOT NULL, `totalSteps` INTEGER NOT NULL, `lastUpdated` INTEGER NOT NULL, `lastSynced` INTEGER)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `FitnessHR` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceType` INTEGER NOT NULL, `heartRate` INTEGER NOT NULL, `lastUpdated` INTEGER NOT NULL, `lastSynced` INTEGER)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `FitnessBP` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceType` INTEGER NOT NULL, `systolic` INTEGER NOT NULL, `diastolic` INTEGER NOT NULL, `lastUpdated` INTEGER NOT NULL, `lastSynced` INTEGER)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `FitnessActivity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `activityType` INTEGER NOT NULL, `activitySCD` TEXT, `activityHR` TEXT, `activityBP` TEXT, `commonJson` TEXT, `start` INTEGER NOT NULL, `end` INTEGER NOT NULL, `lastSynced` INTEGER)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `BloodOxygen` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceType` INTEGER NOT NULL, `percent` INTEGER NOT NULL, `lastUpdated` INTEGER NOT NULL, `lastSynced` INTEGER)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `StateSteps` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `state` INTEGER NOT NULL, `stateString` TEXT NOT NULL, `lastUpdated` INTEGER NOT NULL, `lastSynced` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `SleepData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sleepMinutes` INTEGER NOT NULL, `deepSleepMinutes` INTEGER NOT NULL, `lightSleepMinutes` INTEGER NOT NULL, `awakeMinutes` INTEGER NOT NULL, `restlessMinutes` INTEGER NOT NULL, `lastUpdated` INTEGER NOT NULL, `lastSynced` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `Sedentary` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remindMinutes` INTEGER NOT NULL, `lastUpdated` INTEGER NOT NULL, `lastSynced` INTEGER NOT NULL)");
                // Row 42 of room_master_table holds the identity hash. On open, Room reads this
                // row and compares it with the hash passed alongside the delegate; a mismatch
                // means the file's schema differs from what this code expects.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5799d1d1a569eb3020ebcd2c7a092a57')");
            }

            // Nothing needs to happen before migrations run, so this is left empty.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            // After any migration, removes the full-text-search content-sync triggers that Room
            // manages, so none are left over from an earlier schema.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap hashMap = new HashMap(3);
                // Column arguments are: name, declared type, notNull, position in the primary key
                // (1 means the first key column, 0 means not a key), default value as SQL text,
                // and how the column was created. Advertiser.id was declared PRIMARY KEY without
                // NOT NULL, so it gets false and 1.
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                hashMap.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
                hashMap.put("clickUrl", new TableInfo.Column("clickUrl", "TEXT", false, 0, null, 1));
                // The two empty sets mean Advertiser must have no foreign keys and no indices. An
                // index added to the file by hand would make the read result differ, and
                // validation would fail.
                TableInfo tableInfo = new TableInfo("Advertiser", hashMap, new HashSet(0), new HashSet(0));
                TableInfo tableInfoRead = TableInfo.read(db, "Advertiser");
                // The failure message names the entity class and prints both the expected and the
                // found structure, so a mismatch can be traced to the exact column or index.
                if (!tableInfo.equals(tableInfoRead)) {
                    return new RoomOpenHelper.ValidationResult(false, "Advertiser(com.norvolia.core.db.local.entity.Advertiser).\n Expected:\n" + tableInfo + "\n Found:\n" + tableInfoRead);
                }
                HashMap hashMap2 = new HashMap(3);
                // Device is keyed by the text address rather than an integer id, so this column is
                // both notNull and primary key position 1.
                hashMap2.put("address", new TableInfo.Column("address", "TEXT", true, 1, null, 1));
                hashMap2.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                hashMap2.put("lastSynced", new TableInfo.Column("lastSynced", "INTEGER", true, 0, null, 1));
                TableInfo tableInfo2 = new TableInfo("Device", hashMap2, new HashSet(0), new HashSet(0));
                TableInfo tableInfoRead2 = TableInfo.read(db, "Device");
                if (!tableInfo2.equals(tableInfoRead2)) {
                    return new RoomOpenHelper.ValidationResult(false, "Device(com.norvolia.core.db.local.entity.Device).\n Expected:\n" + tableInfo2 + "\n Found:\n" + tableInfoRead2);
                }
                HashMap hashMap3 = new HashMap(9);
                hashMap3.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                hashMap3.put("totalTapCount", new TableInfo.Column("totalTapCount", "INTEGER", true, 0, null, 1));
                hashMap3.put("fanMetric", new TableInfo.Column("fanMetric", "REAL", true, 0, null, 1));
                hashMap3.put("totalPoints", new TableInfo.Column("totalPoints", "INTEGER", true, 0, null, 1));
                hashMap3.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0, null, 1));
                hashMap3.put("playerId", new TableInfo.Column("playerId", "INTEGER", false, 0, null, 1));
                hashMap3.put("teamId", new TableInfo.Column("teamId", "INTEGER", false, 0, null, 1));
                hashMap3.put("lastUpdated", new TableInfo.Column("lastUpdated", "INTEGER", true, 0, null, 1));
                hashMap3.put("lastSynced", new TableInfo.Column("lastSynced", "INTEGER", true, 0, null, 1));
                // FanData has no foreign keys but two indices. These must match the index names
                // and columns created right after the FanData table.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(2);
                // false marks the index as non-unique, which matches the plain CREATE INDEX with
                // no UNIQUE keyword.
                hashSet2.add(new TableInfo.Index("index_FanData_playerId", false, Arrays.asList("playerId")));
                hashSet2.add(new TableInfo.Index("index_FanData_teamId", false, Arrays.asList("teamId")));
                TableInfo tableInfo3 = new TableInfo("FanData", hashMap3, hashSet, hashSet2);
                TableInfo tableInfoRead3 = TableInfo.read(db, "FanData");
                if (!tableInfo3.equals(tableInfoRead3)) {
                    return new RoomOpenHelper.ValidationResult(false, "FanData(com.norvolia.core.db.local.entity.FanData).\n Expected:\n" + tableInfo3 + "\n Found:\n" + tableInfoRead3);
                }
                HashMap hashMap4 = new HashMap(4);
                hashMap4.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                hashMap4.put("heartRate", new TableInfo.Column("heartRate", "INTEGER", true, 0, null, 1));
                hashMap4.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                hashMap4.put("lastUpdated", new TableInfo.Column("lastUpdated", "INTEGER", true, 0, null, 1));
                TableInfo tableInfo4 = new TableInfo("HeartRate", hashMap4, new HashSet(0), new HashSet(0));
                TableInfo tableInfoRead4 = TableInfo.read(db, "HeartRate");
                if (!tableInfo4.equals(tableInfoRead4)) {
                    return new RoomOpenHelper.ValidationResult(false, "HeartRate(com.norvolia.core.db.local.entity.HeartRate).\n Expected:\n" + tableInfo4 + "\n Found:\n" + tableInfoRead4);
                }
                HashMap hashMap5 = new HashMap(10);
                hashMap5.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                // The expected default is the text "1", which matches DEFAULT 1 in the Player
                // table definition. Changing either one alone breaks validation.
                hashMap5.put("teamId", new TableInfo.Column("teamId", "INTEGER", false, 0, "1", 1));
                hashMap5.put("playerId", new TableInfo.Column("playerId", "INTEGER", false, 0, "1", 1));
                hashMap5.put("playerName", new TableInfo.Column("playerName", "TEXT", false, 0, null, 1));
                hashMap5.put("isPlaying", new TableInfo.Column("isPlaying", "INTEGER", true, 0, null, 1));
                hashMap5.put("isPlayerActive", new TableInfo.Column("isPlayerActive", "INTEGER", true, 0, null, 1));
                hashMap5.put("tapCount", new TableInfo.Column("tapCount", "INTEGER", true, 0, null, 1));
                hashMap5.put("waveCount", new TableInfo.Column("waveCount", "INTEGER", true, 0, null, 1));
                hashMap5.put("whistleCount", new TableInfo.Column("whistleCount", "INTEGER", true, 0, null, 1));
                hashMap5.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
                HashSet hashSet3 = new HashSet(1);
                // The arguments are: the referenced table, the ON DELETE action, the ON UPDATE
                // action, the child columns and the parent columns. Together they mirror Player's
                // clause linking teamId to Team(id) with NO ACTION for both.
                hashSet3.add(new TableInfo.ForeignKey("Team", "NO ACTION", "NO ACTION", Arrays.asList("teamId"), Arrays.asList("id")));
                HashSet hashSet4 = new HashSet(1);
                hashSet4.add(new TableInfo.Index("index_Player_teamId", false, Arrays.asList("teamId")));
                TableInfo tableInfo5 = new TableInfo("Player", hashMap5, hashSet3, hashSet4);
                TableInfo tableInfoRead5 = TableInfo.read(db, "Player");
                if (!tableInfo5.equals(tableInfoRead5)) {
                    return new RoomOpenHelper.ValidationResult(false, "Player(com.norvolia.core.db.local.entity.Player).\n Expected:\n" + tableInfo5 + "\n Found:\n" + tableInfoRead5);
                }
                HashMap hashMap6 = new HashMap(3);
                hashMap6.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                // The default keeps its single quotes because SQLite reports column defaults as
                // SQL text, exactly as they were written in CREATE TABLE.
                hashMap6.put("teamName", new TableInfo.Column("teamName", "TEXT", false, 0, "'XYZ'", 1));
                hashMap6.put("teamIdServer", new TableInfo.Column("teamIdServer", "INTEGER", false, 0, null, 1));
                TableInfo tableInfo6 = new TableInfo("Team", hashMap6, new HashSet(0), new HashSet(0));
                TableInfo tableInfoRead6 = TableInfo.read(db, "Team");
                if (!tableInfo6.equals(tableInfoRead6)) {
                    return new RoomOpenHelper.ValidationResult(false, "Team(com.norvolia.core.db.local.entity.Team).\n Expected:\n" + tableInfo6 + "\n Found:\n" + tableInfoRead6);
                }
                // The map's initial size of 23 equals the number of User columns that follow. Each
                // of them must be present in the file and no extra column may appear, or the
                // comparison fails.
                HashMap hashMap7 = new HashMap(23);
                hashMap7.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                hashMap7.put("tokenId", new TableInfo.Column("tokenId", "TEXT", true, 0, null, 1));
                hashMap7.put("sid", new TableInfo.Column("sid", "INTEGER", false, 0, null, 1));
                hashMap7.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
                hashMap7.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
                hashMap7.put("timeZone", new TableInfo.Column("timeZone", "TEXT", true, 0, null, 1));
                hashMap7.put("age", new TableInfo.Column("age", "INTEGER", true, 0, null, 1));
                hashMap7.put("lastUpdated", new TableInfo.Column("lastUpdated", "INTEGER", true, 0, null, 1));
                hashMap7.put("loginType", new TableInfo.Column("loginType", "INTEGER", true, 0, null, 1));
                hashMap7.put("profileName", new TableInfo.Column("profileName", "TEXT", false, 0, null, 1));
                hashMap7.put("profileImgUrl", new TableInfo.Column("profileImgUrl", "TEXT", false, 0, null, 1));
                hashMap7.put("teamPref", new TableInfo.Column("teamPref", "INTEGER", true, 0, null, 1));
                hashMap7.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, 1));
                hashMap7.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0, null, 1));
                hashMap7.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
                hashMap7.put("dob", new TableInfo.Column("dob", "TEXT", false, 0, null, 1));
                hashMap7.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, 1));
                hashMap7.put("height", new TableInfo.Column("height", "TEXT", false, 0, null, 1));
                hashMap7.put("heightMeasure", new TableInfo.Column("heightMeasure", "TEXT", false, 0, null, 1));
                hashMap7.put("weight", new TableInfo.Column("weight", "TEXT", false, 0, null, 1));
                hashMap7.put("weightMeasure", new TableInfo.Column("weightMeasure", "TEXT", false, 0, null, 1));
                hashMap7.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, 1));
                hashMap7.put("phoneDeviceInfo", new TableInfo.Column("phoneDeviceInfo", "TEXT", false, 0, null, 1));
                TableInfo tableInfo7 = new TableInfo("User", hashMap7, new HashSet(0), new HashSet(0));
                TableInfo tableInfoRead7 = TableInfo.read(db, "User");
                if (!tableInfo7.equals(tableInfoRead7)) {
                    return new RoomOpenHelper.ValidationResult(false, "User(com.norvolia.core.db.local.entity.User).\n Expected:\n" + tableInfo7 + "\n Found:\n" + tableInfoRead7);
                }
                HashMap hashMap8 = new HashMap(4);
                hashMap8.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                hashMap8.put("waveCount", new TableInfo.Column("waveCount", "INTEGER", true, 0, null, 1));
                hashMap8.put("waveType", new TableInfo.Column("waveType", "INTEGER", true, 0, null, 1));
                hashMap8.put("lastUpdated", new TableInfo.Column("lastUpdated", "INTEGER", true, 0, null, 1));
                TableInfo tableInfo8 = new TableInfo("WaveData", hashMap8, new HashSet(0), new HashSet(0));
                TableInfo tableInfoRead8 = TableInfo.read(db, "WaveData");
                if (!tableInfo8.equals(tableInfoRead8)) {
                    return new RoomOpenHelper.ValidationResult(false, "WaveData(com.norvolia.core.db.local.entity.WaveData).\n Expected:\n" + tableInfo8 + "\n Found:\n" + tableInfoRead8);
                }
                HashMap hashMap9 = new HashMap(6);
                hashMap9.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                hashMap9.put("whistleCount", new TableInfo.Column("whistleCount", "INTEGER", true, 0, null, 1));
                hashMap9.put("whistleEarned", new TableInfo.Column("whistleEarned", "INTEGER", true, 0, null, 1));
                hashMap9.put("whistleRedeemed", new TableInfo.Column("whistleRedeemed", "INTEGER", true, 0, null, 1));
                // whistleType is NOT NULL with default "1", so an insert that leaves it out stores
                // 1 rather than failing.
                hashMap9.put("whistleType", new TableInfo.Column("whistleType", "INTEGER", true, 0, "1", 1));
                hashMap9.put("lastUpdated", new TableInfo.Column("lastUpdated", "INTEGER", true, 0, null, 1));
                TableInfo tableInfo9 = new TableInfo("WhistleData", hashMap9, new HashSet(0), new HashSet(0));
                TableInfo tableInfoRead9 = TableInfo.read(db, "WhistleData");
                if (!tableInfo9.equals(tableInfoRead9)) {
                    return new RoomOpenHelper.ValidationResult(false, "WhistleData(com.norvolia.core.db.local.entity.WhistleData).\n Expected:\n" + tableInfo9 + "\n Found:\n" + tableInfoRead9);
                }
                HashMap hashMap10 = new HashMap(9);
                // Unlike the earlier tables, id here is notNull true because FitnessSCD declares
                // it NOT NULL explicitly.
                hashMap10.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap10.put("deviceType", new TableInfo.Column("deviceType", "INTEGER", true, 0, null, 1));
                hashMap10.put("steps", new TableInfo.Column("steps", "INTEGER", true, 0, null, 1));
                hashMap10.put("calories", new TableInfo.Column("calories", "REAL", true, 0, null, 1));
                hashMap10.put("distance", new TableInfo.Column("distance", "REAL", true, 0, null, 1));
                hashMap10.put("distanceUnit", new TableInfo.Column("distanceUnit", "INTEGER", true, 0, null, 1));
                hashMap10.put("totalSteps", new TableInfo.Column("totalSteps", "INTEGER", true, 0, null, 1));
                hashMap10.put("lastUpdated", new TableInfo.Column("lastUpdated", "INTEGER", true, 0, null, 1));
                // lastSynced may be null in FitnessSCD, FitnessHR, FitnessBP, FitnessActivity and
                // BloodOxygen. That lets an unsynced reading be stored without a sync time.
                hashMap10.put("lastSynced", new TableInfo.Column("lastSynced", "INTEGER", false, 0, null, 1));
                TableInfo tableInfo10 = new TableInfo("FitnessSCD", hashMap10, new HashSet(0), new HashSet(0));
                TableInfo tableInfoRead10 = TableInfo.read(db, "FitnessSCD");
                if (!tableInfo10.equals(tableInfoRead10)) {
                    return new RoomOpenHelper.ValidationResult(false, "FitnessSCD(com.norvolia.core.db.local.entity.FitnessSCD).\n Expected:\n" + tableInfo10 + "\n Found:\n" + tableInfoRead10);
                }
                HashMap hashMap11 = new HashMap(5);
                hashMap11.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap11.put("deviceType", new TableInfo.Column("deviceType", "INTEGER", true, 0, null, 1));
                hashMap11.put("heartRate", new TableInfo.Column("heartRate", "INTEGER", true, 0, null, 1));
                hashMap11.put("lastUpdated", new TableInfo.Column("lastUpdated", "INTEGER", true, 0, null, 1));
                hashMap11.put("lastSynced", new TableInfo.Column("lastSynced", "INTEGER", false, 0, null, 1));
                TableInfo tableInfo11 = new TableInfo("FitnessHR", hashMap11, new HashSet(0), new HashSet(0));
                TableInfo tableInfoRead11 = TableInfo.read(db, "FitnessHR");
                if (!tableInfo11.equals(tableInfoRead11)) {
                    return new RoomOpenHelper.ValidationResult(false, "FitnessHR(com.norvolia.core.db.local.entity.FitnessHR).\n Expected:\n" + tableInfo11 + "\n Found:\n" + tableInfoRead11);
                }
                HashMap hashMap12 = new HashMap(6);
                hashMap12.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap12.put("deviceType", new TableInfo.Column("deviceType", "INTEGER", true, 0, null, 1));
                hashMap12.put("systolic", new TableInfo.Column("systolic", "INTEGER", true, 0, null, 1));
                hashMap12.put("diastolic", new TableInfo.Column("diastolic", "INTEGER", true, 0, null, 1));
                hashMap12.put("lastUpdated", new TableInfo.Column("lastUpdated", "INTEGER", true, 0, null, 1));
                hashMap12.put("lastSynced", new TableInfo.Column("lastSynced", "INTEGER", false, 0, null, 1));
                TableInfo tableInfo12 = new TableInfo("FitnessBP", hashMap12, new HashSet(0), new HashSet(0));
                TableInfo tableInfoRead12 = TableInfo.read(db, "FitnessBP");
                if (!tableInfo12.equals(tableInfoRead12)) {
                    return new RoomOpenHelper.ValidationResult(false, "FitnessBP(com.norvolia.core.db.local.entity.FitnessBP).\n Expected:\n" + tableInfo12 + "\n Found:\n" + tableInfoRead12);
                }
                HashMap hashMap13 = new HashMap(9);
                hashMap13.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap13.put("activityType", new TableInfo.Column("activityType", "INTEGER", true, 0, null, 1));
                hashMap13.put("activitySCD", new TableInfo.Column("activitySCD", "TEXT", false, 0, null, 1));
                hashMap13.put("activityHR", new TableInfo.Column("activityHR", "TEXT", false, 0, null, 1));
                hashMap13.put("activityBP", new TableInfo.Column("activityBP", "TEXT", false, 0, null, 1));
                hashMap13.put("commonJson", new TableInfo.Column("commonJson", "TEXT", false, 0, null, 1));
                hashMap13.put("start", new TableInfo.Column("start", "INTEGER", true, 0, null, 1));
                hashMap13.put("end", new TableInfo.Column("end", "INTEGER", true, 0, null, 1));
                hashMap13.put("lastSynced", new TableInfo.Column("lastSynced", "INTEGER", false, 0, null, 1));
                TableInfo tableInfo13 = new TableInfo("FitnessActivity", hashMap13, new HashSet(0), new HashSet(0));
                TableInfo tableInfoRead13 = TableInfo.read(db, "FitnessActivity");
                if (!tableInfo13.equals(tableInfoRead13)) {
                    return new RoomOpenHelper.ValidationResult(false, "FitnessActivity(com.norvolia.core.db.local.entity.FitnessActivity).\n Expected:\n" + tableInfo13 + "\n Found:\n" + tableInfoRead13);
                }
                HashMap hashMap14 = new HashMap(5);
                hashMap14.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap14.put("deviceType", new TableInfo.Column("deviceType", "INTEGER", true, 0, null, 1));
                hashMap14.put("percent", new TableInfo.Column("percent", "INTEGER", true, 0, null, 1));
                hashMap14.put("lastUpdated", new TableInfo.Column("lastUpdated", "INTEGER", true, 0, null, 1));
                hashMap14.put("lastSynced", new TableInfo.Column("lastSynced", "INTEGER", false, 0, null, 1));
                TableInfo tableInfo14 = new TableInfo("BloodOxygen", hashMap14, new HashSet(0), new HashSet(0));
                TableInfo tableInfoRead14 = TableInfo.read(db, "BloodOxygen");
                if (!tableInfo14.equals(tableInfoRead14)) {
                    return new RoomOpenHelper.ValidationResult(false, "BloodOxygen(com.norvolia.core.db.local.entity.BloodOxygen).\n Expected:\n" + tableInfo14 + "\n Found:\n" + tableInfoRead14);
                }
                HashMap hashMap15 = new HashMap(5);
                hashMap15.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap15.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
                hashMap15.put("stateString", new TableInfo.Column("stateString", "TEXT", true, 0, null, 1));
                hashMap15.put("lastUpdated", new TableInfo.Column("lastUpdated", "INTEGER", true, 0, null, 1));
                // In StateSteps, SleepData and Sedentary, lastSynced is NOT NULL, so every insert
                // into those tables must supply a value.
                hashMap15.put("lastSynced", new TableInfo.Column("lastSynced", "INTEGER", true, 0, null, 1));
                TableInfo tableInfo15 = new TableInfo("StateSteps", hashMap15, new HashSet(0), new HashSet(0));
                TableInfo tableInfoRead15 = TableInfo.read(db, "StateSteps");
                if (!tableInfo15.equals(tableInfoRead15)) {
                    return new RoomOpenHelper.ValidationResult(false, "StateSteps(com.norvolia.core.db.local.entity.StateSteps).\n Expected:\n" + tableInfo15 + "\n Found:\n" + tableInfoRead15);
                }
                HashMap hashMap16 = new HashMap(8);
                hashMap16.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap16.put("sleepMinutes", new TableInfo.Column("sleepMinutes", "INTEGER", true, 0, null, 1));
                hashMap16.put("deepSleepMinutes", new TableInfo.Column("deepSleepMinutes", "INTEGER", true, 0, null, 1));
                hashMap16.put("lightSleepMinutes", new TableInfo.Column("lightSleepMinutes", "INTEGER", true, 0, null, 1));
                hashMap16.put("awakeMinutes", new TableInfo.Column("awakeMinutes", "INTEGER", true, 0, null, 1));
                hashMap16.put("restlessMinutes", new TableInfo.Column("restlessMinutes", "INTEGER", true, 0, null, 1));
                hashMap16.put("lastUpdated", new TableInfo.Column("lastUpdated", "INTEGER", true, 0, null, 1));
                hashMap16.put("lastSynced", new TableInfo.Column("lastSynced", "INTEGER", true, 0, null, 1));
                TableInfo tableInfo16 = new TableInfo("SleepData", hashMap16, new HashSet(0), new HashSet(0));
                TableInfo tableInfoRead16 = TableInfo.read(db, "SleepData");
                if (!tableInfo16.equals(tableInfoRead16)) {
                    return new RoomOpenHelper.ValidationResult(false, "SleepData(com.norvolia.core.db.local.entity.SleepData).\n Expected:\n" + tableInfo16 + "\n Found:\n" + tableInfoRead16);
                }
                HashMap hashMap17 = new HashMap(4);
                hashMap17.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap17.put("remindMinutes", new TableInfo.Column("remindMinutes", "INTEGER", true, 0, null, 1));
                hashMap17.put("lastUpdated", new TableInfo.Column("lastUpdated", "INTEGER", true, 0, null, 1));
                hashMap17.put("lastSynced", new TableInfo.Column("lastSynced", "INTEGER", true, 0, null, 1));
                TableInfo tableInfo17 = new TableInfo("Sedentary", hashMap17, new HashSet(0), new HashSet(0));
                TableInfo tableInfoRead17 = TableInfo.read(db, "Sedentary");
                if (!tableInfo17.equals(tableInfoRead17)) {
                    return new RoomOpenHelper.ValidationResult(false, "Sedentary(com.norvolia.core.db.local.entity.Sedentary).\n Expected:\n" + tableInfo17 + "\n Found:\n" + tableInfoRead17);
                }
                // Reached only when all seventeen tables matched, and it lets Room go on to
                // onOpen.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5799d1d1a569eb3020ebcd2c7a092a57", "31f5763706661d71586e54705b488ade");
        // The file name may be null. With SQLite open helpers, a null name gives an in-memory
        // database instead of a file.
        Context context = configuration.context;
        String name = configuration.name;
        // Without a context the helper cannot be built, so a null context ends with
        // IllegalArgumentException instead of returning a helper.
        if (context != null) {
            // Passes openHelper as the callback, so the factory's helper sends create, upgrade and
            // open events to the delegate above. The two false flags are passed through unchanged.
            SupportSQLiteOpenHelper.Configuration config = new SupportSQLiteOpenHelper.Configuration(context, name, openHelper, false, false);
            return configuration.sqliteOpenHelperFactory.create(config);
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    /**
     * Deletes every row from all seventeen tables but keeps the schema, then compacts the file.
     */
    @Override
    public void clearAllTables() {
        // Fails at once when called on the main thread, because the deletes, checkpoint and VACUUM
        // below can take a long time.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // Foreign keys are deferred so Team can be emptied before the Player rows that refer to it.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
        // All deletes share one transaction, so a failure partway through leaves every table as it
        // was.
        try {
            super.beginTransaction();
            // The list must stay in step with createAllTables. A table left out keeps its rows,
            // and a name with no table makes the DELETE throw, which rolls back the whole clear.
            for (String table : new String[] {"Advertiser", "Device", "FanData", "HeartRate", "Player", "Team", "User",
                    "WaveData", "WhistleData", "FitnessSCD", "FitnessHR", "FitnessBP", "FitnessActivity", "BloodOxygen",
                    "StateSteps", "SleepData", "Sedentary"}) {
                _db.execSQL("DELETE FROM `" + table + "`");
            }
            // Reached only when every DELETE succeeded. If this call is skipped, endTransaction
            // rolls the changes back instead of committing them.
            super.setTransactionSuccessful();
        } finally {
            // Ending the transaction sits in finally, so the transaction is closed even when a
            // DELETE throws.
            super.endTransaction();
            // A full checkpoint copies write-ahead-log pages back into the main file before VACUUM
            // runs. The result cursor is closed at once because only the side effect is needed.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. If clearAllTables was called within an outer
            // transaction that is still open, the compaction is skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Maps each DAO interface to the type converters it needs. All three map to empty lists, so
     * none of them needs a converter.
     */
    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        hashMap.put(EngageDao.class, Collections.emptyList());
        int userDaoPlaceholder = UserDaoImpl.placeholder;
        hashMap.put(FitnessDao.class, Collections.emptyList());
        int teamDaoPlaceholder = TeamDaoImpl.placeholder;
        hashMap.put(RalriVexDao.class, Collections.emptyList());
        return hashMap;
    }

    /**
     * The tracker observes all seventeen tables, so a write to any of them can notify observers of
     * that table.
     */
    @Override
    public InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean there are no shadow-table aliases and no views to watch, because
        // the schema defines neither.
        HashMap<String, String> map = new HashMap<>(0);
        HashMap<String, Set<String>> map2 = new HashMap<>(0);
        return new InvalidationTracker(this, map, map2, "Advertiser", "Device", "FanData", "HeartRate", "Player", "Team", "User", "WaveData", "WhistleData", "FitnessSCD", "FitnessHR", "FitnessBP", "FitnessActivity", "BloodOxygen", "StateSteps", "SleepData", "Sedentary");
    }

    /**
     * Returns a SensorDaoImpl as the EngageDao, using double-checked locking so that at most one
     * instance is ever created.
     */
    @Override
    public EngageDao stateDao() {
        EngageDao fanDataDao;
        // Fast path: once the cache is set, calls return without taking the lock.
        if (this.fanDataDao != null) {
            return this.fanDataDao;
        }
        // The second null check inside the lock stops two threads that both missed the fast path
        // from each building a DAO.
        synchronized (this) {
            if (this.fanDataDao == null) {
                this.fanDataDao = new SensorDaoImpl(this);
            }
            fanDataDao = this.fanDataDao;
        }
        return fanDataDao;
    }

    /**
     * Returns a UserDaoImpl as the FitnessDao, using the same lazy, lock-guarded single-instance
     * pattern as stateDao.
     */
    @Override
    public FitnessDao syncDao() {
        FitnessDao userDao;
        if (this.userDao != null) {
            return this.userDao;
        }
        synchronized (this) {
            if (this.userDao == null) {
                this.userDao = new UserDaoImpl(this);
            }
            userDao = this.userDao;
        }
        return userDao;
    }

    /**
     * Returns a TeamDaoImpl as the RalriVexDao. It is created once under the lock on this object
     * and then returned from the volatile cache.
     */
    @Override
    public RalriVexDao tempDao() {
        RalriVexDao teamDao;
        if (this.teamDao != null) {
            return this.teamDao;
        }
        synchronized (this) {
            if (this.teamDao == null) {
                this.teamDao = new TeamDaoImpl(this);
            }
            teamDao = this.teamDao;
        }
        return teamDao;
    }
}
