/*
 * Supplies WorkoutsViewModel to ViewModelProvider with the given repository; isAssignableFrom also
 * accepts requests for its supertypes, and any other requested class throws
 * IllegalArgumentException.
 */
package workouts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.data.LogbookWorkoutRepository

class WorkoutsViewModelFactory(
    private val repository: LogbookWorkoutRepository,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(WorkoutsViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return WorkoutsViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
