package com.teltanor.nonetorun.platform.database;

import androidx.appcompat.app.u_2;
import androidx.room.InvalidationTracker;

import app.data.AchievementDao;
import app.data.AchievementDaoImpl;
import app.data.LogbookWorkoutDaoImpl;
import app.data.RunDao;

import g5.t_2;

import i5.e_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import k5.g_2;
import k5.h_2;

/**
 * Room database with two tables, logbook_workout and achievement. Each DAO is created lazily, at
 * most once per instance.
 */
public final class AppDatabase_Impl extends AppDatabase {

    /**
     * Volatile is what makes the unlocked null check in runDao and achievementDao sound: a thread
     * can't see the reference before the DAO is fully constructed.
     */
    public volatile RunDao _logbookWorkoutDao;
    public volatile AchievementDao _achievementDao;

    @Override
    public InvalidationTracker g() {
        final HashMap shadowTables = new HashMap<>(0);
        final HashMap viewTables = new HashMap<>(0);
        // Only these two tables are listed. The shadow-table and view maps are passed empty.
        return new InvalidationTracker(this, shadowTables, viewTables, "logbook_workout", "achievement");
    }

    @Override
    public h_2 h(final g5.g_2 configuration) {
        final t_2 openHelper = new t_2(configuration, new t_2.b_2(9) {
            @Override
            public void a(final g_2 db) {
                // Columns and nullability here must match the expected map in g below, or that
                // check reports a mismatch. For example, total_pause_time_ms has no NOT NULL here
                // and false in the map.
                db.x("CREATE TABLE IF NOT EXISTS `logbook_workout` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `average_heart_rate` INTEGER NOT NULL, `distance_in_meters` INTEGER NOT NULL, `steps` INTEGER NOT NULL, `duration_ms` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `total_pause_time_ms` INTEGER, `training_plan_type` TEXT, `training_plan_day_id` TEXT, `training_plan_day_type` TEXT, `is_complete` INTEGER NOT NULL, `intervals` TEXT, `locations` TEXT, `is_outdoor_run` INTEGER NOT NULL, `distance_splits` TEXT, `is_edited` INTEGER, `part_number` INTEGER, `log_messages` TEXT)");
                db.x("CREATE TABLE IF NOT EXISTS `achievement` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER NOT NULL, `type` TEXT NOT NULL)");
                // This table holds one row with id 42. INSERT OR REPLACE keeps a single row when
                // creation runs again.
                db.x("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash written here is the same literal passed as the first hash to the helper
                // constructor below.
                db.x("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '01280a7035f26d9ceb8d6dbc3a8001fb')");
            }
            
            @Override
            public void b(final g_2 db) {
                // Only the two data tables are dropped. room_master_table stays.
                db.x("DROP TABLE IF EXISTS `logbook_workout`");
                db.x("DROP TABLE IF EXISTS `achievement`");
                final List list = AppDatabase_Impl.this.h;
                if (list != null) {
                    final Iterator iterator = list.iterator();
                    if (iterator.hasNext()) {
                        u_2.a(iterator.next());
                        throw null;
                    }
                }
            }
            
            @Override
            public void c(final g_2 db) {
                final List list = AppDatabase_Impl.this.h;
                if (list != null) {
                    final Iterator iterator = list.iterator();
                    if (iterator.hasNext()) {
                        u_2.a(iterator.next());
                        throw null;
                    }
                }
            }
            
            @Override
            public void d(final g_2 db) {
                AppDatabase_Impl.this.a = db;
                AppDatabase_Impl.this.w(db);
                final List list = AppDatabase_Impl.this.h;
                if (list != null) {
                    final Iterator iterator = list.iterator();
                    if (iterator.hasNext()) {
                        u_2.a(iterator.next());
                        throw null;
                    }
                }
            }
            
            @Override
            public void e(final g_2 db) {
            }
            
            @Override
            public void f(final g_2 db) {
                i5.b_2.a(db);
            }
            
            @Override
            public t_2.c_2 g(final g_2 db) {
                // The capacity 19 equals the column count of logbook_workout.
                final HashMap<String, e_2.a_2> hashMap = new HashMap<>(19);
                // The fourth argument is 1 only for id, the PRIMARY KEY column in the CREATE
                // statement, and 0 for every other column.
                hashMap.put("id", new e_2.a_2("id", "INTEGER", true, 1, null, 1));
                hashMap.put("average_heart_rate", new e_2.a_2("average_heart_rate", "INTEGER", true, 0, null, 1));
                hashMap.put("distance_in_meters", new e_2.a_2("distance_in_meters", "INTEGER", true, 0, null, 1));
                hashMap.put("steps", new e_2.a_2("steps", "INTEGER", true, 0, null, 1));
                hashMap.put("duration_ms", new e_2.a_2("duration_ms", "INTEGER", true, 0, null, 1));
                hashMap.put("start_time", new e_2.a_2("start_time", "INTEGER", true, 0, null, 1));
                hashMap.put("end_time", new e_2.a_2("end_time", "INTEGER", true, 0, null, 1));
                hashMap.put("total_pause_time_ms", new e_2.a_2("total_pause_time_ms", "INTEGER", false, 0, null, 1));
                hashMap.put("training_plan_type", new e_2.a_2("training_plan_type", "TEXT", false, 0, null, 1));
                hashMap.put("training_plan_day_id", new e_2.a_2("training_plan_day_id", "TEXT", false, 0, null, 1));
                hashMap.put("training_plan_day_type", new e_2.a_2("training_plan_day_type", "TEXT", false, 0, null, 1));
                hashMap.put("is_complete", new e_2.a_2("is_complete", "INTEGER", true, 0, null, 1));
                hashMap.put("intervals", new e_2.a_2("intervals", "TEXT", false, 0, null, 1));
                hashMap.put("locations", new e_2.a_2("locations", "TEXT", false, 0, null, 1));
                hashMap.put("is_outdoor_run", new e_2.a_2("is_outdoor_run", "INTEGER", true, 0, null, 1));
                hashMap.put("distance_splits", new e_2.a_2("distance_splits", "TEXT", false, 0, null, 1));
                hashMap.put("is_edited", new e_2.a_2("is_edited", "INTEGER", false, 0, null, 1));
                hashMap.put("part_number", new e_2.a_2("part_number", "INTEGER", false, 0, null, 1));
                hashMap.put("log_messages", new e_2.a_2("log_messages", "TEXT", false, 0, null, 1));
                final e_2 workoutTable = new e_2("logbook_workout", hashMap, new HashSet<>(0), new HashSet<>(0));
                final e_2 workoutTableOnDisk = e_2.a(db, "logbook_workout");
                // A mismatch returns at once, so achievement is not checked when logbook_workout
                // differs. The message prints the expected and found descriptions together.
                if (!workoutTable.equals(workoutTableOnDisk)) {
                    return new t_2.c_2(false, "logbook_workout(com.teltanor.nonetorun.platform.database.LogbookWorkout).\n Expected:\n" + workoutTable + "\n Found:\n" + workoutTableOnDisk);
                }
                // The capacity 3 equals the column count of achievement.
                final HashMap<String, e_2.a_2> hashMap2 = new HashMap<>(3);
                hashMap2.put("id", new e_2.a_2("id", "INTEGER", true, 1, null, 1));
                hashMap2.put("time", new e_2.a_2("time", "INTEGER", true, 0, null, 1));
                hashMap2.put("type", new e_2.a_2("type", "TEXT", true, 0, null, 1));
                final e_2 achievementTable = new e_2("achievement", hashMap2, new HashSet<>(0), new HashSet<>(0));
                final e_2 achievementTableOnDisk = e_2.a(db, "achievement");
                if (!achievementTable.equals(achievementTableOnDisk)) {
                    return new t_2.c_2(false, "achievement(com.teltanor.nonetorun.platform.database.Achievement).\n Expected:\n" + achievementTable + "\n Found:\n" + achievementTableOnDisk);
                }
                // This is reached only when both tables match their expected descriptions.
                return new t_2.c_2(true, null);
            }
        }, "01280a7035f26d9ceb8d6dbc3a8001fb", "9e419b76fa5e0dc243768c80e28b77ed");
        return configuration.c.a(h_2.b_2.a(configuration.a).c(configuration.b).b(openHelper).a());
    }
    
    @Override
    public List j(final Map map) {
        return new ArrayList();
    }
    
    @Override
    public Set p() {
        return new HashSet();
    }
    
    @Override
    public Map q() {
        final HashMap hashMap = new HashMap();
        hashMap.put(RunDao.class, LogbookWorkoutDaoImpl.emptyList());
        hashMap.put(AchievementDao.class, AchievementDaoImpl.noAchievements());
        return hashMap;
    }
    
    @Override
    public RunDao runDao() {
        // This fast path skips the lock once the DAO exists.
        if (this._logbookWorkoutDao != null) {
            return this._logbookWorkoutDao;
        }
        synchronized (this) {
            // Checking again under the lock stops two threads that both saw null from each
            // creating a DAO.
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
        synchronized (this) {
            if (this._achievementDao == null) {
                this._achievementDao = new AchievementDaoImpl(this);
            }
            return this._achievementDao;
        }
    }
}
