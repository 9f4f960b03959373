/*
 * Two card wrappers on the app's spacing: NoneToRunCard uses the Material card, inset by the
 * screen padding with small vertical padding inside, and AppCard uses the Material 3 card at full
 * width with medium padding on every side.
 */
package app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import theme.AppSpacing
import androidx.compose.material3.Card as M3Card

/** A full-width Material card inside the screen padding, its content in a column. */
@Composable
fun NoneToRunCard(content: @Composable () -> Unit) {
    // The padding follows fillMaxWidth in the chain, so the card is inset by screenPadding on both
    // sides rather than reaching the screen edges.
    Card(modifier = Modifier.fillMaxWidth().padding(horizontal = AppSpacing.screenPadding)) {
        Column(modifier = Modifier.padding(vertical = AppSpacing.small)) { content() }
    }
}

/** The Material 3 card of the plan chooser: full width, its content in a padded column. */
@Composable
fun AppCard(content: @Composable ColumnScope.() -> Unit) {
    M3Card(modifier = Modifier.fillMaxWidth()) {
        // The content lambda runs in ColumnScope, so callers can use column modifiers such as
        // weight on their children.
        Column(modifier = Modifier.padding(AppSpacing.medium), content = content)
    }
}
