/*
 * Stores LogbookWorkout records in the logbook_workout table and reads them back through Room. The
 * write methods each open their own transaction, which is committed only if the work finishes
 * without throwing. Inserts, updates and deletes go through the entity adapters, and completion
 * flags are cleared with SQL updates. Both read paths map the cursor by column name back into
 * LogbookWorkout objects. On the way in, enums become their constant names, lists become JSON
 * strings through Converters, and booleans become 1 or 0; the read paths reverse each step.
 * observeRuns returns a Flow that runs its query again after each change to the table, while
 * findLatest reads once and returns.
 */
package app.data;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.workout2.PlanType;
import app.workout2.StepKind;
import app.workout.model.DistanceSplit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LogbookWorkoutDaoImpl implements RunDao {
  // The one database handle that every adapter, statement and query in this class runs against and
  // opens its transactions on.
  private final RoomDatabase __db;

  // Adds new rows. An id of 0 is sent through nullif, so the id column receives NULL instead of 0.
  // INSERT OR ABORT fails the statement on any constraint conflict, such as a nonzero id that
  // already exists.
  private final EntityInsertionAdapter<LogbookWorkout> insertionAdapter;

  // Deletes a row by matching its id alone; none of the entity's other fields are read.
  private final EntityDeletionOrUpdateAdapter<LogbookWorkout> deletionAdapter;

  // Rewrites all 19 columns of the row whose id equals the entity's id. A row with no match is
  // left as it is.
  private final EntityDeletionOrUpdateAdapter<LogbookWorkout> updateAdapter;

  // This one compiled statement is reused across calls. It must be acquired and released around
  // each use, as markIncompleteByPlanType does.
  private final SharedSQLiteStatement clearCompletionStatement;

  // Only builds the adapters and the shared statement here; no SQL runs until one of the DAO
  // methods is called.
  public LogbookWorkoutDaoImpl(@NonNull final RoomDatabase database) {
    this.__db = database;
    this.insertionAdapter = new EntityInsertionAdapter<LogbookWorkout>(database) {
      @Override
      @NonNull
      protected String createQuery() {
        // The 19 placeholders follow the same order as bind indexes 1 to 19 below. A new column
        // has to be added to this query, to both bind methods and to both cursor-reading blocks,
        // each at a matching position.
        return "INSERT OR ABORT INTO `logbook_workout` (`id`,`average_heart_rate`,`distance_in_meters`,`steps`,`duration_ms`,`start_time`,`end_time`,`total_pause_time_ms`,`training_plan_type`,`training_plan_day_id`,`training_plan_day_type`,`is_complete`,`intervals`,`locations`,`is_outdoor_run`,`distance_splits`,`is_edited`,`part_number`,`log_messages`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final LogbookWorkout entity) {
        // This id lands in nullif(?, 0), so binding 0 here stores NULL in the id column, not 0.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getAverageHeartRate());
        statement.bindLong(3, entity.getDistanceInMeters());
        statement.bindLong(4, entity.getSteps());
        statement.bindLong(5, entity.getDurationMs());
        statement.bindLong(6, entity.getStartTime());
        statement.bindLong(7, entity.getEndTime());
        // Nullable wrapper fields are checked before binding, because passing a null Long to
        // bindLong would unbox it and throw NullPointerException.
        if (entity.getTotalPauseTimeMs() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getTotalPauseTimeMs());
        }
        if (entity.getTrainingPlanType() == null) {
          statement.bindNull(9);
        } else {
          // The plan type is stored as its constant name, for example "RunToRace10k". The WHERE
          // clause in clearCompletionStatement compares against that same text.
          statement.bindString(9, __PlanType_enumToString(entity.getTrainingPlanType()));
        }
        if (entity.getTrainingPlanDayId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getTrainingPlanDayId());
        }
        if (entity.getTrainingPlanDayType() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, __StepKind_enumToString(entity.getTrainingPlanDayType()));
        }
        // Booleans are stored as integers: true becomes 1 and false becomes 0. Reading treats any
        // nonzero value as true.
        final int _tmp = entity.isComplete() ? 1 : 0;
        statement.bindLong(12, _tmp);
        // The intervals list is stored as one JSON text column. If Converters returns null, the
        // column gets SQL NULL, not an empty string.
        final String _tmp_1 = Converters.splitsToJson(entity.getIntervals());
        if (_tmp_1 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_1);
        }
        final String _tmp_2 = Converters.lapsToJson(entity.getLocations());
        if (_tmp_2 == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _tmp_2);
        }
        final int _tmp_3 = entity.isOutdoorRun() ? 1 : 0;
        statement.bindLong(15, _tmp_3);
        final String _tmp_4 = Converters.goalsToJson(entity.getDistanceSplits());
        if (_tmp_4 == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, _tmp_4);
        }
        // is_edited has three states: a null getEdited() stays NULL, true becomes 1 and false
        // becomes 0. The read path turns NULL back into null, so "unknown" stays distinct from
        // false.
        final Integer _tmp_5;
        if (entity.getEdited() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = entity.getEdited() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, _tmp_5);
        }
        if (entity.getPartNumber() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, entity.getPartNumber());
        }
        if (entity.getLogMessages() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getLogMessages());
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<LogbookWorkout>(database) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `logbook_workout` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final LogbookWorkout entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<LogbookWorkout>(database) {
      @Override
      @NonNull
      protected String createQuery() {
        // The SET list also assigns id, but it gets the same value as the WHERE parameter, so the
        // row keeps its key.
        return "UPDATE OR ABORT `logbook_workout` SET `id` = ?,`average_heart_rate` = ?,`distance_in_meters` = ?,`steps` = ?,`duration_ms` = ?,`start_time` = ?,`end_time` = ?,`total_pause_time_ms` = ?,`training_plan_type` = ?,`training_plan_day_id` = ?,`training_plan_day_type` = ?,`is_complete` = ?,`intervals` = ?,`locations` = ?,`is_outdoor_run` = ?,`distance_splits` = ?,`is_edited` = ?,`part_number` = ?,`log_messages` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final LogbookWorkout entity) {
        // The bindings for parameters 1 to 19 mirror the insert binding exactly. Parameter 20 is
        // the one extra.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getAverageHeartRate());
        statement.bindLong(3, entity.getDistanceInMeters());
        statement.bindLong(4, entity.getSteps());
        statement.bindLong(5, entity.getDurationMs());
        statement.bindLong(6, entity.getStartTime());
        statement.bindLong(7, entity.getEndTime());
        if (entity.getTotalPauseTimeMs() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getTotalPauseTimeMs());
        }
        if (entity.getTrainingPlanType() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, __PlanType_enumToString(entity.getTrainingPlanType()));
        }
        if (entity.getTrainingPlanDayId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getTrainingPlanDayId());
        }
        if (entity.getTrainingPlanDayType() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, __StepKind_enumToString(entity.getTrainingPlanDayType()));
        }
        final int _tmp = entity.isComplete() ? 1 : 0;
        statement.bindLong(12, _tmp);
        final String _tmp_1 = Converters.splitsToJson(entity.getIntervals());
        if (_tmp_1 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_1);
        }
        final String _tmp_2 = Converters.lapsToJson(entity.getLocations());
        if (_tmp_2 == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _tmp_2);
        }
        final int _tmp_3 = entity.isOutdoorRun() ? 1 : 0;
        statement.bindLong(15, _tmp_3);
        final String _tmp_4 = Converters.goalsToJson(entity.getDistanceSplits());
        if (_tmp_4 == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, _tmp_4);
        }
        final Integer _tmp_5;
        if (entity.getEdited() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = entity.getEdited() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, _tmp_5);
        }
        if (entity.getPartNumber() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, entity.getPartNumber());
        }
        if (entity.getLogMessages() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getLogMessages());
        }
        // Parameter 20 fills WHERE `id` = ? with the entity's own id, which picks the row to
        // overwrite.
        statement.bindLong(20, entity.getId());
      }
    };
    this.clearCompletionStatement = new SharedSQLiteStatement(database) {
      @Override
      @NonNull
      public String createQuery() {
        // The parameter is compared with stored text, so it has to be bound as the string from
        // __PlanType_enumToString and not as an ordinal.
        final String _query = "UPDATE logbook_workout SET is_complete = 0 WHERE training_plan_type = (?)";
        return _query;
      }
    };
  }

  // The list is empty because Converters is only called through its class name here, so no
  // converter instance has to be supplied.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final LogbookWorkout... runs) {
    // Throws if called while a suspending Room transaction is active on this thread, because this
    // method blocks and opens its own transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All runs are inserted inside one transaction. If any row aborts, setTransactionSuccessful
      // is skipped and none of the runs are kept.
      insertionAdapter.insert(runs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Clears the completion flag of the workouts with the given ids.
  @Override
  public void markIncompleteByIds(final List<Integer> ids) {
    __db.assertNotSuspendingTransaction();
    // The IN list gets one placeholder per id. For example, ids [4, 7, 9] become "WHERE id IN
    // (?,?,?)", bound to 4, 7 and 9 in that order.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE logbook_workout SET is_complete = 0 WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // A new statement is compiled on each call because the number of placeholders depends on the
    // list size, so the shared statement cannot be reused.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // SQLite bind indexes start at 1, not 0.
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null element in ids is unboxed here and throws NullPointerException before any update
      // runs. A duplicate id only adds an extra placeholder, and the row is still cleared once.
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // The transaction opens only after every value is bound, so a binding failure never leaves a
    // transaction open.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateList(final List<LogbookWorkout> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is updated by its id, all inside one transaction. An entity whose id has no
      // row changes nothing and raises no error.
      updateAdapter.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the given workout.
  @Override
  public void delete(final LogbookWorkout entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If no row has the entity's id, nothing is deleted and no error is raised.
      deletionAdapter.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Clears the completion flag of all workouts of the given training plan.
  @Override
  public void markIncompleteByPlanType(final PlanType planType) {
    __db.assertNotSuspendingTransaction();
    // Acquiring the statement lends out the single compiled statement. The matching release in the
    // outer finally runs even if the update throws, so the next call can use it.
    final SupportSQLiteStatement _stmt = clearCompletionStatement.acquire();
    int _argIndex = 1;
    // A null planType throws NullPointerException at the switch in __PlanType_enumToString, before
    // any SQL runs.
    final String _tmp = __PlanType_enumToString(planType);
    _stmt.bindString(_argIndex, _tmp);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      clearCompletionStatement.release(_stmt);
    }
  }

  @Override
  public Flow<List<LogbookWorkout>> observeRuns() {
    // The most recent start_time comes first. Rows with the same start_time are ordered by
    // training_plan_day_id descending, and under SQLite ordering rows with a NULL day id fall last
    // within that tie.
    final String _sql = "SELECT * FROM logbook_workout ORDER BY start_time DESC, training_plan_day_id DESC";
    // The query has no parameters, so the statement is acquired with 0 arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Flow re-runs the query whenever Room marks `logbook_workout` as changed, and emits a
    // fresh list each time. Each emission uses the same _statement, so it is released only in
    // finalize and not after a single run.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"logbook_workout"}, new Callable<List<LogbookWorkout>>() {
      @Override
      public List<LogbookWorkout> call() throws Exception {
        // The query runs without a cancellation signal, so each run reads to the end once it
        // starts.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once, before the loop, so the column order of
          // SELECT * does not matter. A missing column throws IllegalArgumentException.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAverageHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "average_heart_rate");
          final int _cursorIndexOfDistanceInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "distance_in_meters");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_ms");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
          final int _cursorIndexOfTotalPauseTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "total_pause_time_ms");
          final int _cursorIndexOfTrainingPlanType = CursorUtil.getColumnIndexOrThrow(_cursor, "training_plan_type");
          final int _cursorIndexOfTrainingPlanDayId = CursorUtil.getColumnIndexOrThrow(_cursor, "training_plan_day_id");
          final int _cursorIndexOfTrainingPlanDayType = CursorUtil.getColumnIndexOrThrow(_cursor, "training_plan_day_type");
          final int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_complete");
          final int _cursorIndexOfIntervals = CursorUtil.getColumnIndexOrThrow(_cursor, "intervals");
          final int _cursorIndexOfLocations = CursorUtil.getColumnIndexOrThrow(_cursor, "locations");
          final int _cursorIndexOfIsOutdoorRun = CursorUtil.getColumnIndexOrThrow(_cursor, "is_outdoor_run");
          final int _cursorIndexOfDistanceSplits = CursorUtil.getColumnIndexOrThrow(_cursor, "distance_splits");
          final int _cursorIndexOfIsEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "is_edited");
          final int _cursorIndexOfPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "part_number");
          final int _cursorIndexOfLogMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "log_messages");
          // The list is sized from the row count, so adding rows never has to grow the backing
          // array.
          final List<LogbookWorkout> _result = new ArrayList<LogbookWorkout>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LogbookWorkout _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpAverageHeartRate;
            _tmpAverageHeartRate = _cursor.getInt(_cursorIndexOfAverageHeartRate);
            final long _tmpDistanceInMeters;
            _tmpDistanceInMeters = _cursor.getLong(_cursorIndexOfDistanceInMeters);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            final long _tmpDurationMs;
            _tmpDurationMs = _cursor.getLong(_cursorIndexOfDurationMs);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final long _tmpEndTime;
            _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            final Long _tmpTotalPauseTimeMs;
            // isNull is checked first so that a NULL column comes back as null instead of whatever
            // getLong returns for NULL.
            if (_cursor.isNull(_cursorIndexOfTotalPauseTimeMs)) {
              _tmpTotalPauseTimeMs = null;
            } else {
              _tmpTotalPauseTimeMs = _cursor.getLong(_cursorIndexOfTotalPauseTimeMs);
            }
            final PlanType _tmpTrainingPlanType;
            if (_cursor.isNull(_cursorIndexOfTrainingPlanType)) {
              _tmpTrainingPlanType = null;
            } else {
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfTrainingPlanType);
              // A stored name that matches no PlanType constant throws IllegalArgumentException,
              // which fails the whole run of this query, not only that row.
              _tmpTrainingPlanType = __PlanType_stringToEnum(_tmp);
            }
            final String _tmpTrainingPlanDayId;
            if (_cursor.isNull(_cursorIndexOfTrainingPlanDayId)) {
              _tmpTrainingPlanDayId = null;
            } else {
              _tmpTrainingPlanDayId = _cursor.getString(_cursorIndexOfTrainingPlanDayId);
            }
            final StepKind _tmpTrainingPlanDayType;
            if (_cursor.isNull(_cursorIndexOfTrainingPlanDayType)) {
              _tmpTrainingPlanDayType = null;
            } else {
              final String _tmp_1;
              _tmp_1 = _cursor.getString(_cursorIndexOfTrainingPlanDayType);
              _tmpTrainingPlanDayType = __StepKind_stringToEnum(_tmp_1);
            }
            final boolean _tmpIsComplete;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsComplete);
            // Any nonzero stored value counts as complete, not only 1.
            _tmpIsComplete = _tmp_2 != 0;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfIntervals)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfIntervals);
            }
            final List<ActivitySegment> _tmpIntervals;
            // The JSON text, or null for a NULL column, goes straight to Converters.jsonToSplits,
            // which decides the list that a missing value becomes.
            _tmpIntervals = Converters.jsonToSplits(_tmp_3);
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfLocations)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfLocations);
            }
            final List<LogbookLocation> _tmpLocations;
            _tmpLocations = Converters.jsonToLaps(_tmp_4);
            final boolean _tmpIsOutdoorRun;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsOutdoorRun);
            _tmpIsOutdoorRun = _tmp_5 != 0;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfDistanceSplits)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfDistanceSplits);
            }
            final List<DistanceSplit> _tmpDistanceSplits;
            _tmpDistanceSplits = Converters.jsonToGoals(_tmp_6);
            final Boolean _tmpIsEdited;
            final Integer _tmp_7;
            // This reverses the three-state encoding used on write: NULL becomes null, 0 becomes
            // false and any other value becomes true.
            if (_cursor.isNull(_cursorIndexOfIsEdited)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfIsEdited);
            }
            if (_tmp_7 == null) {
              _tmpIsEdited = null;
            } else {
              _tmpIsEdited = _tmp_7 != 0;
            }
            final Integer _tmpPartNumber;
            if (_cursor.isNull(_cursorIndexOfPartNumber)) {
              _tmpPartNumber = null;
            } else {
              _tmpPartNumber = _cursor.getInt(_cursorIndexOfPartNumber);
            }
            final String _tmpLogMessages;
            if (_cursor.isNull(_cursorIndexOfLogMessages)) {
              _tmpLogMessages = null;
            } else {
              _tmpLogMessages = _cursor.getString(_cursorIndexOfLogMessages);
            }
            // The constructor arguments must stay in the same order as the column list. Several of
            // them share a type, so a swap here would still compile.
            _item = new LogbookWorkout(_tmpId,_tmpAverageHeartRate,_tmpDistanceInMeters,_tmpSteps,_tmpDurationMs,_tmpStartTime,_tmpEndTime,_tmpTotalPauseTimeMs,_tmpTrainingPlanType,_tmpTrainingPlanDayId,_tmpTrainingPlanDayType,_tmpIsComplete,_tmpIntervals,_tmpLocations,_tmpIsOutdoorRun,_tmpDistanceSplits,_tmpIsEdited,_tmpPartNumber,_tmpLogMessages);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after each run, while the statement stays held for the next run
          // of the Flow.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LogbookWorkout findLatest() {
    // "Latest" here means the highest id, not the newest start_time. A workout inserted last with
    // an older start_time is returned here, even though observeRuns lists it below newer runs.
    final String _sql = "SELECT * FROM logbook_workout ORDER BY id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This check comes after the statement is acquired but before the cursor opens, so it can
    // throw while the acquired statement has not been released.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAverageHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "average_heart_rate");
      final int _cursorIndexOfDistanceInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "distance_in_meters");
      final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
      final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_ms");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final int _cursorIndexOfTotalPauseTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "total_pause_time_ms");
      final int _cursorIndexOfTrainingPlanType = CursorUtil.getColumnIndexOrThrow(_cursor, "training_plan_type");
      final int _cursorIndexOfTrainingPlanDayId = CursorUtil.getColumnIndexOrThrow(_cursor, "training_plan_day_id");
      final int _cursorIndexOfTrainingPlanDayType = CursorUtil.getColumnIndexOrThrow(_cursor, "training_plan_day_type");
      final int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_complete");
      final int _cursorIndexOfIntervals = CursorUtil.getColumnIndexOrThrow(_cursor, "intervals");
      final int _cursorIndexOfLocations = CursorUtil.getColumnIndexOrThrow(_cursor, "locations");
      final int _cursorIndexOfIsOutdoorRun = CursorUtil.getColumnIndexOrThrow(_cursor, "is_outdoor_run");
      final int _cursorIndexOfDistanceSplits = CursorUtil.getColumnIndexOrThrow(_cursor, "distance_splits");
      final int _cursorIndexOfIsEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "is_edited");
      final int _cursorIndexOfPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "part_number");
      final int _cursorIndexOfLogMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "log_messages");
      final LogbookWorkout _result;
      // moveToFirst returns false on an empty table, so the method returns null instead of
      // throwing.
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpAverageHeartRate;
        _tmpAverageHeartRate = _cursor.getInt(_cursorIndexOfAverageHeartRate);
        final long _tmpDistanceInMeters;
        _tmpDistanceInMeters = _cursor.getLong(_cursorIndexOfDistanceInMeters);
        final int _tmpSteps;
        _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
        final long _tmpDurationMs;
        _tmpDurationMs = _cursor.getLong(_cursorIndexOfDurationMs);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        final Long _tmpTotalPauseTimeMs;
        if (_cursor.isNull(_cursorIndexOfTotalPauseTimeMs)) {
          _tmpTotalPauseTimeMs = null;
        } else {
          _tmpTotalPauseTimeMs = _cursor.getLong(_cursorIndexOfTotalPauseTimeMs);
        }
        final PlanType _tmpTrainingPlanType;
        if (_cursor.isNull(_cursorIndexOfTrainingPlanType)) {
          _tmpTrainingPlanType = null;
        } else {
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfTrainingPlanType);
          _tmpTrainingPlanType = __PlanType_stringToEnum(_tmp);
        }
        final String _tmpTrainingPlanDayId;
        if (_cursor.isNull(_cursorIndexOfTrainingPlanDayId)) {
          _tmpTrainingPlanDayId = null;
        } else {
          _tmpTrainingPlanDayId = _cursor.getString(_cursorIndexOfTrainingPlanDayId);
        }
        final StepKind _tmpTrainingPlanDayType;
        if (_cursor.isNull(_cursorIndexOfTrainingPlanDayType)) {
          _tmpTrainingPlanDayType = null;
        } else {
          final String _tmp_1;
          _tmp_1 = _cursor.getString(_cursorIndexOfTrainingPlanDayType);
          _tmpTrainingPlanDayType = __StepKind_stringToEnum(_tmp_1);
        }
        final boolean _tmpIsComplete;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsComplete);
        _tmpIsComplete = _tmp_2 != 0;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfIntervals)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfIntervals);
        }
        final List<ActivitySegment> _tmpIntervals;
        _tmpIntervals = Converters.jsonToSplits(_tmp_3);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLocations)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfLocations);
        }
        final List<LogbookLocation> _tmpLocations;
        _tmpLocations = Converters.jsonToLaps(_tmp_4);
        final boolean _tmpIsOutdoorRun;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsOutdoorRun);
        _tmpIsOutdoorRun = _tmp_5 != 0;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfDistanceSplits)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfDistanceSplits);
        }
        final List<DistanceSplit> _tmpDistanceSplits;
        _tmpDistanceSplits = Converters.jsonToGoals(_tmp_6);
        final Boolean _tmpIsEdited;
        final Integer _tmp_7;
        if (_cursor.isNull(_cursorIndexOfIsEdited)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getInt(_cursorIndexOfIsEdited);
        }
        if (_tmp_7 == null) {
          _tmpIsEdited = null;
        } else {
          _tmpIsEdited = _tmp_7 != 0;
        }
        final Integer _tmpPartNumber;
        if (_cursor.isNull(_cursorIndexOfPartNumber)) {
          _tmpPartNumber = null;
        } else {
          _tmpPartNumber = _cursor.getInt(_cursorIndexOfPartNumber);
        }
        final String _tmpLogMessages;
        if (_cursor.isNull(_cursorIndexOfLogMessages)) {
          _tmpLogMessages = null;
        } else {
          _tmpLogMessages = _cursor.getString(_cursorIndexOfLogMessages);
        }
        _result = new LogbookWorkout(_tmpId,_tmpAverageHeartRate,_tmpDistanceInMeters,_tmpSteps,_tmpDurationMs,_tmpStartTime,_tmpEndTime,_tmpTotalPauseTimeMs,_tmpTrainingPlanType,_tmpTrainingPlanDayId,_tmpTrainingPlanDayType,_tmpIsComplete,_tmpIntervals,_tmpLocations,_tmpIsOutdoorRun,_tmpDistanceSplits,_tmpIsEdited,_tmpPartNumber,_tmpLogMessages);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The statement is released after a single use here, unlike the query in observeRuns, which
      // keeps its statement alive across runs.
      _cursor.close();
      _statement.release();
    }
  }

  private String __StepKind_enumToString(@NonNull final StepKind _value) {
    // Each StepKind is stored as its exact constant name. A null value throws NullPointerException
    // at this switch, and any constant without a case reaches default and throws.
    switch (_value) {
      case Interval:
        return "Interval";
      case Distance:
        return "Distance";
      case Url:
        return "Url";
      case Rest:
        return "Rest";
      case RestOrWalkTime:
        return "RestOrWalkTime";
      case RestOrRunTime:
        return "RestOrRunTime";
      case CrossTraining:
        return "CrossTraining";
      case WalkTime:
        return "WalkTime";
      case WalkOrHikeTime:
        return "WalkOrHikeTime";
      default:
        throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  private StepKind __StepKind_stringToEnum(@NonNull final String _value) {
    // Matching is exact and case-sensitive, so stored "interval" or "Interval " would throw
    // instead of mapping to StepKind.Interval.
    switch (_value) {
      case "Interval":
        return StepKind.Interval;
      case "Distance":
        return StepKind.Distance;
      case "Url":
        return StepKind.Url;
      case "Rest":
        return StepKind.Rest;
      case "RestOrWalkTime":
        return StepKind.RestOrWalkTime;
      case "RestOrRunTime":
        return StepKind.RestOrRunTime;
      case "CrossTraining":
        return StepKind.CrossTraining;
      case "WalkTime":
        return StepKind.WalkTime;
      case "WalkOrHikeTime":
        return StepKind.WalkOrHikeTime;
      default:
        throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  // Plan types are stored by constant name and matched exactly by markIncompleteByPlanType's
  // WHERE clause. Renaming a constant orphans existing rows both for reading and for clearing
  // completion.
  private String __PlanType_enumToString(@NonNull final PlanType _value) {
    // Only the five constants listed here can be written. A null value throws
    // NullPointerException, and any other constant throws IllegalArgumentException before anything
    // is bound.
    switch (_value) {
      case NoneToRun:
        return "NoneToRun";
      case RunToRace5k:
        return "RunToRace5k";
      case RunToRace10k:
        return "RunToRace10k";
      case RunToRaceHalfMarathon:
        return "RunToRaceHalfMarathon";
      case N2RPrep:
        return "N2RPrep";
      default:
        throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  private PlanType __PlanType_stringToEnum(@NonNull final String _value) {
    // This is the reverse of __PlanType_enumToString: both methods must use the same spelling for
    // every constant, or a value written by one will make the other throw when read back.
    switch (_value) {
      case "NoneToRun":
        return PlanType.NoneToRun;
      case "RunToRace5k":
        return PlanType.RunToRace5k;
      case "RunToRace10k":
        return PlanType.RunToRace10k;
      case "RunToRaceHalfMarathon":
        return PlanType.RunToRaceHalfMarathon;
      case "N2RPrep":
        return PlanType.N2RPrep;
      default:
        throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }
}
