/*
 * Hosts the achievements fragment on its own in a plain activity, with the preferred unit set to
 * kilometres and FirstRun already earned. It checks that the earned achievement is shown, that
 * only kilometre totals are listed, and that the store button appears only after the graduate
 * entry is selected. The tall screen qualifier lets the whole list be laid out, so
 * assertIsDisplayed works without scrolling.
 */
package achievements

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import app.config.AppConfig
import app.data.Achievement
import app.data.AchievementRepository
import app.workout.model.AchievementType
import com.teltanor.nonetorun.ui.NoneToRunApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J12: the screen nothing opens, hosted alone: the selected achievement, the list for the unit, the upsell. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class AchievementsScreenTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun selectedAchievementListForTheUnitAndTheGraduateUpsell() {
        // Set before the fragment exists, so the list is built for kilometres.
        AppConfig.getInstance().settings.setPreferredUnit("kilometers")
        // Inserted off the main thread on IO and awaited before the screen is built, so the row is
        // there when the fragment first loads.
        runBlocking(Dispatchers.IO) {
            AchievementRepository(NoneToRunApplication.instance.database.achievementDao())
                .insert(Achievement(0, System.currentTimeMillis(), AchievementType.FirstRun))
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously to the activity's content view before the
        // waits below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, AchievementsFragment()).commitNow()

        // Data arrives asynchronously from the database. The first run's description appearing
        // shows it is the achievement selected when the screen opens.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Every runner starts here", substring = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("10 km Total").assertIsDisplayed()
        compose.onNodeWithText("10 Miles Total").assertDoesNotExist()
        // The earned first run does not bring the upsell.
        compose.onNodeWithText("Open the store").assertDoesNotExist()

        // Selecting the locked graduate achievement switches the detail to its how-to-earn text
        // and brings up the store button.
        compose.onNodeWithText("None to Run Graduate").performClick()
        compose.onNodeWithText("Finish the None to Run plan.").assertIsDisplayed()
        compose.onNodeWithText("Open the store").assertIsDisplayed()
    }
}
