/*
 * Holds the share screen's state in LiveData: the chosen layout, a picked background bitmap, the
 * text color and the card color. The UI observes this state and changes it through the setter
 * methods at the end. The render methods turn a LogbookWorkout into a 1179 by 1179 bitmap by
 * inflating a layout, filling and coloring its text views, then drawing it with
 * SupportUtils.renderToBitmap. They read the LiveData values at call time, so changes show up only
 * in the next render. renderShareImage picks a renderer from the current option, and shareImage
 * saves the result as a JPEG in MediaStore and opens a send chooser.
 */
package share

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.View.GONE
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.config.AppConfig
import app.data.LogbookWorkout
import app.support.StringResource
import app.support.SupportUtils
import app.support.WorkoutText
import app.util.DateFormatPattern as DatePattern
import app.util.TimeFormatUtils
import app.util.UnitConverter
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.NoneToRunApplication
import java.util.Date

class ShareWorkoutViewModel: ViewModel() {
    /**
     * Starts on the stats layout until setShareType picks another.
     */
    private val optionMutable = MutableLiveData(ShareOption.Stats)
    /**
     * Observers get read-only views, and the private mutable fields are written only by the setter
     * methods of this class.
     */
    val shareTypeFlow: LiveData<ShareOption> = optionMutable

    /**
     * Stays null until sendImageResult supplies a picture, and renderImage switches between its
     * placeholder and the picture on this value.
     */
    private val bitmapMutable = MutableLiveData<Bitmap?>(null)
    val backgroundImageFlow: LiveData<Bitmap?> = bitmapMutable

    /**
     * Both starting colors are resolved from the application instance when the ViewModel is
     * constructed.
     */
    private val textColorMutable = MutableLiveData(NoneToRunApplication.instance.getColor(R.color.white))
    val textColorFlow: LiveData<Int> = textColorMutable

    private val backgroundColorMutable = MutableLiveData(NoneToRunApplication.instance.getColor(R.color.dark_blue))
    val cardColorFlow: LiveData<Int> = backgroundColorMutable

    /**
     * Holds both cases that renderShareImage can dispatch to.
     */
    val shareOptions: List<ShareOption> = listOf(ShareOption.Stats, ShareOption.Image)

