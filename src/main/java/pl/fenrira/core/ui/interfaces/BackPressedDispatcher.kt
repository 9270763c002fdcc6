/*
 * Keeps a stack of back-press handlers and offers each press to them newest first, stopping at the
 * first that returns true and running the fallback when none does. Lifecycle-bound handlers answer
 * only while their owner is resumed and stop answering for good once it is destroyed.
 */
package pl.fenrira.core.ui.interfaces

import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class BackPressedDispatcher(private val fallbackCallback: () -> Unit) {

    /**
     * Handlers are never removed from this deque; a destroyed lifecycle handler stays in it and
     * just returns false.
     */
    private val callbacks = ArrayDeque<OnBackPressedCallback>()

    fun interface OnBackPressedCallback {
        fun handleBackPress(): Boolean
    }

    @MainThread
    fun addCallback(callback: () -> Boolean) {
        registerCallback(OnBackPressedCallback { callback() })
    }

    @MainThread
    fun addLifecycleCallback(owner: LifecycleOwner, callback: () -> Boolean) {
        registerCallback(LifecycleOnBackPressedCallback(owner, OnBackPressedCallback { callback() }))
    }

    @MainThread
    fun addLifecycleOnBackPressedCallback(owner: LifecycleOwner, callback: OnBackPressedCallback) {
        callbacks.add(LifecycleOnBackPressedCallback(owner, callback))
    }


    @MainThread
    fun registerCallback(callback: OnBackPressedCallback) {
        callbacks.add(callback)
    }

    @MainThread
    fun dispatchOnBackPressed() {
        // Walks from the last added entry, so with handlers A then B, B sees the press first and A
        // sees it only if B returns false.
        for (i in callbacks.indices.reversed()) {
            val handled = callbacks[i].handleBackPress()

            if (handled) {
                return
            }
        }

        fallbackCallback()
    }

    private class LifecycleOnBackPressedCallback(lifecycleOwner: LifecycleOwner, private var delegate: OnBackPressedCallback?) : OnBackPressedCallback, LifecycleEventObserver {

        init {
            lifecycleOwner.lifecycle.addObserver(this)
        }

        private var paused = false

        @MainThread
        override fun handleBackPress(): Boolean {
            if (paused) return false

            return delegate?.handleBackPress() ?: false
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // DESTROYED is the lowest state, so this branch runs only on destruction; dropping the
            // delegate releases it and makes every later press return false.
            if (source.lifecycle.currentState <= Lifecycle.State.DESTROYED) {
                source.lifecycle.removeObserver(this)
                delegate = null
            } else {
                // Below RESUMED, for example STARTED after ON_PAUSE, the handler is paused and the
                // press passes to older handlers or the fallback.
                paused = !source.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
            }
        }
    }
}
