package theme

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.material.darkColors
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.teltanor.nonetorun.R
import androidx.compose.material.MaterialTheme as M2Theme
import androidx.compose.material3.LocalContentColor as M3LocalContentColor
import androidx.compose.material3.MaterialTheme as M3Theme

/**
 * The app's Compose theme: one dark palette (res/values/colors_ui.xml) for Material 2 and Material 3,
 * over a background surface so that text keeps the palette's readable colours on every screen.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    val background = colorResource(R.color.background)
    val surface = colorResource(R.color.theme_surface)
    val primary = colorResource(R.color.theme_primary)
    val secondary = colorResource(R.color.second_color)
    val onColor = colorResource(R.color.theme_on_background)
    val error = colorResource(R.color.theme_error)
    M2Theme(
        colors = darkColors(
            primary = primary, primaryVariant = primary, onPrimary = onColor,
            secondary = secondary, secondaryVariant = secondary, onSecondary = onColor,
            background = background, onBackground = onColor,
            surface = surface, onSurface = onColor, error = error, onError = onColor
        )
    ) {
        M3Theme(
            colorScheme = darkColorScheme(
                primary = primary, onPrimary = onColor,
                secondary = secondary, onSecondary = onColor,
                tertiary = secondary, onTertiary = onColor,
                background = background, onBackground = onColor,
                surface = surface, onSurface = onColor, surfaceVariant = surface, onSurfaceVariant = onColor,
                error = error, onError = onColor
            )
        ) {
            Surface(color = background, contentColor = onColor) {
                CompositionLocalProvider(M3LocalContentColor provides onColor, content = content)
            }
        }
    }
}

/** A screen filling the window: the theme, with its content in a column inside the screen padding. */
@Composable
fun AppScaffold(content: @Composable ColumnScope.() -> Unit) {
    AppTheme {
        Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = AppSpacing.screenPadding),
            content = content
        )
    }
}

/** The settings screens' scaffold: the same as [AppScaffold], inside the settings' screen margin. */
@Composable
fun SettingsScaffold(content: @Composable ColumnScope.() -> Unit) {
    AppTheme {
        Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = AppSpacing.screenMargin),
            content = content
        )
    }
}

/** The app's spacings and sizes, one set for every screen (MaterialTheme.spacing / .dimens). */
class Spacing internal constructor() {
    val small: Dp = 8.dp
    val default: Dp = 16.dp
    val medium: Dp = 16.dp
    val large: Dp = 24.dp
    val extraLarge: Dp = 40.dp

    val screenPadding: Dp = 16.dp
    val screenEdge: Dp = 16.dp
    val screenMargin: Dp = 16.dp
    val horizontalPadding: Dp = 16.dp
    val verticalPadding: Dp = 8.dp
    val topSpacing: Dp = 16.dp
    val bottomPadding: Dp = 24.dp
    val bottomMargin: Dp = 24.dp
    val listPadding: Dp = 16.dp
    val listItemPadding: Dp = 16.dp
    val listItemSpacing: Dp = 8.dp
    val itemSpacing: Dp = 8.dp
    val itemGap: Dp = 8.dp
    val sectionSpacing: Dp = 24.dp
    val sectionGap: Dp = 24.dp
    val weekSpacing: Dp = 16.dp
    val textSpacing: Dp = 4.dp
    val statusSpacing: Dp = 4.dp
    val buttonSpacing: Dp = 8.dp
    val dividerPadding: Dp = 8.dp
    val dayTextPadding: Dp = 8.dp
    val dayRowHeight: Dp = 48.dp
    val thumbnailSize: Dp = 48.dp
    val actionSize: Dp = 56.dp
    val iconSize: Dp = 96.dp
    val progressCircleSize: Dp = 96.dp
}

val AppSpacing = Spacing()

val M2Theme.spacing: Spacing get() = AppSpacing
val M3Theme.spacing: Spacing get() = AppSpacing
val M2Theme.dimens: Spacing get() = AppSpacing
fun M3Theme.dimens(): Spacing = AppSpacing

/** Compiled `MaterialTheme.spacing` getter of the today content. */
object Dimensions {
    @Suppress("UNUSED_PARAMETER")
    fun spacing(theme: M2Theme, composer: Composer, changed: Int): Spacing = AppSpacing
}
