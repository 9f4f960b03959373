package app.stats

/**
 * The workout's totals when an interval starts, so that the interval's own share can be taken
 * from the totals when it ends.
 */
data class IntervalSnapshot(
    val startTime: Long,
    val distance: Long,
    val steps: Int
)
