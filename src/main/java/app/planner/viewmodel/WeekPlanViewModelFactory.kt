/*
 * Builds a WeekPlanViewModel around the given repository for ViewModelProvider and rejects every
 * other requested class.
 */
package app.planner.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.data.LogbookWorkoutRepository

/**
 * Simple factory to provide [WeekPlanViewModel] with a repository dependency.
 */
class WeekPlanViewModelFactory(private val repository: LogbookWorkoutRepository) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This also accepts a requested supertype of WeekPlanViewModel, for which the unchecked
        // cast still holds.
        if (modelClass.isAssignableFrom(WeekPlanViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return WeekPlanViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
