package britetia

/**
 * Marks loading finished; loadWorkout calls this on the main thread.
 */
fun BriteTiaFragment.resetLoading() {
    callSetLoadingState(false)
}
