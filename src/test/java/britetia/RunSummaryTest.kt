/*
 * Drives MainActivity under Robolectric with an empty Compose rule. Before each test it turns
 * onboarding off, forces kilometres, launches the app from its launcher intent, saves a fixed 2 km
 * run the way the run screen's stop does, and waits until the summary shows its Delete button. The
 * tests read the summary's texts, delete the run and check the logbook flow, and share through the
 * chooser, decoding the JPEG the share writes. They also pick library files as a photo background.
 * Reset undoes the preferences and the database, so every test starts from the one saved run.
 */
package britetia

import app.data.resetDatabase
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.config.AppConfig
import app.data.ActivitySegment
import app.data.LogbookLocation
import app.data.LogbookWorkout
import app.support.LogbookWorkouts
import app.workout.model.DistanceSplit
import app.workout.model.Intensity
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.NoneToRunApplication
import com.teltanor.nonetorun.ui.activities.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import prefs.AppPreferences
import java.io.ByteArrayOutputStream
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import kotlin.math.abs
import androidx.lifecycle.ViewModelProvider
import java.io.File
import share.ShareWorkoutFragment
import share.ShareWorkoutViewModel

/** J9 and J10 from the app's start: a run saved as the run screen saves it, its summary, delete and share. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp-xhdpi")
class RunSummaryTest {
    /**
     * The rule starts no activity of its own; it finds the Compose content of the activity
     * Robolectric launches.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val app get() = NoneToRunApplication.instance
    private val settings get() = AppConfig.getInstance().settings
    /**
     * Set in the Before method; the activity getter reads it and throws if used before that.
     */
    private lateinit var started: ActivityController<MainActivity>
    private val activity get() = started.get()
    /**
     * The unit in force before the test, put back in reset; if it was null, reset leaves the unit
     * alone.
     */
    private var unit: String? = null

    // 2 km in 10 minutes: a 4-minute run kilometre, a 6-minute walk kilometre, splits of 4:40 and 5:20.
    private val run = LogbookWorkout(
        0, 0, 2000L, 1500, 600_000L, START, START + 600_000L, 0L, null, null, null, true,
        listOf(
            ActivitySegment(Intensity.RUN, 240_000L, START, START + 240_000L, 1000L, 160),
            ActivitySegment(Intensity.WALK, 360_000L, START + 240_000L, START + 600_000L, 1000L, 120)
        ),
        listOf(LogbookLocation(52.37, 4.89, 4.5f, START), LogbookLocation(52.38, 4.9, 4.5f, START + 600_000L)),
        true, listOf(DistanceSplit(1000L, 280_000L, 1000L, 280_000L), DistanceSplit(1000L, 320_000L, 2000L, 600_000L)),
        false, null, null
    )

    @Before
    fun startAndSaveARun() {
        // With onboarding off, the launch lands on the home screen and not on onboarding.
        settings.setShouldShowOnboarding(false)
        unit = settings.distanceUnit.value
        settings.setPreferredUnit("kilometers")
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        started = Robolectric.buildActivity(MainActivity::class.java, launcher).setup()
        // As the run screen's stop does: store it, then hand the stored run on.
        LogbookWorkouts.save(run) { AppConfig.getInstance().saveLogbook(it) }
        // Only the summary has a Delete button, so this waits up to 10 s for it to open.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Delete").fetchSemanticsNodes().isNotEmpty() }
    }

    @After
    fun reset() {
        // The activity is torn down before the database is reset.
        started.pause().stop().destroy()
        settings.setShouldShowOnboarding(true)
        unit?.let { settings.setPreferredUnit(it) }
        AppPreferences.put("sharedAWorkout", false)
        // Clearing the database keeps runs from carrying over, so the delete test can count
        // exactly one.
        resetDatabase(app)
    }

    /**
     * first() takes the flow's current list and stops collecting; the read runs on the IO
     * dispatcher.
     */
    private fun logbook() = runBlocking(Dispatchers.IO) { app.logbookRepository.workoutsFlow.first() }

    @Test
    fun summaryShowsTimeDistancePaceIntervalsAndSplits() {
        // The summary lies over the Today tab, whose last-run card holds some of its texts: its nodes come last.
        for (text in listOf("Total time", "10 minutes", "Distance", "2.0 km", "Avg. pace", "5:00 /km", "Run pace", "Walk pace")) {
            // The average pace is 600_000 ms over 2 km, which gives 5:00 /km.
            compose.onAllNodesWithText(text).onLast().assertIsDisplayed()
        }
        // Intervals: each row's time and label; run pace 4:00 and walk pace 6:00 stand in the details and the rows.
        for (text in listOf("04:00", "Run", "06:00", "Walk")) compose.onNodeWithText(text).assertExists()
        assertEquals(2, compose.onAllNodesWithText("4:00 /km").fetchSemanticsNodes().size)
        assertEquals(2, compose.onAllNodesWithText("6:00 /km").fetchSemanticsNodes().size)
        // Splits: 4:40 and 5:20 per kilometre.
        for (text in listOf("04:40", "4:40 /km", "05:20", "5:20 /km")) compose.onNodeWithText(text).assertExists()
        // Shown once: back, and a new start of the home screen opens no summary again.
        started.get().onBackPressedDispatcher.onBackPressed()
        // Recreating the activity stands in for a new start: a summary already shown must not open
        // again.
        started.recreate()
        compose.waitForIdle()
        assertEquals(0, compose.onAllNodesWithText("Delete").fetchSemanticsNodes().size)
    }

    @Test
    fun deleteRemovesTheRunFromTheLogbookAndClosesTheSummary() {
        // Only the run saved in the Before method is in the logbook.
        assertEquals(1, logbook().size)
        compose.onNodeWithText("Delete").performClick()
        // Waits until the summary is gone before reading the logbook.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Delete").fetchSemanticsNodes().isEmpty() }
        assertEquals(emptyList<LogbookWorkout>(), logbook())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun shareSendsTheImageThroughTheChooserAndTheAppRecordsIt() {
        compose.onNodeWithText("Share").performClick()
        compose.waitForIdle()
        for (text in listOf("Stats", "Photo", "Text colour", "Card colour")) compose.onNodeWithText(text).assertExists()
        // A card colour chosen in the dialog is the card's colour from then on: the dialog opens on it.
        compose.onNodeWithText("Card colour").performClick()
        compose.waitForIdle()
        val first = ShadowDialog.getLatestDialog() as AlertDialog
        // The text of the fifth entry, read before choosing it; its colour is the part after '#'.
        val chosen = first.listView.adapter.getItem(4).toString()
        // The dialog must not already be on entry 4, or choosing it would prove nothing.
        assertTrue(first.listView.checkedItemPosition != 4)
        shadowOf(first.listView).performItemClick(4)
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Card colour").performClick()
        compose.waitForIdle()
        val again = ShadowDialog.getLatestDialog() as AlertDialog
        // The reopened dialog is checked on the entry chosen before.
        assertEquals(chosen, again.listView.adapter.getItem(again.listView.checkedItemPosition).toString())
        // Cancelled this time, so the chosen colour stays.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        compose.waitForIdle()
        // The device's media store takes the JPEG the share writes.
        val jpeg = ByteArrayOutputStream()
        val media = Uri.parse("content://media/external/images/media/1")
        // Writes to this uri land in the jpeg buffer; the send intent must then carry the same uri
        // as its stream.
        shadowOf(activity.contentResolver).registerOutputStream(media, jpeg)
        // clickMenuItem returns true only when the menu item was handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share_workout))
        // Runs the work the share posted to the main looper before the chooser intent is read.
        shadowOf(Looper.getMainLooper()).idle()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(listOf(Intent.ACTION_SEND, "image/jpeg"), listOf(send.action, send.type))
        assertEquals(media, send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
        // The shared card has the chosen colour.
        val image = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size())
        // A pixel near the top-left corner is taken as the card's background.
        val card = image.getPixel(8, 8)
        val colour = Color.parseColor("#" + chosen.substringAfter("#"))
        // Compares red, green and blue (shifts 16, 8 and 0) and allows a difference under 8 for
        // JPEG loss: 0x10A0F0 against 0x12A2F3 passes.
        assertTrue("%08X".format(card), listOf(16, 8, 0).all { abs((card shr it and 255) - (colour shr it and 255)) < 8 })
        // Every row fits the square: the last, the round logo, is whole, its lowest white row a point and not a cut.
        fun whites(y: Int) = (0 until image.width).count { x -> image.getPixel(x, y).let { Color.red(it) > 200 && Color.green(it) > 200 && Color.blue(it) > 200 } }
        // The lowest row with any near-white pixel; last() throws if the image has none.
        val lowest = (0 until image.height).last { whites(it) > 0 }
        // A round logo ends in a few white pixels, while one cut off at the bottom edge leaves a
        // wide white row.
        assertTrue("${whites(lowest)} white pixels at the bottom", whites(lowest) < 24)
        // The share sets the sharedAWorkout flag.
        assertTrue(AppPreferences.getBoolean("sharedAWorkout", false))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPhotoFromTheLibraryBecomesTheBackgroundAndAFileThatIsNoImageIsIgnored() {
        // Uncaught exceptions are collected here, so a file that is no image shows up as a
        // recorded crash and not as a lost thread.
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            compose.onNodeWithText("Share").performClick()
            compose.onNodeWithText("Photo").performClick()
            compose.waitForIdle()
            fun pick(file: File) {
                compose.onNodeWithContentDescription("Library").performClick()
                compose.waitForIdle()
                // The Library button starts a picker for a result; that same intent is answered
                // with the file's uri.
                val picker = shadowOf(activity).nextStartedActivityForResult.intent
                shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            }
            // A text file with a .jpg name comes first and must leave no background and no crash.
            pick(File.createTempFile("notes", ".jpg").apply { writeText("not an image") })
            // A 40×40 bitmap filled with red, saved as PNG.
            val red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            pick(File.createTempFile("photo", ".png").apply { outputStream().use { red.compress(Bitmap.CompressFormat.PNG, 100, it) } })
            val share = activity.supportFragmentManager.fragments.filterIsInstance<ShareWorkoutFragment>().single()
            val background = ViewModelProvider(share)[ShareWorkoutViewModel::class.java].backgroundImageFlow
            // The image loads asynchronously, so each poll runs the main looper until the
            // background is set or 5 s pass.
            compose.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); background.value != null }
            assertEquals(Color.RED, background.value!!.getPixel(0, 0))
            assertEquals(emptyList<Throwable>(), crashes)
        } finally {
            // The original handler comes back even if an assert fails.
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    private companion object {
        /**
         * The fixed base that all of the run's timestamps are offset from, so every test sees the
         * same times.
         */
        const val START = 1_700_000_000_000L
    }
}
