package components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.Dp
import theme.AppSpacing

/**
 * A card of the Today tab: an optional title with an optional dismiss button beside it, then the
 * content; the whole card answers a tap when [clickable].
 */
@Composable
fun ActionCard(
    title: String? = null,
    dismissText: String? = null,
    onDismiss: (() -> Unit)? = null,
    clickable: Boolean = false,
    onClick: (() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth()
            .padding(horizontal = AppSpacing.medium, vertical = AppSpacing.small)
            .clickable(enabled = clickable) { onClick?.invoke() }
    ) {
        Column(modifier = Modifier.padding(AppSpacing.medium)) {
            if (title != null || dismissText != null) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = title ?: "",
                        modifier = Modifier.weight(1f).alpha(0.8f),
                        style = MaterialTheme.typography.subtitle2
                    )
                    if (dismissText != null) {
                        ActionCardText(dismissText) { onDismiss?.invoke() }
                    }
                }
            }
            content()
        }
    }
}

/** A text button of an action card, in the card's text colour. */
@Composable
fun ActionCardText(text: String, onClick: () -> Unit) {
    TextButton(
        onClick = onClick,
        colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colors.onSurface)
    ) {
        Text(text = text)
    }
}

/** A week of the plan: a full-width card, its content in a padded column. */
@Composable
fun WeekCard(content: @Composable ColumnScope.() -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(AppSpacing.medium), content = content)
    }
}

/** A section of a screen inside the screen's edge padding. */
@Composable
fun ScreenScaffold(content: @Composable () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = AppSpacing.screenEdge)) {
        content()
    }
}

/** The padding inside a Today card. */
fun cardPadding(): Dp = AppSpacing.medium
