/*
 * Two layout wrappers for detail and settings screens. NoneToRunSection stacks an optional
 * subtitle1 title, a small spacer and the content in a column inset by the screen padding;
 * SettingsSection puts an optional bold subtitle2 title above a full-width card whose padded inner
 * column holds the content.
 */
package app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import theme.AppSpacing

/** A block of a details screen inside the screen padding, under an optional title. */
@Composable
fun NoneToRunSection(
    title: String? = null,
    titleFontWeight: FontWeight? = null,
    content: @Composable () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth()
            .padding(horizontal = AppSpacing.screenPadding, vertical = AppSpacing.small)
    ) {
        // A null title drops both the text and its spacer, so the content starts right at the
        // section's top padding.
        if (title != null) {
            // A null titleFontWeight leaves the weight that subtitle1 sets.
            Text(text = title, fontWeight = titleFontWeight, style = MaterialTheme.typography.subtitle1)
            Spacer(modifier = Modifier.height(AppSpacing.textSpacing))
        }
        content()
    }
}

/** A group of settings rows on a card, under an optional title. */
@Composable
fun SettingsSection(title: String? = null, content: @Composable () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // The title sits outside the card, so it is drawn on the screen background above it, not
        // on the card surface.
        if (title != null) {
            Text(
                text = title,
                modifier = Modifier.padding(vertical = AppSpacing.small),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.subtitle2
            )
        }
        // The card fills the section's width and holds only the content; SettingsSection adds no
        // horizontal screen padding, so the caller's layout sets the card's outer inset.
        Card(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.padding(horizontal = AppSpacing.medium, vertical = AppSpacing.small)) {
                content()
            }
        }
    }
}
