/*
 * Runs the logbook and achievement repositories against the app's real database file. Work runs on
 * IO, as the app's callers do. After each test the shared database instance is closed and
 * forgotten, so the next access opens it again. The last test edits the file by hand to show that
 * Room checks the tables against its schema when opening.
 */
package app.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import app.workout.model.AchievementType
import app.workout.model.DistanceSplit
import app.workout.model.Intensity
import app.workout2.PlanType
import app.workout2.StepKind
import com.teltanor.nonetorun.platform.database.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogbookDataTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each use goes through AppDatabase.getInstance. After a reset it picks up the
     * reopened database rather than a closed one.
     */
    private val workouts get() = LogbookWorkoutRepository(AppDatabase.getInstance(context).logbookWorkoutDao())

    @After
    fun closeDatabase() {
        resetDatabase(context)
    }

    /**
     * The start time drives every other time. It ends 1,800,000 ms (30 minutes) later, and the one
     * jog segment runs from start to start + 60,000. The second location has null accuracy and
     * time, so nullable values pass through the JSON columns.
     */
    private fun workout(start: Long, plan: PlanType? = PlanType.NoneToRun, dayId: String? = null) = LogbookWorkout(
        0, 150, 5200L, 6100, 1_800_000L, start, start + 1_800_000L, 30_000L, plan, dayId, StepKind.Interval, true,
        listOf(ActivitySegment(Intensity.JOG, start, start, start + 60_000L, null, 168)),
        listOf(LogbookLocation(52.37, 4.89, 4.5f, start), LogbookLocation(52.38, 4.9, null, null)),
        true, listOf(DistanceSplit(1000L, 345_000L, 1000L, null)), null, 2, "00:00:01 started"
    )

    /** Database work runs off the main thread, as the app's callers do. */
    private fun <T> io(block: suspend CoroutineScope.() -> T): T = runBlocking(Dispatchers.IO, block)

    @Test
    fun savedWorkoutReadsBackWithItsJsonColumns() {
        val saved = workout(1_000L, dayId = "NoneToRun_1_1_Interval")
        val read = io { workouts.insert(saved); workouts.getLatest() }!!
        // The database assigns the id, so the read copy is compared with id 0. Intervals are left
        // out of this equality and checked field by field below.
        assertEquals(saved.copy(intervals = null), read.copy(id = 0, intervals = null))
        val segment = read.intervals!!.single()
        // With start 1000 the segment runs 1000 to 61,000 ms and keeps its null distance and its
        // cadence of 168.
        assertEquals(listOf(Intensity.JOG, 1_000L, 61_000L, null, 168), listOf(segment.type, segment.startTime, segment.endTime, segment.distanceInMeters, segment.cadence))
        assertTrue(segment.isRunning)
    }

    @Test
    fun observeEmitsNewestStartFirstAfterEachInsert() = io {
        val repository = workouts
        // An unlimited buffer lets the collector send without suspending while the test is not
        // receiving.
        val emissions = Channel<List<Long>>(Channel.UNLIMITED)
        val job = launch { repository.workoutsFlow.collect { list -> emissions.send(list.map { it.startTime }) } }
        // A timeout makes a missing emission fail the test instead of hanging it.
        withTimeout(10_000) {
            // The flow first emits the current, empty table, then the full list after each insert,
            // newest start first.
            assertEquals(emptyList<Long>(), emissions.receive())
            repository.insert(workout(1_000L))
            assertEquals(listOf(1_000L), emissions.receive())
            repository.insert(workout(3_000L))
            assertEquals(listOf(3_000L, 1_000L), emissions.receive())
        }
        // runBlocking waits for its child coroutines. Without the cancel, the endless collection
        // would keep the test from returning.
        job.cancel()
    }

    @Test
    fun deleteRemovesOnlyThatWorkout() = io {
        val repository = workouts
        repository.insert(workout(1_000L))
        repository.insert(workout(2_000L))
        // The latest is the workout starting at 2000, so only the one at 1000 remains.
        repository.delete(repository.getLatest()!!)
        assertEquals(listOf(1_000L), repository.workoutsFlow.first().map { it.startTime })
    }

    @Test
    fun markIncompleteByIdAndByPlan() = io {
        val repository = workouts
        repository.insert(workout(1_000L, PlanType.NoneToRun, "a"))
        repository.insert(workout(2_000L, PlanType.NoneToRun, "b"))
        repository.insert(workout(3_000L, PlanType.RunToRace5k, "c"))
        repository.markIncomplete(repository.workoutsFlow.first().filter { it.trainingPlanDayId == "a" })
        repository.markIncompleteByPlanType(PlanType.RunToRace5k)
        val complete = repository.workoutsFlow.first().associate { it.trainingPlanDayId to it.isComplete }
        // "a" is marked by id and "c" through its plan type. "b" keeps the isComplete value it was
        // inserted with.
        assertEquals(mapOf("c" to false, "b" to true, "a" to false), complete)
    }

    @Test
    fun achievementsObservedNewestFirst() = io {
        val repository = AchievementRepository(AppDatabase.getInstance(context).achievementDao())
        // Nothing is earned before the first insert.
        assertFalse(repository.exists(AchievementType.FirstRun))
        repository.insert(Achievement(0, 1_000L, AchievementType.FirstRun))
        repository.insert(Achievement(0, 5_000L, AchievementType.First5kRun))
        assertTrue(repository.exists(AchievementType.FirstRun))
        // Ordered by time descending: 5000 before 1000.
        assertEquals(
            listOf(AchievementType.First5kRun, AchievementType.FirstRun),
            repository.getAchievements().first().map { it.type }
        )
    }

    @Test
    fun schemaIsValidatedOnOpen() {
        io { workouts.getLatest() }
        // Closing and forgetting the instance lets the file be edited and then reopened from
        // scratch.
        closeDatabase()
        val file = context.getDatabasePath("nonetorun_database").path
        // Without room_master_table the open helper checks the tables found against the schema.
        SQLiteDatabase.openDatabase(file, null, SQLiteDatabase.OPEN_READWRITE).use { it.execSQL("DROP TABLE room_master_table") }
        // The untouched tables match the schema, so the database opens and the read finds no
        // workouts.
        assertNull(io { workouts.getLatest() })
        closeDatabase()
        SQLiteDatabase.openDatabase(file, null, SQLiteDatabase.OPEN_READWRITE).use {
            it.execSQL("DROP TABLE room_master_table")
            it.execSQL("DROP TABLE achievement")
            // The rebuilt achievement table lacks the entity's other columns, so opening fails.
            // The error names the table and its entity class.
            it.execSQL("CREATE TABLE achievement (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, time INTEGER NOT NULL)")
        }
        val error = assertThrows(IllegalStateException::class.java) { io { workouts.getLatest() } }
        assertTrue(error.message, error.message!!.contains("achievement(com.teltanor.nonetorun.platform.database.Achievement)"))
    }
}
