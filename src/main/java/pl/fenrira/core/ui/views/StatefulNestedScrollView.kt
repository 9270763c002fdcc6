/*
 * Tracks whether this scroll view is idle, being dragged or settling, using RecyclerView's
 * scroll-state constants, and reports that state and every scroll offset change to any number of
 * listeners. The state comes from the nested-scroll hooks: a start sets dragging or settling, a
 * pre-fling sets settling, and a stop sets idle. Each hook updates the state before calling super,
 * so listeners hear of it before the base class acts. Listeners go in through
 * addOnScrollChangeListener; both single-listener setters throw instead.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView

class StatefulNestedScrollView : NestedScrollView {

    interface StatefulNestedScrollViewListener {
        fun onScrolled(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int)
        fun onScrollStateChanged(state: Int)
    }

    /**
     * Listeners are kept in the order they were added and cannot be removed; adding the same
     * listener twice makes it receive every event twice.
     */
    private val scrollListeners = mutableListOf<StatefulNestedScrollViewListener>()

    fun addOnScrollChangeListener(listener: StatefulNestedScrollViewListener) {
        scrollListeners.add(listener)
    }

    var scrollState: Int = RecyclerView.SCROLL_STATE_IDLE
    private set(value) {
        // Setting the state it already holds does nothing, so repeated starts or stops of the same
        // kind notify listeners only once.
        if (field == value) {
            return
        }

        field = value

        scrollListeners.forEach {
            it.onScrollStateChanged(value)
        }

    }

    /**
     * override this method to deprecate original call of this method
     */
    @Deprecated(
        message = "OnScrollChangeListener is handled internally, please use addOnScrollChangeListener instead"
    )
    override fun setOnScrollChangeListener(l: View.OnScrollChangeListener?) {
        // Any call throws, including one passing null, so scroll events can only be observed
        // through addOnScrollChangeListener.
        throw IllegalStateException(
            "Set listener is not supported, please use addOnScrollChangeListener"
        )
    }

    /**
     * override this method to deprecate original call of this method
     */
    @Deprecated(
        message = "OnScrollChangeListener is handled internally, please use addOnScrollChangeListener instead"
    )
    override fun setOnScrollChangeListener(l: NestedScrollView.OnScrollChangeListener?) {
        throw IllegalStateException(
            "Set listener is not supported, please use addOnScrollChangeListener"
        )
    }

    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    /**
     * The single-argument start has no scroll type, so it is always treated as a drag.
     */
    override fun startNestedScroll(axes: Int): Boolean {
        scrollState = RecyclerView.SCROLL_STATE_DRAGGING
        return super.startNestedScroll(axes)
    }

    override fun stopNestedScroll() {
        scrollState = RecyclerView.SCROLL_STATE_IDLE
        super.stopNestedScroll()
    }

    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        scrollState = RecyclerView.SCROLL_STATE_SETTLING
        return super.onNestedPreFling(target, velocityX, velocityY)
    }

    override fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY)
        // Listeners get the offsets only after super has processed them.
        notifyScrolled(scrollX, scrollY, oldScrollX, oldScrollY)
    }

    private fun notifyScrolled(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        scrollListeners.forEach {
            it.onScrolled(scrollX, scrollY, oldScrollX, oldScrollY)
        }
    }

    /**
     * A nested scroll of the given type starts, so the view is being dragged
     */
    override fun startNestedScroll(axes: Int, type: Int): Boolean {
        // A touch scroll counts as dragging; any other type, such as the non-touch scroll that can
        // drive a fling, counts as settling. When a drag ends and a fling follows, the stop sets
        // idle and the next non-touch start moves the state to settling.
        scrollState = if (type == ViewCompat.TYPE_TOUCH) {
            RecyclerView.SCROLL_STATE_DRAGGING
        } else {
            RecyclerView.SCROLL_STATE_SETTLING
        }
        return super.startNestedScroll(axes, type)
    }

    override fun stopNestedScroll(type: Int) {
        // Idle is set whatever the type, so stopping either the touch or the non-touch scroll
        // resets the state.
        scrollState = RecyclerView.SCROLL_STATE_IDLE
        super.stopNestedScroll(type)
    }
}
