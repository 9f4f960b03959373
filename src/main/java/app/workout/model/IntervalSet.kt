/*
 * Groups intervals in order; the total duration adds every interval's duration, starting from
 * zero.
 */
package app.workout.model

class IntervalSet(
    val intervals: Array<WorkoutInterval>

) {

    val totalDuration: Long
        get() {
            return intervals.fold(0L) { total, next ->
                total + next.duration
            }
        }
}
