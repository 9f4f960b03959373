/*
 * Declares achievement storage: bulk insert, a flow observing every achievement, and lookup of one
 * by type.
 */
package app.data;

import app.workout.model.AchievementType;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface AchievementDao {

    void insertAll(Achievement... achievements);

    Flow<List<Achievement>> observeAchievements();

    Achievement findByType(AchievementType type);
}
