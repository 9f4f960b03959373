package app.data

import app.workout2.PlanType

class LogbookWorkoutRepository(private val logbookWorkoutDao: RunDao) {

    /**
     * Observed stream straight from the DAO.
     */
    val workouts = logbookWorkoutDao.observeRuns()

    suspend fun insert(runDB: LogbookWorkout) {
        logbookWorkoutDao.insert(runDB)
    }

    /**
     * Order and count come from the DAO's findLatest.
     */
    suspend fun getAll(): List<LogbookWorkout> {
        return logbookWorkoutDao.findLatest()
    }

    suspend fun update(runDB: LogbookWorkout) {
        logbookWorkoutDao.insertAll(runDB)
    }

    /**
     * Removes every workout logged under this plan type.
     */
    suspend fun deleteByTrainingPlanType(type: PlanType) {
        logbookWorkoutDao.delete(type)
    }

    suspend fun deleteByIds(runDBs: List<LogbookWorkout>) {
        logbookWorkoutDao.insertList(runDBs.map {
            it.id
        })
    }

    suspend fun delete(runDB: LogbookWorkout) {
        logbookWorkoutDao.updateList(listOf(runDB))
    }

}
