/*
 * A Material button spanning the width inside the screen padding, fixed at 56 dp high, showing one
 * text label and calling onClick when pressed.
 */
package app.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.AppSpacing

/** The full-width primary button that starts a run (or the screen's main action). */
@Composable
fun noneToRunStartRunButton(buttonLabel: String, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().padding(horizontal = AppSpacing.screenPadding).height(56.dp)
    ) {
        Text(text = buttonLabel)
    }
}
