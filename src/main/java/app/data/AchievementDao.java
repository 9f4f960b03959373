package app.data;

import app.workout.model.AchievementType;

public interface AchievementDao {

    void insertAll(Achievement... achievements);

    dh.c_2 observeAchievements();

    /**
     * Only the first matching row is returned, and null when no row has this type.
     */
    Achievement findByType(AchievementType type);
}
