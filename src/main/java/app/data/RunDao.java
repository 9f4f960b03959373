package app.data;

import app.workout2.PlanType;

import java.util.List;

public interface RunDao {

    void insert(LogbookWorkout workout);

    void insertAll(LogbookWorkout... workouts);

  /**
   * Unlike updateList, this accepts a list of any LogbookWorkout subtype.
   */
  void insertList(List<? extends LogbookWorkout> workouts);

    LogbookWorkout findLatest();

    dh.c_2 observeRuns();

  void delete(PlanType planType);

  void updateList(List<LogbookWorkout> workouts);
}
