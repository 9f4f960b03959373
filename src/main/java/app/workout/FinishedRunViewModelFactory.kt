/*
 * Supplies FinishedRunViewModel instances built with the stored preferred unit. Each create call
 * returns a new instance when the requested class is FinishedRunViewModel or one of its
 * supertypes, and throws IllegalArgumentException for any other class.
 */
package app.workout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class FinishedRunViewModelFactory(
    private val preferredUnit: String
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(FinishedRunViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return FinishedRunViewModel(
                preferredUnit = preferredUnit
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
