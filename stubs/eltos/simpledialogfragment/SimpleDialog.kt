// Stand-in for eltos SimpleDialogFragments (com.github.eltos:simpledialogfragments, not served):
// the members the app calls, written from its callers. A dialog shown for a fragment hands its
// result to that fragment's onResult, or else to the activity's.
package eltos.simpledialogfragment

import android.app.AlertDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

@Suppress("UNCHECKED_CAST")
open class SimpleDialog<This : SimpleDialog<This>> : DialogFragment() {

    interface OnDialogResultListener {
        fun onResult(dialogTag: String, which: Int, extras: Bundle): Boolean
    }

    protected val args: Bundle
        get() = arguments ?: Bundle().also { arguments = it }

    fun title(titleResId: Int): This = apply { args.putInt(TITLE, titleResId) } as This

    fun neg(negativeResId: Int): This = apply { args.putInt(NEGATIVE, negativeResId) } as This

    fun show(fragment: Fragment, tag: String) = show(fragment.childFragmentManager, tag)

    /**
     * A dialog with the title and the negative button; the negative button reports its result.
     */
    protected fun builder(): AlertDialog.Builder = AlertDialog.Builder(requireContext()).apply {
        if (args.containsKey(TITLE)) setTitle(args.getInt(TITLE))
        if (args.containsKey(NEGATIVE)) setNegativeButton(args.getInt(NEGATIVE)) { _, which -> deliver(which, Bundle()) }
    }

    protected fun deliver(which: Int, extras: Bundle) {
        val listener = parentFragment as? OnDialogResultListener ?: activity as? OnDialogResultListener
        listener?.onResult(tag ?: "", which, extras)
    }

    companion object {
        private const val TITLE = "SimpleDialog.title"
        private const val NEGATIVE = "SimpleDialog.negative"
    }
}
