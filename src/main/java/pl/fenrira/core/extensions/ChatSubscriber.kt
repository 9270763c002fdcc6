/*
 * Suspends a coroutine until a KeyboardListener reports a state that passes a predicate, and sets
 * bottom inset callbacks on a view. awaitViewReady builds on awaitCondition, hiding the keyboard
 * when the state is 0 and a view is given. bindToView picks a padding or margin callback by
 * ResizeSpec.Resize.inset and returns a Disposable, or null when there is no view.
 */
package pl.fenrira.core.extensions

import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import kotlinx.coroutines.suspendCancellableCoroutine
import pl.fenrira.core.ui.interfaces.BottomMarginInsetsCallback
import pl.fenrira.core.ui.interfaces.BottomPaddingInsetsCallback
import pl.fenrira.core.utils.KeyboardListener
import pl.fenrira.core.utils.interfaces.Disposable
import kotlin.coroutines.resume

suspend fun awaitCondition(
    keyboard: KeyboardListener,
    condition: (Int) -> Boolean,
) {
    // The listener is added before the current state is checked, so a change arriving between the
    // two still resumes; the isActive guard stops the listener and the initial check from both
    // resuming.
    return suspendCancellableCoroutine { cont ->
        val listener = object : KeyboardListener.KeyboardStateListener {
            override fun onKeyboardStateChanged(state: Int) {
                when {
                    condition(state) && cont.isActive -> {
                        keyboard.removeListener(this)
                        cont.resume(Unit)
                    }
                }
            }
        }
        keyboard.addListener(listener)
        cont.invokeOnCancellation { keyboard.removeListener(listener) }
        when {
            condition(keyboard.keyboardState) && cont.isActive -> {
                keyboard.removeListener(listener)
                cont.resume(Unit)
            }
        }
    }
}

suspend fun awaitViewReady(keyboard: KeyboardListener, view: View?) {
    return awaitCondition(keyboard) {
        when (it) {
            // With a view, the keyboard is hidden and the result is false, so the wait lasts until
            // a later state passes; with a null view or any other state it resumes at once.
            0 -> view?.also { KeyboardListener.hideKeyboard(it) } == null
            else -> true
        }
    }
}

/**
 * fragment.view is null when the fragment has no view, which makes the result null.
 */
fun bindToFragmentView(fragment: Fragment) = bindToView(
    fragment,
    fragment.view,
    ResizeSpec.Resize()
)

fun bindToView(
    fragment: Fragment,
    view: View?,
    mode: ResizeSpec,
): Disposable? {
    return view?.run {
        when (mode) {
            is ResizeSpec.Resize -> {
                when (mode.inset) {
                    true -> {
                        BottomPaddingInsetsCallback(
                            this,
                            mode.animate,
                        ).also {
                            ViewCompat.setWindowInsetsAnimationCallback(this, it)
                        }.run {
                            Disposable {
                                // Disposing only sets active to false on the callback; the
                                // callback stays set on the view.
                                active = false
                            }
                        }
                    }

                    else -> {
                        // Unlike the padding branch, this callback is also the apply-insets
                        // listener, and requestApplyInsets asks for a fresh insets dispatch so it
                        // gets the current insets without waiting for a change.
                        BottomMarginInsetsCallback().also {
                            ViewCompat.setWindowInsetsAnimationCallback(this, it)
                            ViewCompat.setOnApplyWindowInsetsListener(this, it)
                            ViewCompat.requestApplyInsets(this)
                        }.run {
                            Disposable {
                                active = false
                            }
                        }
                    }
                }
            }
        }
    }
}
