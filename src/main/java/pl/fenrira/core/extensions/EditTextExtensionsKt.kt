/*
 * Extensions for EditText and TextView: a lifecycle-bound password toggle, a one-shot length
 * watcher, posted keyboard show and hide, cursor placement and compound drawables. The keyboard
 * helpers post a Runnable and return it, so callers can cancel it with removeCallbacks.
 */
package pl.fenrira.core.extensions

import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import app.appbar.PasswordVisibilityToggle
import pl.fenrira.core.utils.KeyboardListener
import pl.fenrira.core.utils.interfaces.Disposable

fun EditText.restoreSelectionOnDispose(lifecycleOwner: LifecycleOwner) {
    // PasswordVisibilityToggle is attached now, and the Disposable handed to disposableHandle with
    // lifecycleOwner detaches it.
    disposableHandle(lifecycleOwner) {
        PasswordVisibilityToggle.attach(this@restoreSelectionOnDispose)
        Disposable {
            PasswordVisibilityToggle.detach(this@restoreSelectionOnDispose)
        }
    }
}

// Runs [block] once, the first time the text reaches [length] characters, then detaches the watcher.
fun EditText.doOnNextText(length: Int, block: () -> Unit): TextWatcher {
    // triggered stops block from running again if more changes arrive before the posted removal
    // runs.
    var triggered = false
    val self = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            when {
                triggered -> Unit
                (s?.length ?: 0) >= length -> {
                    triggered = true
                    block()
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {
            when {
                // Removal is posted instead of done inside the watcher callback, so it runs after
                // the current change has been dispatched.
                triggered -> post { removeTextChangedListener(this) }
            }
        }
    }
    addTextChangedListener(self)
    return self
}

fun EditText.showKeyboardDelayed(delay: Long = 0L) = Runnable { KeyboardListener.showKeyboard(this) }.also {
    postDelayed(it, delay)
}

fun EditText.moveCursorToEnd() {
    setSelection(text.length)
}

// Focuses the field with the cursor after its text and shows the keyboard for it.
fun EditText.focusEditText() {
    moveCursorToEnd()
    KeyboardListener.showKeyboard(this)
}

fun EditText.hideKeyboardDelayed(delay: Long) = Runnable { KeyboardListener.hideKeyboard(this) }.also {
    postDelayed(it, delay)
}

/**
 * Each default reads the current drawable for that side, so a call naming only one side keeps the
 * other three; every drawable is sized to its intrinsic bounds.
 */
fun TextView.setCompoundDrawablesCompat(
    left: Drawable? = compoundDrawables[0],
    top: Drawable? = compoundDrawables[1],
    right: Drawable? = compoundDrawables[2],
    bottom: Drawable? = compoundDrawables[3],
) = setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
