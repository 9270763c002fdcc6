package pl.fenrira.core.extensions

import android.view.View

/** Requests focus for this view after the given delay, posted on the view. */
fun View.requestFocusDelayed(delay: Long = 0L) = Runnable { requestFocus() }.also {
    postDelayed(it, delay)
}
