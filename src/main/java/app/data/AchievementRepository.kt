/*
 * Passes achievement reads and writes straight through to the DAO. It offers the DAO's observed
 * achievements, a check for whether a type is already stored, and inserts.
 */
package app.data

import app.workout.model.AchievementType

class AchievementRepository(private val achievementDao: AchievementDao) {

    fun getAchievements() = achievementDao.observeAchievements()

    suspend fun exists(type: AchievementType): Boolean {
        // True as soon as the DAO finds any stored achievement of this type.
        return achievementDao.findByType(type) != null
    }

    suspend fun insert(achievement: Achievement) {
        achievementDao.insertAll(achievement)
    }
}
