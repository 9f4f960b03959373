/*
 * Implements achievement storage on a Room database. Inserts go through an insertion adapter
 * inside one transaction. Reads run SQL against the achievement table and rebuild Achievement
 * objects from cursor columns. The enum type is stored as text: typeToString converts it when
 * binding and stringToType converts it back when reading, so the two switch tables must stay in
 * step. observeAchievements wraps its query in a flow that Room re-runs whenever the achievement
 * table changes.
 */
package app.data;

import android.database.Cursor;

import app.workout.model.AchievementType;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AchievementDaoImpl implements AchievementDao {
  // Database shared by every query and transaction in this class.
  public final RoomDatabase __db;

  // Built once in the constructor and reused for every insertAll call.
  public final EntityInsertionAdapter<Achievement> __insertionAdapterOfAchievement;

  public AchievementDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAchievement = new EntityInsertionAdapter<Achievement>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL in place of an id of 0, which lets the database assign the key;
        // id 7 is stored as 7. OR ABORT makes a constraint conflict, such as a repeated id, fail
        // the statement.
        return "INSERT OR ABORT INTO `achievement` (`id`,`time`,`type`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Achievement value) {
        bindAchievement(stmt, value);
      }

      public void bindAchievement(SupportSQLiteStatement stmt, Achievement value) {
        // Indexes 1 to 3 follow the column order id, time, type in the query above.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTime());
        // A null type makes the switch in typeToString throw NullPointerException before anything
        // is bound.
        stmt.bindString(3, typeToString(value.getType()));
      }
    };
  }

  // Returns an empty list because the enum mapping is written out in this class and needs no
  // separate converter class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final Achievement... achievements) {
    // Room check that rejects this blocking call while a suspending transaction is open.
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    // The finally block runs endTransaction() even when an insert throws, so
    // setTransactionSuccessful() is skipped on failure but endTransaction() never is.
    try {
      // All rows go in under one transaction, so if one insert aborts (for example on a duplicate
      // id), none of the batch is kept; an empty array inserts nothing and still commits.
      this.__insertionAdapterOfAchievement.insert(achievements);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public Flow<List<Achievement>> observeAchievements() {
    // The statement takes no arguments and is acquired once, then reused on every re-run of the
    // flow, so it is released only in finalize below. The newest time comes first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM achievement ORDER BY time DESC", 0);
    // false means the query is not wrapped in a transaction; the table list tells Room which
    // table's changes re-run the callable and emit a fresh list.
    return CoroutinesRoom.createFlow(this.__db, false, new String[]{"achievement"}, new Callable<List<Achievement>>() {
      @Override
      public List<Achievement> call() {
        final Cursor _cursor = DBUtil.query(AchievementDaoImpl.this.__db, _statement, false, null);
        try {
          // Column positions are looked up by name on each run; a missing column throws rather
          // than reading a wrong index.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          // Presized to the row count so the list does not grow while filling.
          final List<Achievement> _result = new ArrayList<Achievement>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            final AchievementType _tmpType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfType);
            // Stored text that matches no constant throws IllegalArgumentException, which fails
            // the whole emission; null text throws NullPointerException from the string switch.
            _tmpType = stringToType(_tmp);
            final Achievement _item;
            _item = new Achievement(_tmpId,_tmpTime,_tmpType);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed on every run, including when a row fails to convert.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Released when the callable is collected, because the same statement serves every re-run
        // of the query.
        _statement.release();
      }
    });
  }

  @Override
  public Achievement findByType(final AchievementType type) {
    // LIMIT 1 returns one row even if several share the type; with no ORDER BY, the query does not
    // fix which row that is.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM achievement WHERE type = (?) LIMIT 1", 1);
    // Uses the same mapping as insertion, so the bound text equals what is stored, for example
    // Run10k becomes "Run10k".
    final String _tmp = typeToString(type);
    _statement.bindString(1, _tmp);
    // Rejects this blocking read inside a suspending transaction, as in insertAll.
    this.__db.assertNotSuspendingTransaction();
    final Achievement _result;
    final Cursor _cursor = DBUtil.query(AchievementDaoImpl.this.__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      // With no matching row, the method returns null, so callers must check for it.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final AchievementType _tmpType;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfType);
        _tmpType = stringToType(_tmp_1);
        _result = new Achievement(_tmpId,_tmpTime,_tmpType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both are freed here because this statement is used once, unlike the shared one in
      // observeAchievements.
      _cursor.close();
      _statement.release();
    }
  }

  // Maps each listed constant to text equal to its own name; these strings are what sits in the
  // type column, so changing one would make existing rows unreadable. The default branch throws
  // for a constant not listed, and a null value throws NullPointerException.
  public final String typeToString(final AchievementType value) {
    switch(value) {
      case FirstRun:
        return "FirstRun";
      case N2RFirstWeek:
        return "N2RFirstWeek";
      case N2RHalfway:
        return "N2RHalfway";
      case GettingStronger:
        return "GettingStronger";
      case N2RComplete:
        return "N2RComplete";
      case RunToRace5KPlanComplete:
        return "RunToRace5KPlanComplete";
      case RunToRace10KPlanComplete:
        return "RunToRace10KPlanComplete";
      case RunToRaceHalfMarathonPlanComplete:
        return "RunToRaceHalfMarathonPlanComplete";
      case N2RPrepComplete:
        return "N2RPrepComplete";
      case First10kRun:
        return "First10kRun";
      case First5kRun:
        return "First5kRun";
      case Run10k:
        return "Run10k";
      case Run10mi:
        return "Run10mi";
      case Run25km:
        return "Run25km";
      case Run25mi:
        return "Run25mi";
      case Run50km:
        return "Run50km";
      case Run50mi:
        return "Run50mi";
      case Run100km:
      return "Run100km";
      case Run100mi:
      return "Run100mi";
      case Run250km:
      return "Run250km";
      case Run250mi:
      return "Run250mi";
      case Run500km:
      return "Run500km";
      case Run500mi:
      return "Run500mi";
      default:
        throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + value);
    }
  }

  // Inverse of typeToString: "Run50mi" gives Run50mi. Matching is exact and case-sensitive, so
  // "run50mi" or any unknown text reaches the default branch and throws IllegalArgumentException.
  public final AchievementType stringToType(final String value) {
    switch(value) {
      case "FirstRun":
        return AchievementType.FirstRun;
      case "N2RFirstWeek":
        return AchievementType.N2RFirstWeek;
      case "N2RHalfway":
        return AchievementType.N2RHalfway;
      case "GettingStronger":
        return AchievementType.GettingStronger;
      case "N2RComplete":
        return AchievementType.N2RComplete;
      case "RunToRace5KPlanComplete":
        return AchievementType.RunToRace5KPlanComplete;
      case "RunToRace10KPlanComplete":
        return AchievementType.RunToRace10KPlanComplete;
      case "RunToRaceHalfMarathonPlanComplete":
        return AchievementType.RunToRaceHalfMarathonPlanComplete;
      case "N2RPrepComplete":
        return AchievementType.N2RPrepComplete;
      case "First10kRun":
        return AchievementType.First10kRun;
      case "First5kRun":
        return AchievementType.First5kRun;
      case "Run10k":
        return AchievementType.Run10k;
      case "Run10mi":
        return AchievementType.Run10mi;
      case "Run25km":
        return AchievementType.Run25km;
      case "Run25mi":
        return AchievementType.Run25mi;
      case "Run50km":
        return AchievementType.Run50km;
      case "Run50mi":
        return AchievementType.Run50mi;
      case "Run100km":
      return AchievementType.Run100km;
      case "Run100mi":
      return AchievementType.Run100mi;
      case "Run250km":
      return AchievementType.Run250km;
      case "Run250mi":
      return AchievementType.Run250mi;
      case "Run500km":
      return AchievementType.Run500km;
      case "Run500mi":
      return AchievementType.Run500mi;
      default:
        throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + value);
    }
  }
}
