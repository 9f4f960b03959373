package pickers

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

/** A duration of hours, minutes and seconds, as the time picker reports it. */
interface Hours {
    val hours: Int
    val minutes: Int
    val seconds: Int
}

data class PickerTime(
    override val hours: Int,
    override val minutes: Int,
    override val seconds: Int
) : Hours

/**
 * Hours, minutes and seconds, each raised or lowered by one; every change reports the whole time.
 * The picker shows the value it is given, so the caller keeps the state.
 */
@Composable
fun OnBoardingTimePicker(value: Hours, hoursRange: IntRange, onValueChange: (Hours) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        NumberPicker(value.hours, hoursRange) { onValueChange(PickerTime(it, value.minutes, value.seconds)) }
        Text(":")
        NumberPicker(value.minutes, 0..59) { onValueChange(PickerTime(value.hours, it, value.seconds)) }
        Text(":")
        NumberPicker(value.seconds, 0..59) { onValueChange(PickerTime(value.hours, value.minutes, it)) }
    }
}

/** A count within range, raised or lowered by one. */
@Composable
fun OnBoardingRepeatPicker(value: Int, onValueChange: (Int) -> Unit, range: IntRange) {
    NumberPicker(value, range, onValueChange)
}

@Composable
private fun NumberPicker(value: Int, range: IntRange, onValueChange: (Int) -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        TextButton(onClick = { onValueChange(value + 1) }, enabled = value < range.last) { Text("+") }
        Text(value.toString().padStart(2, '0'), style = MaterialTheme.typography.h6)
        TextButton(onClick = { onValueChange(value - 1) }, enabled = value > range.first) { Text("−") }
    }
}
