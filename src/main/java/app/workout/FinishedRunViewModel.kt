/*
 * Shows a run without a ticking timer of its own: ticks only update stats and stopping the timer
 * does nothing. A fresh start titles the run by the part of day of its start time and sets the
 * elapsed text to zero, while a resumed start leaves both texts unchanged. Starting also announces
 * that the workout began.
 */
package app.workout

import app.alert.AlertManager
import app.support.StringResource
import app.util.TimeFormatUtils
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.NoneToRunApplication

class FinishedRunViewModel(
    preferredUnit: String
) : BaseWorkoutViewModel(
    preferredUnit = preferredUnit
) {
    override fun stopTimer() {
        //no-op
    }

    override fun onWorkoutTick(millisSinceLastTick: Long) {
        updateStats(millisSinceLastTick)
    }

    override fun startTimer(resumed: Boolean) {
        if (!resumed) {
            // A fresh start throws if the workout has no start time.
            val startDate = workout.startTime!!
            primaryTextMutable.value =
                StringResource(
                    R.string.x_run,
                    TimeFormatUtils.partOfDay(date = startDate, context = NoneToRunApplication.instance)
                )
            tertiaryTextMutable.value = StringResource(TimeFormatUtils.formatElapsed(0))
        }
    }

    override fun startWorkout() {
        super.startWorkout()
        AlertManager.announceResource(R.string.workout_started)
    }
}
