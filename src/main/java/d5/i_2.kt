package d5

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import app.ui.compose.runComposable
import coil.compose.AsyncImage

/** Coil's AsyncImage in its compiled form, as the challenge card calls it: model, description, modifier, scale. */
object i_2 {
    @Suppress("UNUSED_PARAMETER")
    fun a(
        model: Any?, contentDescription: String?, modifier: Modifier, transform: Any?, onState: Any?,
        alignment: Any?, contentScale: ContentScale, alpha: Float, colorFilter: Any?, filterQuality: Int,
        composer: Composer, changed: Int, default: Int,
    ) = runComposable(composer) { AsyncImage(model = model, contentDescription = contentDescription, modifier = modifier, contentScale = contentScale) }
}
