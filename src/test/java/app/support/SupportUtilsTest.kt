/*
 * Covers SupportUtils' navigation helpers. showFragment pushes a fragment onto the activity's back
 * stack in a given container and does nothing without an activity. openUrl starts a view intent
 * for a link. openWorkoutDay sends a URL training day to the web view activity with the day's id.
 * Started intents are read back from the activity's shadow.
 */
package app.support

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.workout2.PlanType
import app.workout2.StepKind
import app.workout2.TrainingDay
import com.teltanor.nonetorun.ui.activities.WorkoutWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SupportUtilsTest {
    @Test
    fun showFragmentPushesOntoTheActivityBackStackInTheGivenContainer() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The container needs an id in the content view so the fragment manager can place the
        // fragment in it.
        val container = FrameLayout(activity).apply { id = 4711 }
        activity.setContentView(container)
        val fragment = Fragment()

        SupportUtils.showFragment(fragment, container.id, activity, "Pushed")
        // A null activity does nothing: the back stack stays at one entry.
        SupportUtils.showFragment(Fragment(), container.id, null, "Ignored")
        // The transaction is committed asynchronously, so the looper is idled before the back
        // stack is inspected.
        shadowOf(Looper.getMainLooper()).idle()

        val fm = activity.supportFragmentManager
        assertEquals(1, fm.backStackEntryCount)
        assertEquals("Pushed", fm.getBackStackEntryAt(0).name)
        assertSame(fragment, fm.findFragmentById(container.id))
    }

    @Test
    fun linksOpenTheBrowserAndUrlDaysTheWebView() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val day = TrainingDay(StepKind.Url, PlanType.NoneToRun, 2, 3, url = "https://plansite.example/routine")

        SupportUtils.helper.openUrl(activity, "https://www.app.example/success-stories")
        // nextStartedActivity removes intents in the order they were started, so each read gets
        // the next one.
        val link = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals(Uri.parse("https://www.app.example/success-stories"), link.data)

        SupportUtils.openWorkoutDay(activity, day)
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WorkoutWebViewActivity::class.java.name, web.component?.className)
        // The web view receives the day through its built id.
        assertEquals(day.buildId(), web.getStringExtra("trainingPlanDayId"))
    }
}
