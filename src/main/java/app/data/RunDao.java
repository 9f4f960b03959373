package app.data;

import app.workout2.PlanType;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface RunDao {

    void insert(LogbookWorkout workout);

    void insertAll(LogbookWorkout... workouts);

  void insertList(List<Integer> ids);

    LogbookWorkout findLatest();

    Flow<List<LogbookWorkout>> observeRuns();

  void delete(PlanType planType);

  void updateList(List<LogbookWorkout> workouts);
}
