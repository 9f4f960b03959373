/*
 * Creates IntervalWorkoutViewModel instances carrying preferredUnit when ViewModelProvider asks
 * for that class or a supertype of it, and throws IllegalArgumentException for any other class.
 */
package app.workout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class IntervalViewModelFactory(
    private val preferredUnit: String,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(IntervalWorkoutViewModel::class.java)) {
            return IntervalWorkoutViewModel(preferredUnit) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
