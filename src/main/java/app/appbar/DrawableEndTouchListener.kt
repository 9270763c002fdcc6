/*
 * Abstract base that turns an EditText's right-hand compound drawable into a clickable icon.
 * attach calls onPrepare and installs this listener; each later touch calls onPrepare again,
 * measures a hit box from the drawable's width and the view's end padding, and calls onIconClicked
 * on a finger lift inside it. Subclasses decide the icon and the click action through onPrepare,
 * onIconClicked and onDetach.
 */
package app.appbar

import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

@Suppress("unused", "KDocUnresolvedReference")
abstract class DrawableEndTouchListener : View.OnTouchListener {

    protected abstract fun onPrepare(editText: EditText)

    protected abstract fun onDetach(editText: EditText)

    protected abstract fun onIconClicked(editText: EditText)

    private fun isIconTouched(
            event: MotionEvent,
            editText: EditText,
            iconBounds: RectF
    ): Boolean {
        // Only ACTION_UP counts as a click; down and move events return false, so the EditText
        // still handles them itself.
        return when (event.actionMasked) {
            MotionEvent.ACTION_UP -> {
                if (iconBounds.contains(event.x, event.y)) {
                    onIconClicked(editText)
                    true
                } else {
                    false
                }
            }

            else -> false
        }
    }

    fun attach(target: EditText) {
        onPrepare(target)

        target.setOnTouchListener(this)
    }

    fun detach(victim: EditText) {
        onDetach(victim)

        victim.setOnTouchListener(null)
    }

    final override fun onTouch(view: View, event: MotionEvent): Boolean {
        val editText = view as EditText
        // Runs on each touch before the drawable is read, so the bounds below belong to the icon
        // currently shown.
        onPrepare(editText)

        val end = editText.compoundDrawables[2] ?: return false
        val endBounds = end.bounds ?: return false
        // The box spans the full height from the icon's left edge to the view's edge; width 600,
        // icon 48 and end padding 24 give x from 528 to 600.
        val endBox = Rect(
                editText.width - endBounds.width() - editText.paddingEnd, 0,
                editText.width, editText.height)
        val endBoxF = RectF(endBox)

        return this.isIconTouched(event, editText, endBoxF)
    }
}
