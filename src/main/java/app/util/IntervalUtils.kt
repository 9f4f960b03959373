/*
 * Maps workout data to display values. Running intervals, whether planned or logged, get the
 * theme's primary color and all others get tertiary. Each Intensity value maps to a string
 * resource id.
 */
package app.util

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.data.ActivitySegment
import app.workout.model.Intensity
import app.workout.model.WorkoutInterval
import com.teltanor.nonetorun.R

abstract class IntervalUtils {
  companion object {
    /**
     * This reads MaterialTheme.colorScheme, so it is composable and can only be called during
     * composition.
     */
    @Composable
    fun getColorForInterval(interval: WorkoutInterval): Color {
      val colorScheme = MaterialTheme.colorScheme
      return if (interval.isRunning)
        colorScheme.primary
      else
        colorScheme.tertiary
    }

    @Composable
    fun getColorForLogbookInterval(interval: ActivitySegment): Color {
      val colorScheme = MaterialTheme.colorScheme
      return if (interval.isRunning)
        colorScheme.primary
      else
        colorScheme.tertiary
    }

    /**
     * The when has no else branch, so adding an Intensity value will not compile until it is given
     * a label here.
     */
    fun getLabelResIdForType(type: Intensity): Int = when (type) {
      Intensity.RUN -> R.string.run
      Intensity.RUN_SLOWLY -> R.string.run_slowly
      Intensity.JOG -> R.string.jog
      Intensity.JOG_SLOWLY -> R.string.jog_slowly
      Intensity.WALK -> R.string.walk
      Intensity.WALK_BRISKLY -> R.string.walk_briskly
      Intensity.COOL_DOWN -> R.string.cool_down
      Intensity.COOL_DOWN_RUN -> R.string.cool_down_run
    }
  }
}
