package britetia

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import app.data.LogbookWorkout
import app.data.LogbookWorkoutRepository

class BriteTiaViewModel(
    private val workoutId: Int,
    repository: LogbookWorkoutRepository
) : ViewModel() {
    val workouts: LiveData<List<LogbookWorkout>> =
        repository.workouts.asLiveData()

    /**
     * Starts false so observers see not-loading before any setLoading call.
     */
    private var mutableLoading = MutableLiveData<Boolean>().apply { value = false }
    val loading: LiveData<Boolean> = mutableLoading

    /**
     * Null before the first emission or when no workout matches; with duplicate ids the first
     * wins.
     */
    fun findWorkoutById(): LogbookWorkout? {
        return workouts.value?.firstOrNull { it.id == workoutId }
    }

    fun setLoading(set: Boolean) {
        mutableLoading.value = set
    }
}
