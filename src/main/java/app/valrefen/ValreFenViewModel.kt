/*
 * Supplies the Just Run setup screen with StringResource texts: two fixed ones as LiveData that
 * never change, and two built per call from the interval sets and the indoor or outdoor choice.
 */
package app.valrefen

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.support.StringResource
import app.util.TimeFormatUtils
import app.workout.model.IntervalSet
import com.teltanor.nonetorun.R

/**
 * Texts of the Just Run setup: the open-run and interval descriptions, the customize caption and
 * the start label.
 */
class ValreFenViewModel : ViewModel() {
    val openRunDescription: LiveData<StringResource> =
        MutableLiveData(StringResource(R.string.open_run_description))

    val customizeButtonCaption: LiveData<StringResource> =
        MutableLiveData(StringResource(R.string.customize_intervals))

    /**
     * Reads the sets as TrainingPlans.createPlans builds them: the first set's interval is the
     * warm-up, the second set holds the run and the walk, and every set after the first is one
     * repeat.
     */
    fun intervalsDescription(intervals: Array<IntervalSet>): StringResource {
        // Needs at least two sets, a first set with one interval and a second with two, or an
        // index error is thrown. Durations come only from the first two sets, while later sets
        // only raise the count: a warm-up set and eight repeat sets give size 9 − 1 = 8.
        val repeat = intervals[1].intervals
        return StringResource(
            R.string.intervals_description,
            arrayListOf<Any?>(
                TimeFormatUtils.formatElapsed(intervals[0].intervals[0].duration),
                TimeFormatUtils.formatElapsed(repeat[0].duration),
                TimeFormatUtils.formatElapsed(repeat[1].duration),
                intervals.size - 1
            )
        )
    }

    fun startButtonLabel(isOutdoor: Boolean) =
        StringResource(if (isOutdoor) R.string.start_outdoor_run else R.string.start_indoor_run)
}
