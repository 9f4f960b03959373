package app.workout

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

/**
 * Composable lambda singletons for the "Run" (workout) screen.
 * These provide a spacer and the content of an animated text label.
 */
internal object RunActivitySingletons {

    /** Lambda for a spacer filling the available width. */
    val fullWidthSpacer: @Composable () -> Unit = {
        Spacer(Modifier.fillMaxWidth())
    }

    /** Lambda for the text shown inside AnimatedContent. */
    val primaryTextContent: @Composable AnimatedContentScope.(String) -> Unit = { targetText ->
        Text(
            text = targetText,
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge,
        )
    }
}
