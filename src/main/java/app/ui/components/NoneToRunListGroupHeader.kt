/*
 * Draws a list-group heading as padded subtitle text. The button variant wraps the same heading in
 * a text button with a lighter weight and the on-primary colour.
 */
package app.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import theme.spacing

@Composable
fun NoneToRunListGroupHeader(
    title: String,
    fontWeight: FontWeight? = null,
    color: Color? = MaterialTheme.colors.onBackground
) {
    // A null fontWeight falls back to W600, so callers that omit it get the heavier header weight.
    Text(
        text = title,
        modifier = Modifier
            .padding(
                horizontal = MaterialTheme.spacing.default,
                vertical = MaterialTheme.spacing.small,
            ),
        fontWeight = fontWeight ?: FontWeight.W600,
        color = color!!,
        style = MaterialTheme.typography.subtitle1
    )
}

@Composable
fun NoneToRunListGroupHeaderButton(
    title: String,
    onClick: (() -> Unit)? = null
) {
    // The click lambda is always passed to the button, so with a null onClick the button still
    // takes presses but does nothing.
    TextButton(
        onClick = { onClick?.invoke() }
    ) {
        NoneToRunListGroupHeader(
            title = title,
            fontWeight = FontWeight.W500,
            color = MaterialTheme.colors.onPrimary,
        )
    }
}
