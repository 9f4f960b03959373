/*
 * Builds a BriteTiaViewModel from the given workoutId and repository whenever a ViewModelProvider
 * asks for one.
 */
package britetia

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.data.LogbookWorkoutRepository

class BriteTiaViewModelFactory(
    private val workoutId: Int,
    private val repository: LogbookWorkoutRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts BriteTiaViewModel or any supertype of it, such as ViewModel itself; any other
        // requested class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(BriteTiaViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return BriteTiaViewModel(
                workoutId = workoutId,
                repository = repository
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
