package h0

import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.ui.compose.runComposable

/**
 * R8 name of Material's Text, called in its compiled form: the text, modifier, colour and style
 * are passed on; the other arguments are the defaults.
 */
object m2_2 {
    fun b(
        text: String, modifier: Modifier?, color: Any?, fontSize: Any?, fontStyle: Any?, fontWeight: Any?,
        fontFamily: Any?, letterSpacing: Any?, textDecoration: Any?, textAlign: Any?, lineHeight: Any?,
        overflow: Any?, softWrap: Any?, maxLines: Any?, minLines: Any?, onTextLayout: Any?, style: TextStyle?,
        composer: Composer, changed: Int, changed1: Int, defaults: Int
    ) = runComposable(composer) {
        Text(text, modifier ?: Modifier, color as? Color ?: Color.Unspecified, style = style ?: LocalTextStyle.current)
    }
}
