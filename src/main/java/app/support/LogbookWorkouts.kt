/*
 * Ensures a training-plan day has a completed logbook entry, creating one when needed.
 * ensureWorkout checks the caller's list with findExistingWorkout on an IO coroutine. If nothing
 * matches, it picks createUrlWorkout or createDefaultWorkout by the day's kind. Both builders pass
 * the entry to save, which inserts it through the application's logbook repository and then reads
 * back the latest row.
 */
package app.support

import app.data.LogbookWorkout
import app.workout2.StepKind
import app.workout2.TrainingDay
import com.teltanor.nonetorun.ui.NoneToRunApplication
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal abstract class LogbookWorkouts {

    companion object helper {
        /**
         * Returns the first entry whose trainingPlanDayId equals day.buildId() and that is also
         * complete. A null or empty list, or only incomplete matches, gives null.
         */
        fun findExistingWorkout(
            logbookWorkouts: List<LogbookWorkout>?,
            day: TrainingDay
        ): LogbookWorkout? {
            if (logbookWorkouts == null) {
                return null
            }

            for (workout in logbookWorkouts) {
                if (workout.trainingPlanDayId == day.buildId() &&
                    workout.isComplete
                ) {

                    return workout
                }
            }
            return null
        }

        /**
         * Builds a complete entry with the same current epoch-millisecond value in both time
         * positions and the day's own kind, then saves it with no callback.
         */
        fun createDefaultWorkout(trainingPlanDay: TrainingDay) {
            val time = Date().time
            val workout = LogbookWorkout(
                0,
                0,
                0L,
                0,
                0L,
                time,
                time,
                null,
                trainingPlanDay.trainingPlanType,
                trainingPlanDay.buildId(),
                trainingPlanDay.type,
                true,
                emptyList(),
                emptyList(),
                false,
                null,
                false,
                trainingPlanDay.sequence,
                null,
            )
            save(workout, null)
        }

        /**
         * Differs from createDefaultWorkout only in always using StepKind.Url and passing null
         * instead of empty lists.
         */
        fun createUrlWorkout(trainingPlanDay: TrainingDay) {
            val time = Date().time
            val workout = LogbookWorkout(
                0,
                0,
                0L,
                0,
                0L,
                time,
                time,
                null,
                trainingPlanDay.trainingPlanType,
                trainingPlanDay.buildId(),
                StepKind.Url,
                true,
                null,
                null,
                false,
                null,
                false,
                trainingPlanDay.sequence,
                null,
            )
            save(workout, null)
        }

        // Stores the workout, then hands the stored result (or the given workout) to the callback on the main thread.
        fun save(logbookWorkout: LogbookWorkout, callback: ((LogbookWorkout) -> Unit)?) {
            CoroutineScope(Dispatchers.IO).launch {
                NoneToRunApplication.instance.logbookRepository.insert(logbookWorkout)

                // This read happens only after insert returns. A null result falls back to the
                // caller's own object.
                val latest = NoneToRunApplication.instance.logbookRepository.getLatest()

                CoroutineScope(Dispatchers.Main).launch {
                    callback?.invoke(latest ?: logbookWorkout)
                }
            }
        }

        /**
         * Decides from the passed snapshot only, so a list holding just an incomplete entry for
         * this day still leads to a new entry being created.
         */
        fun ensureWorkout(logbookWorkouts: List<LogbookWorkout>?, day: TrainingDay) {
            CoroutineScope(Dispatchers.IO).launch {
                if (findExistingWorkout(logbookWorkouts, day) != null) {
                    return@launch
                }
                if (day.type == StepKind.Url) {
                    createUrlWorkout(day)
                } else {
                    createDefaultWorkout(day)
                }
            }
        }
    }
}
