/*
 * Forwards logged-workout storage to the run DAO. It offers the DAO's observed runs and the latest
 * workout, and it inserts, updates and deletes workouts. It can also mark workouts incomplete,
 * either by plan type or by a list of workouts.
 */
package app.data

import app.workout2.PlanType

class LogbookWorkoutRepository(private val logbookWorkoutDao: RunDao) {

    val workoutsFlow = logbookWorkoutDao.observeRuns()

    suspend fun insert(runDB: LogbookWorkout) {
        logbookWorkoutDao.insertAll(runDB)
    }

    suspend fun getLatest(): LogbookWorkout? {
        return logbookWorkoutDao.findLatest()
    }

    suspend fun update(runDB: LogbookWorkout) {
        // A single update goes through the DAO's list update as a one-element list.
        logbookWorkoutDao.updateList(listOf(runDB))
    }

    /**
     * Marks every workout logged under this plan type incomplete.
     */
    suspend fun markIncompleteByPlanType(type: PlanType) {
        logbookWorkoutDao.markIncompleteByPlanType(type)
    }

    suspend fun markIncomplete(runDBs: List<LogbookWorkout>) {
        // Only the ids reach the DAO, so changes to other fields of these objects are not saved
        // here. An empty list passes an empty id list.
        logbookWorkoutDao.markIncompleteByIds(runDBs.map {
            it.id
        })
    }

    suspend fun delete(runDB: LogbookWorkout) {
        logbookWorkoutDao.delete(runDB)
    }

}
