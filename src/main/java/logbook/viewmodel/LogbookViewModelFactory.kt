/*
 * Builds LogbookViewModel instances from the two repositories it was given.
 */
package logbook.viewmodel

import androidx.lifecycle.a1_2
import androidx.lifecycle.c1_2
import app.data.AchievementRepository
import app.data.LogbookWorkoutRepository

@Suppress("UNCHECKED_CAST")
class LogbookViewModelFactory(
        private val logbookWorkoutRepository: LogbookWorkoutRepository,
        private val achievementRepository: AchievementRepository
) : c1_2.b_2 {

    /**
     * Any requested class that can hold a LogbookViewModel gets a new instance, which is why the
     * unchecked cast to T holds; any other class throws IllegalArgumentException.
     */
    override fun <T : a1_2> a(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(LogbookViewModel::class.java)) {
            return LogbookViewModel(
                    logbookWorkoutRepository,
                    achievementRepository
            ) as T
        }

        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
