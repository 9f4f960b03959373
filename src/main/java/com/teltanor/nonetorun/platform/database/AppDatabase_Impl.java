/*
 * Sets up a Room database over two tables, logbook_workout and achievement. It builds the open
 * helper that creates, drops and checks the schema, tells the invalidation tracker about both
 * tables, and hands out one DAO for each table. When a database is opened, onOpen stores the
 * connection and starts invalidation tracking before it calls any registered callback. The two DAO
 * getters share this instance's lock and their volatile fields, so each DAO is built at most once
 * for each database instance.
 */
package com.teltanor.nonetorun.platform.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.AchievementDao;
import app.data.AchievementDaoImpl;
import app.data.LogbookWorkoutDaoImpl;
import app.data.RunDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {

    /**
     * Volatile is what makes the unlocked null check in logbookWorkoutDao and achievementDao sound: a thread
     * can't see the reference before the DAO is fully constructed.
     */
    public volatile RunDao _logbookWorkoutDao;
    /**
     * Null until achievementDao() is first called, and set once after that under the instance
     * lock.
     */
    public volatile AchievementDao _achievementDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no FTS shadow tables and no views, so only the two
        // named tables are watched.
        final HashMap shadowTables = new HashMap<>(0);
        final HashMap viewTables = new HashMap<>(0);
        // A table that is not named here would not notify observers when its rows change; the same
        // names appear in clearAllTables and dropAllTables.
        return new InvalidationTracker(this, shadowTables, viewTables, "logbook_workout", "achievement");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // 9 is the schema version. If the file on disk has another version, RoomOpenHelper runs
        // the configured migrations, or falls back to dropAllTables and then createAllTables.
        final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase db) {
                // Columns and nullability here must match the expected map in onValidateSchema below, or that
                // check reports a mismatch. For example, total_pause_time_ms has no NOT NULL here
                // and false in the map.
                db.execSQL("CREATE TABLE IF NOT EXISTS `logbook_workout` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `average_heart_rate` INTEGER NOT NULL, `distance_in_meters` INTEGER NOT NULL, `steps` INTEGER NOT NULL, `duration_ms` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `total_pause_time_ms` INTEGER, `training_plan_type` TEXT, `training_plan_day_id` TEXT, `training_plan_day_type` TEXT, `is_complete` INTEGER NOT NULL, `intervals` TEXT, `locations` TEXT, `is_outdoor_run` INTEGER NOT NULL, `distance_splits` TEXT, `is_edited` INTEGER, `part_number` INTEGER, `log_messages` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `achievement` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER NOT NULL, `type` TEXT NOT NULL)");
                // room_master_table keeps one row, id 42, holding the identity hash. On later
                // opens RoomOpenHelper compares it with the hash passed to the helper below, to
                // catch a schema that changed without a new version number.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '01280a7035f26d9ceb8d6dbc3a8001fb')");
            }
            
            @Override
            public void dropAllTables(final SupportSQLiteDatabase db) {
                // Both tables are dropped before callbacks hear of the destructive migration, so a
                // callback never sees the old data.
                db.execSQL("DROP TABLE IF EXISTS `logbook_workout`");
                db.execSQL("DROP TABLE IF EXISTS `achievement`");
                // The callback list may be null when no callbacks were registered, and the guard
                // skips notification in that case.
                final List<? extends RoomDatabase.Callback> list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    final Iterator<? extends RoomDatabase.Callback> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().onDestructiveMigration(db);
                    }
                }
            }
            
            @Override
            public void onCreate(final SupportSQLiteDatabase db) {
                // Reached only when the database file is first created, after createAllTables has
                // run.
                final List<? extends RoomDatabase.Callback> list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    final Iterator<? extends RoomDatabase.Callback> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().onCreate(db);
                    }
                }
            }
            
            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                // Storing the connection and starting the tracker before the callbacks run means a
                // callback that queries through this instance finds an open database and a running
                // tracker.
                AppDatabase_Impl.this.mDatabase = db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    final Iterator<? extends RoomDatabase.Callback> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().onOpen(db);
                    }
                }
            }
            
            @Override
            public void onPostMigrate(final SupportSQLiteDatabase db) {
            }
            
            @Override
            public void onPreMigrate(final SupportSQLiteDatabase db) {
                // Removes Room's FTS content sync triggers before any migration step changes
                // tables. onPostMigrate has nothing to put back.
                DBUtil.dropFtsSyncTriggers(db);
            }
            
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
                final HashMap<String, TableInfo.Column> logbookWorkoutColumns = new HashMap<>(19);
                // The arguments are the name, the type affinity, notNull, the primary key position
                // and the default value. For id, true and 1 match the NOT NULL primary key; every
                // other column has position 0 and no default.
                logbookWorkoutColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                logbookWorkoutColumns.put("average_heart_rate", new TableInfo.Column("average_heart_rate", "INTEGER", true, 0, null, 1));
                logbookWorkoutColumns.put("distance_in_meters", new TableInfo.Column("distance_in_meters", "INTEGER", true, 0, null, 1));
                logbookWorkoutColumns.put("steps", new TableInfo.Column("steps", "INTEGER", true, 0, null, 1));
                logbookWorkoutColumns.put("duration_ms", new TableInfo.Column("duration_ms", "INTEGER", true, 0, null, 1));
                logbookWorkoutColumns.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, 1));
                logbookWorkoutColumns.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0, null, 1));
                logbookWorkoutColumns.put("total_pause_time_ms", new TableInfo.Column("total_pause_time_ms", "INTEGER", false, 0, null, 1));
                logbookWorkoutColumns.put("training_plan_type", new TableInfo.Column("training_plan_type", "TEXT", false, 0, null, 1));
                logbookWorkoutColumns.put("training_plan_day_id", new TableInfo.Column("training_plan_day_id", "TEXT", false, 0, null, 1));
                logbookWorkoutColumns.put("training_plan_day_type", new TableInfo.Column("training_plan_day_type", "TEXT", false, 0, null, 1));
                logbookWorkoutColumns.put("is_complete", new TableInfo.Column("is_complete", "INTEGER", true, 0, null, 1));
                logbookWorkoutColumns.put("intervals", new TableInfo.Column("intervals", "TEXT", false, 0, null, 1));
                logbookWorkoutColumns.put("locations", new TableInfo.Column("locations", "TEXT", false, 0, null, 1));
                logbookWorkoutColumns.put("is_outdoor_run", new TableInfo.Column("is_outdoor_run", "INTEGER", true, 0, null, 1));
                logbookWorkoutColumns.put("distance_splits", new TableInfo.Column("distance_splits", "TEXT", false, 0, null, 1));
                logbookWorkoutColumns.put("is_edited", new TableInfo.Column("is_edited", "INTEGER", false, 0, null, 1));
                logbookWorkoutColumns.put("part_number", new TableInfo.Column("part_number", "INTEGER", false, 0, null, 1));
                logbookWorkoutColumns.put("log_messages", new TableInfo.Column("log_messages", "TEXT", false, 0, null, 1));
                // The empty sets mean no foreign keys and no indices are expected.
                // TableInfo.equals also compares these, so an index found on disk but not listed
                // here fails the check.
                final TableInfo workoutTable = new TableInfo("logbook_workout", logbookWorkoutColumns, new HashSet<>(0), new HashSet<>(0));
                final TableInfo workoutTableOnDisk = TableInfo.read(db, "logbook_workout");
                // The first mismatch is returned at once, so achievement is not checked when
                // logbook_workout fails. The message shows the expected and the found layout of
                // that one table.
                if (!workoutTable.equals(workoutTableOnDisk)) {
                    return new RoomOpenHelper.ValidationResult(false, "logbook_workout(com.teltanor.nonetorun.platform.database.LogbookWorkout).\n Expected:\n" + workoutTable + "\n Found:\n" + workoutTableOnDisk);
                }
                final HashMap<String, TableInfo.Column> achievementColumns = new HashMap<>(3);
                achievementColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                achievementColumns.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                achievementColumns.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                final TableInfo achievementTable = new TableInfo("achievement", achievementColumns, new HashSet<>(0), new HashSet<>(0));
                final TableInfo achievementTableOnDisk = TableInfo.read(db, "achievement");
                if (!achievementTable.equals(achievementTableOnDisk)) {
                    return new RoomOpenHelper.ValidationResult(false, "achievement(com.teltanor.nonetorun.platform.database.Achievement).\n Expected:\n" + achievementTable + "\n Found:\n" + achievementTableOnDisk);
                }
                // Both tables match, so the database is accepted.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "01280a7035f26d9ceb8d6dbc3a8001fb", "9e419b76fa5e0dc243768c80e28b77ed");
        // The delegate becomes the callback of the SQLite helper built by the configured factory,
        // under the configured file name.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build());
    }
    
    @Override
    public List getAutoMigrations(final Map map) {
        // An empty list means no auto-migration applies, so version changes rely on whatever
        // migrations or fallback the builder sets.
        return new ArrayList();
    }

    @Override
    public void clearAllTables() {
        // false tells Room there are no foreign keys to handle while the rows of both tables are
        // deleted, which matches the empty foreign-key sets used in validation.
        super.performClear(false, "logbook_workout", "achievement");
    }
    
    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }
    
    @Override
    protected Map getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation needs, so Room can
        // check that the builder supplied every required converter.
        final HashMap hashMap = new HashMap();
        hashMap.put(RunDao.class, LogbookWorkoutDaoImpl.getRequiredConverters());
        hashMap.put(AchievementDao.class, AchievementDaoImpl.getRequiredConverters());
        return hashMap;
    }
    
    @Override
    public RunDao logbookWorkoutDao() {
        // This fast path avoids the lock once the DAO exists. The second check inside synchronized
        // stops two threads that both saw null from building two instances.
        if (this._logbookWorkoutDao != null) {
            return this._logbookWorkoutDao;
        }
        synchronized (this) {
            if (this._logbookWorkoutDao == null) {
                this._logbookWorkoutDao = new LogbookWorkoutDaoImpl(this);
            }
            return this._logbookWorkoutDao;
        }
    }
    
    @Override
    public AchievementDao achievementDao() {
        if (this._achievementDao != null) {
            return this._achievementDao;
        }
        // This uses the same lock as logbookWorkoutDao, so building one DAO briefly blocks a
        // thread that is building the other.
        synchronized (this) {
            if (this._achievementDao == null) {
                this._achievementDao = new AchievementDaoImpl(this);
            }
            return this._achievementDao;
        }
    }
}
