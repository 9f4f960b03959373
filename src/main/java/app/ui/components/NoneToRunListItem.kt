/*
 * Builds a full-width Material list row from a title, an optional subtitle and an optional
 * drawable icon, and makes the row clickable only when a callback is given. The title is resolved
 * once with the supplied context and used both as the visible text and as the icon's content
 * description. The subtitle is resolved inside its own slot.
 */
package app.ui.components

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ListItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import app.support.StringResource
import theme.spacing

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun NoneToRunListItem(
    context: Context,
    title: StringResource,
    subtitle: StringResource? = null,
    @DrawableRes iconResource: Int?,
    callback: (() -> Unit)?
) {
    // Label
    val label: String = title.resolve(context)

    // Dynamic modifier
    var modifier: Modifier = Modifier.fillMaxWidth()
    // Without callback no clickable modifier is added, so the row gets no ripple and no click
    // semantics.
    if (callback != null) {
        // The callback is invoked with no arguments on each tap anywhere across the full row
        // width.
        modifier = modifier.clickable { callback() }
    }

    // Component
    ListItem(
        modifier = modifier,
        icon = iconResource?.let {
            {
                // This icon slot exists only when iconResource is non-null; otherwise ListItem
                // gets a null icon and lays out the text without one. The column pins the image to
                // a square whose sides are the theme's extraLarge spacing.
                Column(
                    modifier = Modifier
                        .height(MaterialTheme.spacing.extraLarge)
                        .width(MaterialTheme.spacing.extraLarge)
                ) {
                    Image(
                        painter = painterResource(id = iconResource),
                        contentDescription = label
                    )
                }
            }
        },
        text = {
            Text(
                text = label,
                color = MaterialTheme.colors.onSurface,
                style = MaterialTheme.typography.subtitle1
            )
        },
        secondaryText = subtitle?.let {
            {
                // Dimmed to 60 percent opacity so the subtitle reads as secondary beneath the
                // title.
                Text(
                    text = subtitle.resolve(context),
                    modifier = Modifier.alpha(alpha = 0.6f),
                    style = MaterialTheme.typography.body2,
                    color = MaterialTheme.colors.onSurface
                )
            }
        }
    )
}
