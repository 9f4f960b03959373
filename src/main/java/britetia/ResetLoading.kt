/*
 * Ends the fragment's loading state by passing false to callSetLoadingState.
 */
package britetia

/**
 * Marks loading finished; deleteWorkout calls this on the main thread.
 */
fun BriteTiaFragment.resetLoading() {
    callSetLoadingState(false)
}
