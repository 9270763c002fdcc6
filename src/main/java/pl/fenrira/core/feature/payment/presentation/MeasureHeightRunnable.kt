/*
 * Resumes the given continuation with the view's measured height when run, so it must run only
 * once.
 */
package pl.fenrira.core.feature.payment.presentation

import android.view.View
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class MeasureHeightRunnable(private val view: View, private val continuation: Continuation<Int>): Runnable {
    override fun run() {
        continuation.resume(view.measuredHeight)
    }

}