    /**
     * Builds the image-style card, with the picked bitmap behind the workout text or a placeholder
     * when none is picked. It returns null without inflating anything if the distance unit setting
     * or the text color has no value. Unlike renderStats, it applies no card background color.
     */
    fun renderImage(context: Context, workout: LogbookWorkout): Bitmap? {
        val unit = AppConfig.getInstance().settings.distanceUnit.value ?: return null
        val textColor = textColorMutable.value ?: return null
        val bitmap  = bitmapMutable.value

        val v = View.inflate(context, R.layout.view_share_workout_image, null)

        // The output size is a fixed square and does not depend on the screen of the device.
        val wid = 1179
        val hyt = 1179

        // Exactly one of placeholder and image ends up visible: a null bitmap gives placeholder
        // VISIBLE and image GONE, and a non-null bitmap gives the reverse.
        v.findViewById<ImageView>(R.id.placeholder_image).visibility = if (bitmap != null) GONE else View.VISIBLE

        v.findViewById<ImageView>(R.id.image).visibility = if (bitmap != null) View.VISIBLE else GONE

        if (bitmap != null) v.findViewById<ImageView>(R.id.image).setImageBitmap(bitmap)

        v.findViewById<TextView>(R.id.title).text = WorkoutText.describePlanDay(workout, context)
        v.findViewById<TextView>(R.id.title).setTextColor(textColor)

        v.findViewById<TextView>(R.id.date).text = TimeFormatUtils.formatDate(Date(workout.startTime), context, DatePattern.Long, true)
        v.findViewById<TextView>(R.id.date).setTextColor(textColor)

        v.findViewById<TextView>(R.id.total_time_title).setTextColor(textColor)
        v.findViewById<TextView>(R.id.total_time).text = TimeFormatUtils.formatElapsed(workout.durationMs)
        v.findViewById<TextView>(R.id.total_time).setTextColor(textColor)

        // The distance and pace rows apply only to outdoor runs; for any other workout the whole
        // distance block is GONE.
        v.findViewById<View>(R.id.distance_wrapper).visibility = if (workout.isOutdoorRun) View.VISIBLE else GONE

        if (workout.isOutdoorRun) {
            v.findViewById<TextView>(R.id.distance_title).setTextColor(textColor)
            // The distance is stored in meters, so it is converted to the selected unit and
            // inserted into that unit's label string before being resolved with the context.
            v.findViewById<TextView>(R.id.distance).text = StringResource(
                UnitConverter.distanceUnitLabel(unit),
                UnitConverter.convertDistance(workout.distanceInMeters, unit).toString()
            ).resolve(context)
            v.findViewById<TextView>(R.id.distance).setTextColor(textColor)

            val averagePace = WorkoutText.averagePace(workout, unit)
            // When WorkoutText cannot compute an average pace, the pace row is left with the
            // visibility it was inflated with.
            if (averagePace != null) {
                v.findViewById<View>(R.id.average_pace_wrapper).visibility = View.VISIBLE

                v.findViewById<TextView>(R.id.average_pace_title).setTextColor(textColor)
                v.findViewById<TextView>(R.id.average_pace).text = UnitConverter.formatPace(averagePace, unit).resolve(context)
                v.findViewById<TextView>(R.id.average_pace).setTextColor(textColor)
            }
        }

        v.findViewById<ImageView>(R.id.n2r_logo).setColorFilter(textColor)

        // Both branches draw at the same width and height and differ only in how the view is
        // measured first.
        return if (bitmap == null) {
            v.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED,
            )

            SupportUtils.renderToBitmap(v!!, wid, hyt)
        } else {
            v.measure(wid, hyt)

            SupportUtils.renderToBitmap(
                v!!,
                wid,
                hyt,
            )
        }
    }

    /**
     * Builds the stats card on a solid card color and returns null if the unit, the text color or
     * the card color has no value. Besides the rows in renderImage, it adds steps per minute and,
     * for outdoor runs with intervals, separate run and walk paces.
     */
    fun renderStats(context: Context, workout: LogbookWorkout): Bitmap? {
        val unit = AppConfig.getInstance().settings.distanceUnit.value ?: return null
        val textColor = textColorMutable.value ?: return null
        val backgroundColor = backgroundColorMutable.value ?: return null

        val view = View.inflate(context, R.layout.view_share_workout_stats, null)

        val wid = 1179
        val hyt = 1179

        view.setBackgroundColor(backgroundColor)

        view.findViewById<TextView>(R.id.title).text = WorkoutText.describePlanDay(workout, context)
        view.findViewById<TextView>(R.id.title).setTextColor(textColor)

        val date = TimeFormatUtils.formatDate(Date(workout.startTime), context, DatePattern.Long, true)
        view.findViewById<TextView>(R.id.date).text = date
        view.findViewById<TextView>(R.id.date).setTextColor(textColor)

        view.findViewById<TextView>(R.id.total_time_title).setTextColor(textColor)
        view.findViewById<TextView>(R.id.total_time).text = TimeFormatUtils.formatElapsed(workout.durationMs)
        view.findViewById<TextView>(R.id.total_time).setTextColor(textColor)

        // A null result leaves the steps row as inflated, and the row is made visible only when a
        // value exists.
        val averageSteps = UnitConverter.stepsPerMinute(workout.steps, workout.durationMs)

        if (averageSteps != null) {
            view.findViewById<View>(R.id.average_steps_wrapper).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.average_steps_title).setTextColor(textColor)
            view.findViewById<TextView>(R.id.average_steps).text = averageSteps.toString()
            view.findViewById<TextView>(R.id.average_steps).setTextColor(textColor)
        }

        view.findViewById<View>(R.id.distance_wrapper).visibility = if (workout.isOutdoorRun) View.VISIBLE else GONE

        if (workout.isOutdoorRun) {
            view.findViewById<TextView>(R.id.distance_title).setTextColor(textColor)
            view.findViewById<TextView>(R.id.distance).text = StringResource(
                UnitConverter.distanceUnitLabel(unit),
                UnitConverter.convertDistance(workout.distanceInMeters, unit).toString()
            ).resolve(context)
            view.findViewById<TextView>(R.id.distance).setTextColor(textColor)

            val averagePace = WorkoutText.averagePace(workout, unit)
            if (averagePace != null) {
                view.findViewById<View>(R.id.average_pace_wrapper).visibility = View.VISIBLE

                view.findViewById<TextView>(R.id.average_pace_title).setTextColor(textColor)
                view.findViewById<TextView>(R.id.average_pace).text = UnitConverter.formatPace(averagePace, unit).resolve(context)
                view.findViewById<TextView>(R.id.average_pace).setTextColor(textColor)
            }

            val segments = workout.intervals

            // The interval rows need at least one segment, so a null list and an empty list both
            // skip them.
            if (!segments.isNullOrEmpty()) {
                view.findViewById<View>(R.id.interval_pace_wrapper).visibility = View.VISIBLE

                // Both paces start as the unknown-value string, so a pace that cannot be computed
                // still shows text instead of a blank field.
                var runPace = context.getString(R.string.unknown_value)
                var walkPace = context.getString(R.string.unknown_value)

                // A null isEdited counts as false, so run and walk paces fill in unless it is
                // explicitly true.
                if (workout.isEdited != true) {
                    // Marked segments supply the run pace, and unmarked segments supply the walk
                    // pace below.
                    val runPaceSeconds = WorkoutText.markedSegmentsPace(workout, unit)
                    runPace = if (runPaceSeconds != null) UnitConverter.formatPace(runPaceSeconds, unit).resolve(context) else runPace
                    view.findViewById<TextView>(R.id.run_pace_title).setTextColor(textColor)
                    view.findViewById<TextView>(R.id.run_pace).text = runPace
                    view.findViewById<TextView>(R.id.run_pace).setTextColor(textColor)

                    val walkPaceSeconds = WorkoutText.unmarkedSegmentsPace(workout, unit)
                    walkPace = if (walkPaceSeconds != null) UnitConverter.formatPace(walkPaceSeconds, unit).resolve(context) else walkPace
                    view.findViewById<TextView>(R.id.walk_pace_title).setTextColor(textColor)
                    view.findViewById<TextView>(R.id.walk_pace).text = walkPace
                    view.findViewById<TextView>(R.id.walk_pace).setTextColor(textColor)
                }
            }
        }

        view.findViewById<ImageView>(R.id.n2r_logo).setColorFilter(textColor)

        // The view is measured without constraints and then drawn at the fixed square size.
        view.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED,
        )

        return SupportUtils.renderToBitmap(view!!, wid, hyt)
    }

    /**
     * Dispatches on the current option. The result is null when the option LiveData holds no value
     * or when the chosen renderer is missing one of its settings.
     */
    fun renderShareImage(context: Context, workout: LogbookWorkout) = when (optionMutable.value) {
        ShareOption.Stats -> renderStats(context, workout)
        ShareOption.Image -> renderImage(context, workout)
        else -> null
    }

    /**
     * Used as an expression with no else branch, this when must cover every ShareOption case, so a
     * new case will not compile until it gets a label here.
     */
    fun optionText(context: Context, option: ShareOption) = context.getString(when(option) {
        ShareOption.Stats -> R.string.stats
        ShareOption.Image -> R.string.image
    })

    /**
     * Writes the bitmap as a quality-100 JPEG into a new MediaStore image entry, then offers its
     * URI to an ACTION_SEND chooser. A null insert result, a null output stream or any exception
     * returns silently, and no chooser is shown.
     */
    fun shareImage(activity: Activity, bitmap: Bitmap) {
        val uri: Uri
        try {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")

            // Insert the empty image into the MediaStore and retrieve the URI
            uri = activity.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
            ) ?: return
            val outStream = activity.contentResolver.openOutputStream(uri) ?: return

            // use closes the stream also when writing throws.
            outStream.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        } catch (e: Exception) {
            return
        }

        // The receiving app reads the picture from EXTRA_STREAM, and the declared type matches the
        // JPEG written above.
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_STREAM, uri)
            type = "image/jpeg"
        }

        activity.startActivity(Intent.createChooser(intent, null))
    }

    /**
     * The setters write with LiveData setValue, so they must run on the main thread, and a render
     * picks up the new value only on its next call.
     */
    fun updateCardColor(color: Int) {
        backgroundColorMutable.value = color
    }

    /**
     * Stores the picked picture that renderImage draws in its image branch.
     */
    fun sendImageResult(image: Bitmap) {
        bitmapMutable.value = image
    }

    fun setShareType(option: ShareOption) {
        optionMutable.value = option
    }

    fun updateTextColor(color: Int) {
        textColorMutable.value = color
    }
}
