package components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.ui.compose.runComposable
import androidx.compose.material3.Button as M3Button
import androidx.compose.material3.Text as M3Text

/** The card's main action (Material 3): a full-width filled button. */
@Composable
fun PrimaryButton(text: String, onClick: () -> Unit) {
    M3Button(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        M3Text(text = text)
    }
}

/** The Just-run card's full-width button, in the compiled form its lowered caller uses. */
object ActionButton {
    @Suppress("UNUSED_PARAMETER")
    fun render(text: String, onClick: () -> Unit, composer: Composer, changed: Int) = runComposable(composer) {
        Button(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
            Text(text = text)
        }
    }
}
