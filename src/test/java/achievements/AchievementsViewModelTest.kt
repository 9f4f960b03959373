/*
 * Drives AchievementsViewModel against an in-memory copy of the app database. Each test inserts
 * achievements through the repository, idles the main looper so the observed LiveData catches up,
 * and then reads the view model's list and texts.
 */
package achievements

import android.content.Context
import android.os.Looper
import androidx.compose.ui.unit.dp
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.data.Achievement
import app.data.AchievementRepository
import app.workout.model.AchievementType.*
import com.teltanor.nonetorun.platform.database.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AchievementsViewModelTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** The app's database in memory, its queries run on the calling thread. */
    private val database = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java)
        .setQueryExecutor { it.run() }.setTransactionExecutor { it.run() }.allowMainThreadQueries().build()
    private val repository = AchievementRepository(database.achievementDao())
    /**
     * An observer must be attached for the LiveData to load from the DAO and keep updating; an
     * empty one is enough.
     */
    private val viewModel = AchievementsViewModel(repository).also { it.achievements.observeForever { } }

    @After
    fun close() = database.close()

    /**
     * Idling the main looper after the insert lets the observed LiveData deliver the new list
     * before the test reads it.
     */
    private fun earn(type: app.workout.model.AchievementType, time: Long) {
        runBlocking { repository.insert(Achievement(0, time, type)) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun earnedNewestFirstThenLockedForThePreferredUnit() {
        // Lets the initial, empty achievement list arrive first.
        shadowOf(Looper.getMainLooper()).idle()
        // With nothing earned, these come first in this order, followed by the distance totals of
        // the chosen unit.
        val locked = listOf(FirstRun, N2RFirstWeek, N2RHalfway, GettingStronger, N2RComplete,
            RunToRace5KPlanComplete, RunToRace10KPlanComplete, First10kRun, First5kRun)
        assertEquals(locked + listOf(Run10k, Run25km, Run50km, Run100km, Run250km, Run500km), viewModel.itemList("kilometers"))

        // The inserts are out of time order: times 1000, 3000 and 2000. Earned items are listed
        // newest first (Run10mi, First5kRun, FirstRun), then the remaining locked ones. Run10mi is
        // dropped from the locked miles totals because it is already earned.
        earn(FirstRun, 1_000L)
        earn(Run10mi, 3_000L)
        earn(First5kRun, 2_000L)
        assertEquals(
            listOf(Run10mi, First5kRun, FirstRun) + (locked - FirstRun - First5kRun) +
                listOf(Run25mi, Run50mi, Run100mi, Run250mi, Run500mi),
            viewModel.itemList("miles")
        )
        // an earned distance of the other unit is left out
        assertFalse(Run10mi in viewModel.itemList("kilometers"))
    }

    @Test
    fun earnedShowsItsDateAndTextLockedShowsHowToEarnIt() {
        earn(FirstRun, 1_234L)
        assertEquals(1_234L, viewModel.getAchievement(FirstRun)!!.time)
        assertEquals("First Run", viewModel.getTitle(FirstRun, context))
        assertEquals("You finished your first run. Every runner starts here!", viewModel.getDescription(FirstRun, context))

        assertNull(viewModel.getAchievement(Run25km))
        assertEquals("Run 25 km in total.", viewModel.getLockedMessage(Run25km, context))
        // Distance-total icons get 28 dp of top padding; the first-10k icon gets none.
        assertEquals(28.dp, viewModel.getIconTopPadding(Run25km))
        assertEquals(0.dp, viewModel.getIconTopPadding(First10kRun))
    }

    @Test
    fun tShirtUpsellGoesWithTheGraduateAchievement() {
        // Of the two plan-complete achievements, only the None to Run one carries the T-shirt
        // upsell.
        assertTrue(viewModel.shouldShowTShirtUpsell(N2RComplete))
        assertFalse(viewModel.shouldShowTShirtUpsell(RunToRace5KPlanComplete))
    }
}
