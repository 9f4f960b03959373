package app.data

import app.workout2.PlanType

class LogbookWorkoutRepository(private val logbookWorkoutDao: RunDao) {

    /**
     * Observed stream straight from the DAO.
     */
    val workoutsFlow = logbookWorkoutDao.observeRuns()

    suspend fun insert(runDB: LogbookWorkout) {
        logbookWorkoutDao.insertAll(runDB)
    }

    /**
     * Order and count come from the DAO's findLatest.
     */
    suspend fun getAll(): LogbookWorkout? {
        return logbookWorkoutDao.findLatest()
    }

    suspend fun update(runDB: LogbookWorkout) {
        logbookWorkoutDao.updateList(listOf(runDB))
    }

    /**
     * Marks every workout logged under this plan type incomplete.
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
        logbookWorkoutDao.insert(runDB)
    }

}
