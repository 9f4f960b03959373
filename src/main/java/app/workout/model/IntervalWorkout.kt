/*
 * Walks through an ordered array of interval sets with a cursor made of a set index and an
 * interval index. The navigation methods move that cursor forward or back, crossing set
 * boundaries. The query properties read the current, neighbouring and remaining intervals relative
 * to the cursor. The total duration is summed over all sets on first read and then served from a
 * cache.
 */
package app.workout.model

import tracking.LocationTracker
import tracking.StepCounter

open class IntervalWorkout(
    sets: Array<IntervalSet>,
    locationProvider: LocationTracker,
    stepCounter: StepCounter,
    trackingEnabled: Boolean
) : WorkoutSession(locationProvider, stepCounter, trackingEnabled) {

    /**
     * Requires a non-empty sets array and an in-range setIndex; otherwise the array lookup throws.
     */
    val currentSet: IntervalSet
        get() = sets[setIndex]

    val currentInterval: WorkoutInterval
        get() = currentSet.intervals[intervalIndex]

    var setIndex: Int = 0
    var intervalIndex: Int = 0
    val sets: Array<IntervalSet> = sets
    /**
     * Set by the first totalDuration read; later reads return this value without summing the sets
     * again.
     */
    var cachedTotalDuration: Long? = null

    fun hasNextInterval(): Boolean
        = nextInterval != null

    val nextInterval: WorkoutInterval?
        get() { return currentSet.intervals.getOrNull(intervalIndex + 1) }

    fun hasPreviousInterval(): Boolean = previousInterval != null

    private val previousInterval: WorkoutInterval?
        get() { return currentSet.intervals.getOrNull(intervalIndex - 1) }

    fun hasNextSet(): Boolean = sets.getOrNull(setIndex + 1) != null
    fun hasPreviousSet(): Boolean = sets.getOrNull(setIndex - 1) != null

    /**
     * Holds the intervals after the current one in the current set, followed by every interval of
     * later sets.
     */
    val remainingIntervals: ArrayList<WorkoutInterval>
        get() {
            val intervals = ArrayList<WorkoutInterval>()
            // Dropping past the end yields an empty list, so on a set's last interval only later
            // sets contribute.
            intervals.addAll(currentSet.intervals.drop(intervalIndex + 1))
            if (hasNextSet()) {
                intervals.addAll(
                    sets.slice(setIndex + 1 until sets.size)
                        .flatMap { set ->
                            set.intervals.map { it }
                        }
                )
            }
            return intervals
        }

    override val totalDuration: Long
        get() {
            // Example: sets of 300000 ms and 600000 ms give 900000, which is stored for every
            // later read.
            return cachedTotalDuration ?: sets.fold(0L) { total, next ->
                total + next.totalDuration
            }.also { total ->
                cachedTotalDuration = total
            }
        }

    fun hasNext(): Boolean = hasNextInterval() || hasNextSet()
    fun isFinished(): Boolean = !hasNext()
    fun hasPrevious() = hasPreviousInterval() || hasPreviousSet()

    fun countRunningIntervals(): Int {
        return sets.flatMap { set -> set.intervals.filter { it.isRunning } }.size
    }

    /**
     * True only when the current interval is a running one and no interval after it, in this set
     * or later ones, is running.
     */
    fun isLastRunningInterval(): Boolean {
        val remaining = currentInterval.isRunning && remainingIntervals.all { !it.isRunning }
        return remaining
    }

    /**
     * Advances within the set first, then jumps to the next set's first interval; at the very end
     * it returns false without moving.
     */
    fun moveNext(): Boolean {
        return when {
            hasNextInterval() -> {
                intervalIndex++
                true
            }
            hasNextSet() -> {
                setIndex++
                intervalIndex = 0
                true
            }
            else -> false
        }
    }

    fun movePrevious(): Boolean {
        return when {
            hasPreviousInterval() -> {
                intervalIndex--
                true
            }
            hasPreviousSet() -> {
                // setIndex changes first, so currentSet below already refers to the earlier set
                // and the cursor lands on its last interval.
                setIndex--
                intervalIndex = currentSet.intervals.size - 1
                true
            }
            else -> false
        }
    }


}
