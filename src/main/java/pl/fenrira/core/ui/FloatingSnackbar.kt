/*
 * Wraps CustomSnackbar in a small API: make attaches the bar to the activity's content root
 * (android.R.id.content), and the setters forward to the bar before show.
 */
package pl.fenrira.core.ui

import android.app.Activity
import android.text.SpannedString
import android.view.View

/**
 * The floating snackbar (CustomSnackbar) shown over an activity's content, with a text and one action.
 */
class FloatingSnackbar private constructor(private val bar: CustomSnackbar) {

    fun setAnchorView(view: View?) {
        bar.setAnchorView(view)
    }

    fun setText(text: CharSequence) {
        // Copying into a SpannedString keeps any spans the given text carries.
        bar.setSpannedText(SpannedString(text))
    }

    fun setAction(resId: Int, action: () -> Unit) {
        bar.setActionRes(resId) { action() }
    }

    fun show() = bar.show()

    fun dismiss() = bar.dismiss()

    companion object {
        @JvmStatic
        fun make(activity: Activity, duration: Int) =
            FloatingSnackbar(CustomSnackbar.make(activity.findViewById(android.R.id.content), duration))
    }
}
