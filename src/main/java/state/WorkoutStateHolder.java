package state;

import android.content.Context;

import app.data.LogbookWorkout;
import app.workout.BaseWorkoutViewModel;
import app.workout.model.WorkoutPreferences;
import app.workout.model.WorkoutSession;

/**
 * The app's settings and the workout state: the active workout (the run screen's view model) and
 * its session, and the finished workout whose summary is still to be shown. init runs on the main thread at app start, after
 * AppPreferences.init.
 */
public final class WorkoutStateHolder {
    private static final WorkoutStateHolder instance = new WorkoutStateHolder();

    private WorkoutPreferences settings;
    private Object activeWorkout;
    private LogbookWorkout pendingWorkout;

    public static WorkoutStateHolder getInstance() {
        return instance;
    }

    public void init(Context context) {
        settings = new WorkoutPreferences();
    }

    public WorkoutPreferences getSettings() {
        return settings;
    }

    public Object getActiveWorkout() {
        return activeWorkout;
    }

    public void setActiveWorkout(Object activeWorkout) {
        this.activeWorkout = activeWorkout;
    }

    public WorkoutSession getSession() {
        return activeWorkout instanceof BaseWorkoutViewModel ? ((BaseWorkoutViewModel) activeWorkout).getWorkout() : null;
    }

    public LogbookWorkout getPendingWorkout() {
        return pendingWorkout;
    }

    public void setPendingWorkout(LogbookWorkout pendingWorkout) {
        this.pendingWorkout = pendingWorkout;
    }
}
