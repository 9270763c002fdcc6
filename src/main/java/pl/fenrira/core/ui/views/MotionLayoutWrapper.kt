package pl.fenrira.core.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.motion.widget.MotionLayout.TransitionListener
import pl.fenrira.core.ui.interfaces.MotionLayoutListenerGroup

class MotionLayoutWrapper : MotionLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val transitionListeners = MotionLayoutListenerGroup()

    init {
        // The group is the single listener on super; addTransitionListener registers with the group.
        super.setTransitionListener(transitionListeners)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cleared on detach so a detached view holds no listeners; listeners must be re-added
        // after reattaching.
        super.setTransitionListener(null)
        transitionListeners.clearListeners()
    }

    override fun setTransitionListener(listener: TransitionListener?) {
        // Replacing the listener would drop the group, so only add and remove are allowed.
        throw RuntimeException("Set is not supported!")
    }

    override fun addTransitionListener(listener: TransitionListener) {
        // Registered in the group only, so super calls each listener once, through the group
        // (set again as super's listener, as a detach drops it).
        transitionListeners.addListener(listener)
        super.setTransitionListener(transitionListeners)
    }

    override fun removeTransitionListener(listener: TransitionListener): Boolean {
        transitionListeners.removeListener(listener)
        return super.removeTransitionListener(listener)
    }
}
