/*
 * Supplies TrainingPlanViewModel instances to viewModels(). A request for any class it cannot
 * assign that model to raises IllegalArgumentException.
 */
package rentedor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class TrainingPlanViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TrainingPlanViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return TrainingPlanViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
