// Stand-in for eltos SimpleColorDialog (com.github.eltos:simpledialogfragments, not served): a
// list of colours, the preset one chosen first, and with allowCustom a field for a #RRGGBB colour.
// OK hands the chosen colour to onResult under COLOR.
package eltos.simpledialogfragment.color

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.EditText
import eltos.simpledialogfragment.SimpleDialog

class SimpleColorDialog : SimpleDialog<SimpleColorDialog>() {

    fun allowCustom(allow: Boolean) = apply { args.putBoolean(CUSTOM, allow) }

    fun colorPreset(color: Int) = apply { args.putInt(COLOR, color) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val preset = args.getInt(COLOR, PALETTE[0])
        val colors = if (preset in PALETTE) PALETTE else intArrayOf(preset) + PALETTE
        var chosen = colors.indexOf(preset)
        val names = colors.map { color ->
            SpannableString("\u25A0  #%06X".format(color and 0xFFFFFF)).apply { setSpan(ForegroundColorSpan(color), 0, 1, 0) }
        }.toTypedArray<CharSequence>()
        val custom = if (args.getBoolean(CUSTOM)) EditText(requireContext()).apply { hint = "#RRGGBB" } else null
        // This stub shows a single-choice text list with hex labels and a plain #RRGGBB text
        // field, whereas the library's SimpleColorDialog shows a grid of colour swatches and opens
        // a colour picker for custom colours.
        return builder()
            .setSingleChoiceItems(names, chosen) { _, index -> chosen = index }
            .setView(custom)
            .setPositiveButton(android.R.string.ok) { _, which ->
                // A custom colour that parses wins over the list's choice.
                val color = custom?.text?.toString()?.let { runCatching { Color.parseColor(it.trim()) }.getOrNull() }
                deliver(which, Bundle().apply { putInt(COLOR, color ?: colors[chosen]) })
            }
            .create()
    }

    companion object {
        const val COLOR = "SimpleColorDialog.color"
        private const val CUSTOM = "SimpleColorDialog.custom"
        private val PALETTE = intArrayOf(
            Color.WHITE, Color.BLACK, 0xFF0D2B4E.toInt(), 0xFFE53935.toInt(), 0xFFFB8C00.toInt(),
            0xFFFDD835.toInt(), 0xFF43A047.toInt(), 0xFF1E88E5.toInt(), 0xFF8E24AA.toInt()
        )

        @JvmStatic
        fun build() = SimpleColorDialog()
    }
}
