/*
 * Applies system-bar insets to a MotionLayout once and then wakes a waiting coroutine. On the
 * first dispatch, it grows the shared height by the top inset and moves guidelines in the start
 * and end constraint sets. It also pads the bottom of paddedView. The Ref holders let the caller
 * read the applied flag and the updated height after the listener runs.
 */
package pl.fenrira.core.feature.payment.presentation

import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import kotlinx.coroutines.CancellableContinuation
import app.resources.ResourceIds
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

class InsetsListener(private val applied: Ref.BooleanRef, private val height: Ref.IntRef, private val layout: MotionLayout, private val bottomInset: Int, private val paddedView: View, private val continuation: CancellableContinuation<Unit>): OnApplyWindowInsetsListener{
    override fun onApplyWindowInsets(
        view: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        if(!applied.element) {
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            //UPDATE VIEWS
            val topInset = bars.top
            // This local shadows the constructor's bottomInset: the end guideline uses the
            // constructor value, and the padding uses the bar inset.
            val bottomInset = bars.bottom
            //SHIFT DOWN
            height.element += topInset
            // For example, a height of 600 with a top inset of 24 becomes 624, and that value is
            // used as the layout's minimum height.
            layout.minimumHeight = height.element
            //ADAPT
            layout.getConstraintSet(ResourceIds.end).setGuidelineEnd(
                ResourceIds.inset_bottom,
                this.bottomInset
            )
            layout.getConstraintSet(ResourceIds.start).setGuidelineBegin(
                ResourceIds.inset,
                topInset
            )
            paddedView.setPadding(
                paddedView.paddingLeft,
                0,
                paddedView.paddingRight,
                bottomInset
            )
        }
        // Once the flag is set, later dispatches skip all view changes.
        applied.element = true
        // The isActive check prevents a second resume of a continuation that was already resumed
        // or cancelled, since resuming it again throws.
        if(continuation.isActive) {
            continuation.resume(Unit)
        }
        return insets
    }
}
