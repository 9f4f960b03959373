/*
 * Runs WorkoutsViewModel over a real in-memory Room database through LogbookWorkoutRepository,
 * then checks which logbook rows filteredWorkouts shows and in what order.
 */
package workouts

import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.data.LogbookWorkout
import app.data.LogbookWorkoutRepository
import app.workout2.PlanType
import app.workout2.StepKind
import com.teltanor.nonetorun.platform.database.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WorkoutsViewModelTest {
    /**
     * Passes end minus start alongside start and end. A non-null dayType also sets the plan type
     * NoneToRun and the name "day", while null leaves all three null, as for a free run.
     */
    private fun workout(start: Long, end: Long, dayType: StepKind?) = LogbookWorkout(
        0, 0, 0L, 0, end - start, start, end, null, dayType?.let { PlanType.NoneToRun }, dayType?.let { "day" },
        dayType, true, null, null, false, null, null, null, null
    )

    @Test
    fun logbookListsRunsButNotPlanDaysMarkedComplete() {
        val database = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
            .setQueryExecutor { it.run() }.setTransactionExecutor { it.run() }.allowMainThreadQueries().build()
        val repository = LogbookWorkoutRepository(database.logbookWorkoutDao())
        val viewModel = WorkoutsViewModelFactory(repository).create(WorkoutsViewModel::class.java)
        // The observer keeps the LiveData active; without one it would compute no value, and value
        // would stay null.
        viewModel.filteredWorkouts.observeForever { }
        runBlocking {
            repository.insert(workout(1_000L, 61_000L, null))             // a free run
            repository.insert(workout(2_000L, 2_000L, StepKind.Rest))     // a plan day marked complete
            repository.insert(workout(3_000L, 93_000L, StepKind.Interval)) // a plan run
        }
        // Delivers the LiveData updates posted to the main looper, so value reflects the three
        // inserts before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The plan run (start 3 000) comes before the free run (start 1 000), latest start first,
        // and the Rest day is left out.
        assertEquals(listOf(3_000L, 1_000L), viewModel.filteredWorkouts.value!!.map { it.startTime })
        database.close()
    }
}
