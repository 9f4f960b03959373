/*
 * Builds a DistanceWorkoutViewModel with the chosen unit; asking for any class it cannot satisfy
 * fails the require with IllegalArgumentException.
 */
package app.workout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DistanceWorkoutViewModelFactory(
    private val preferredUnit: String
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        require(
            modelClass.isAssignableFrom(
                DistanceWorkoutViewModel::class.java
            )
        ) { "Unknown ViewModel class" }
        return DistanceWorkoutViewModel(
            preferredUnit
        ) as T
    }
}
