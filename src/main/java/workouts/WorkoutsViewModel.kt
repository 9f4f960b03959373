/*
 * Exposes the repository's workouts flow as LiveData and filters each emitted list again, keeping
 * only workouts whose isFreeform is true.
 */
package workouts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import app.data.LogbookWorkoutRepository

class WorkoutsViewModel(
    repository: LogbookWorkoutRepository,
) : ViewModel() {
    // Observe Repository Flow and convert to LiveData
    val filteredWorkouts =
        repository.workoutsFlow.asLiveData().map { workouts ->
            workouts.filter { it.isFreeform }
        }
}
