package pl.fenrira.core.extensions

import android.view.View
import androidx.core.view.doOnLayout

/**
 * Runs [afterInit] [delayMillis] ms after the view has been laid out (at once if it already is),
 * on the view's thread; a view detached meanwhile drops the call.
 */
fun View.runWhenReady(delayMillis: Long, afterInit: () -> Unit) {
    doOnLayout { postDelayed({ if (isAttachedToWindow) afterInit() }, delayMillis) }
}
