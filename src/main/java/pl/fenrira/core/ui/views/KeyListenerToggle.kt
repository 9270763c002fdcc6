/*
 * Locks an EditText by removing its key listener and focusability, and keeps the listener in a
 * view tag so unlocking can put it back. setLocked switches between the two states, and disposal
 * returns the view to its initial state.
 */
package pl.fenrira.core.ui.views

import android.text.method.KeyListener
import android.widget.EditText
import app.resources.ResourceIds

/**
 * Allows to temporarily disable editing within the specified view,
 */
class KeyListenerToggle(
    view: EditText,
    private val initiallyLocked: Boolean
) : TextViewAttachListener<EditText>(view) {

    private val tagKey = ResourceIds.text_input_layout_key_listener
    private var locked : Boolean = initiallyLocked

    init {
        applyLock(locked)
    }

    private fun applyLock(lock : Boolean) {
        if (lock) {
            // If there is no key listener to keep, locking changes nothing, not even focusability.
            val keyListener = view.keyListener ?: return
            view.setTag(tagKey, keyListener)
            view.keyListener = null
        } else {
            val keyListener = view.getTag(tagKey) as? KeyListener ?: return
            view.keyListener = keyListener
        }

        view.isFocusable = !lock
        view.isFocusableInTouchMode = !lock
    }

    override fun onDispose() {
        if (initiallyLocked != locked) {
            applyLock(initiallyLocked)
        }
    }

    fun setLocked(lock: Boolean) {
        if (locked == lock) return

        applyLock(lock)
        locked = lock
    }
}
