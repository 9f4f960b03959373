/*
 * Creates WorkoutViewModel instances carrying preferredUnit when ViewModelProvider asks for that
 * class or a supertype, and throws IllegalArgumentException for any other class.
 */
package app.workout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class WorkoutViewModelFactory(
    private val preferredUnit: String,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(WorkoutViewModel::class.java)) {
            return WorkoutViewModel(preferredUnit) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
