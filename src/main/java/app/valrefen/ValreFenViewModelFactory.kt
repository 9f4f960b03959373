/*
 * ViewModelProvider factory that builds ValreFenViewModel with no arguments and throws
 * IllegalArgumentException for any other requested class.
 */
package app.valrefen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Builds the [ValreFenViewModel] of the Just Run setup. */
class ValreFenViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype, such as ViewModel itself, and
        // answers it with a ValreFenViewModel.
        if (modelClass.isAssignableFrom(ValreFenViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ValreFenViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
