/*
 * Renders one logbook workout as a clickable full-width row, with a title and one or two subtitle
 * lines stacked in a column. The row height depends on whether the second subtitle exists. Every
 * line is held to one line with an ellipsis, so the text cannot outgrow that fixed height.
 */
package app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
fun NoneToRunLogbookWorkout(
    titleText: String,
    subtitle1Text: String,
    subtitle2Text: String?,
    onClick: () -> Unit
) {
    // The list-row heights for three lines and for two.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(
                if (subtitle2Text != null) 88.dp else 64.dp
            )
            .clickable { onClick() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            // The title uses the surface colour, while both subtitles below use the on-primary
            // colour at 80 percent opacity.
            Text(
                text = titleText,
                style = MaterialTheme.typography.subtitle1,
                color = MaterialTheme.colors.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            Text(
                modifier = Modifier.alpha(
                    alpha = 0.80f
                ),
                text = subtitle1Text,
                style = MaterialTheme.typography.body2,
                color = MaterialTheme.colors.onPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            // For example, a null subtitle2Text gives a 64.dp row with two lines, and any non-null
            // string gives an 88.dp row with a third line.
            if (subtitle2Text != null)
                Text(
                    modifier = Modifier.alpha(
                        alpha = 0.80f
                    ),
                    text = subtitle2Text,
                    style = MaterialTheme.typography.body2,
                    color = MaterialTheme.colors.onPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
        }
    }
}
