package nc

import android.graphics.Typeface
import androidx.compose.runtime.Composer
import app.ui.compose.runComposable
import com.patrykandpatrick.vico.compose.axis.axisLabelComponent
import com.patrykandpatrick.vico.core.component.text.TextComponent

/**
 * R8 name of Vico's compose axis components: `b` is axisLabelComponent(typeface) in its compiled
 * form, the other arguments left at their defaults.
 */
object a_2 {
    fun b(
        color: Long, textSize: Long, background: Any?, ellipsize: Any?, lineCount: Int, verticalPadding: Float,
        horizontalPadding: Float, verticalMargin: Float, horizontalMargin: Float, typeface: Typeface,
        textAlign: Any?, composer: Composer, changed: Int, changed1: Int, defaults: Int
    ): TextComponent = runComposable(composer) { axisLabelComponent(typeface = typeface) }
}
