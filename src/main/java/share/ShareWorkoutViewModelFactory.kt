/*
 * Lets ViewModelProvider build ShareWorkoutViewModel without arguments, and asking it for any
 * other ViewModel class throws IllegalArgumentException.
 */
package share

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ShareWorkoutViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ShareWorkoutViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ShareWorkoutViewModel() as T
        }

        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
