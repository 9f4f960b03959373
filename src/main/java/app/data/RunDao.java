/*
 * Declares workout storage: delete, bulk insert, list update, marking incomplete by ids or plan
 * type, latest lookup, and observing runs.
 */
package app.data;

import app.workout2.PlanType;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface RunDao {

    void delete(LogbookWorkout workout);

    void insertAll(LogbookWorkout... workouts);

  void markIncompleteByIds(List<Integer> ids);

    LogbookWorkout findLatest();

    Flow<List<LogbookWorkout>> observeRuns();

  void markIncompleteByPlanType(PlanType planType);

  void updateList(List<LogbookWorkout> workouts);
}
