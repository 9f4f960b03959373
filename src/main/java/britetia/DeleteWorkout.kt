/*
 * Removes a logbook workout through the application-wide user repository and then launches
 * resetLoading on the main dispatcher. If delete throws, the reset is never launched.
 */
package britetia

import com.teltanor.nonetorun.ui.NoneToRunApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.data.LogbookWorkout

/**
 * Deletes the workout from the user repository, then clears loading.
 */
suspend fun BriteTiaFragment.deleteWorkout(workout: LogbookWorkout) {
    val userRepository = NoneToRunApplication.instance.userRepository

    userRepository.delete(workout)

    // The reset runs on the main thread after the deletion returns.
    CoroutineScope(Dispatchers.Main).launch {
        resetLoading()
    }
}
