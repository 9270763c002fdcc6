package pl.renlabex.app.ui.fragments

import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import app.appbar.SkeletonHelper
import app.resources.BindingVariables
import com.github.nitrico.lastadapter.LastAdapter
import app.media.AsyncLastAdapter
import pl.fenrira.core.extensions.animateScrollOffset
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.interfaces.BaseFragment

/**
 * Base for fragments showing one RecyclerView through an AsyncLastAdapter, tracking whether the
 * list can scroll up and optionally showing a skeleton first.
 */
abstract class ListFragment2<T : Any> : BaseFragment() {

    protected var adapter: AsyncLastAdapter by autoClearedValue()
    private var scrollListener: ScrollableChangeListener by autoClearedValue()

    /**
     * Skeleton config or `null`.
     * When set, a skeleton screen is shown on a freshly created list.
     */
    protected open val skeletonConfig: SkeletonConfig? = null

    /** Whether a SwipeRefreshLayout holding the list reacts to the pull gesture. */
    protected open val isSwipeRefreshEnabled: Boolean = true

    private val _items = MutableStateFlow<List<T>>(emptyList())

    /** The list last committed to the adapter. */
    val items: StateFlow<List<T>> get() = _items

    /**
     * Define your adapter here.
     *
     * @param adapter The adapter to configure.
     */
    abstract fun setupAdapter(adapter: LastAdapter)

    /**
     * Called after the list and its adapter are set up.
     *
     * @param list The RecyclerView.
     */
    open fun onListReady(list: RecyclerView) {}

    override fun onStart() {
        super.onStart()
        // The listener is created in onViewCreated, which runs before onStart, so it exists here.
        addScrollListener()
    }

    override fun onStop() {
        super.onStop()
        removeScrollListener()
        // Clears any skeleton still showing when the fragment stops, so it is not left on the
        // list.
        if (SkeletonHelper.isSkeleton(getRecyclerView())) {
            SkeletonHelper.clearSkeleton(getRecyclerView())
            adapter.into3(getRecyclerView())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before initAdapter, so a skeleton shown here makes initAdapter skip attaching the
        // real adapter.
        scrollToSavedPosition(savedInstanceState)
        initAdapter()
        (getRecyclerView().parent as? SwipeRefreshLayout)?.isEnabled = isSwipeRefreshEnabled
        onListReady(getRecyclerView())
    }

    private fun initAdapter() {
        scrollListener = ScrollableChangeListener()

        adapter = AsyncLastAdapter(BindingVariables.item, diffCallback as DiffUtil.ItemCallback<Any>).also { adapter ->
            setupAdapter(adapter.lastAdapter)
            // While a skeleton is showing the adapter stays detached; it is handed over later
            // through skeletonState.
            if (!SkeletonHelper.isSkeleton(getRecyclerView())) {
                adapter.into3(getRecyclerView())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reports the state on resume too, because onScrolled only fires on actual scrolling and a
        // restored or unchanged list would otherwise never report.
        updateScrollState()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        updateScrollState()
    }

    /**
     * Called when the ability to scroll the list up changes.
     *
     * @param canScrollUp `true` if content can be scrolled to up
     */
    open fun onCanScrollUpChanged(canScrollUp: Boolean) {}

    /**
     * Smoothly scrolls the list to the top.
     *
     * @param ifCan Scrolls only if `true`. Defaults to whether the list can currently be scrolled up.
     * @param duration Scroll animation duration.
     */
    fun scrollTopIf(ifCan: Boolean = canScrollVertically(-1), duration: Int = 666) {
        if (ifCan) {
            // Scrolls with the shared decelerating interpolator; duration is in milliseconds.
            getRecyclerView().animateScrollOffset(duration = duration, interpolator = interpolator)
        }
    }

    fun canScrollVertically(direction: Int): Boolean {
        return getRecyclerView().canScrollVertically(direction)
    }

    /**
     * Returns null once no skeleton is shown; otherwise a builder that replaces the skeleton with
     * the real adapter, using the configured delay and layout animation when a config exists.
     */
    val skeletonState: SkeletonHelper.SkeletonBuilder? get() {

        if (!SkeletonHelper.isSkeleton(getRecyclerView())) return null

        val builder = SkeletonHelper.SkeletonBuilder(getRecyclerView(), adapter.lastAdapter)

        skeletonConfig?.let {
            builder.setDelay(it.initialDelayMillis)
            builder.setLayoutAnimation(it.layoutAnimation)
        }
        return builder
    }

    private fun scrollToSavedPosition(savedInstanceState: Bundle?) {
        if (viewDestroyed) {
            return
        }
        // A skeleton appears only on a fresh view; after state restore the list is shown directly.
        if (savedInstanceState != null) {
            return
        }
        skeletonConfig?.let {
            SkeletonHelper.showSkeleton(getRecyclerView(), it.itemCount, it.layoutId)
        }
    }

    fun submitList(list: List<Any>?, commitCallback: () -> Unit = {}) {
        adapter.submitList(list) {
            // After each commit, a skeleton still present is swapped for the real list; later
            // submits find none and skip this.
            skeletonState?.show()
            _items.value = adapter.currentList2 as List<T>
            commitCallback()
        }
    }

    /**
     * The item callback used to diff list updates.
     */
    protected abstract val diffCallback: DiffUtil.ItemCallback<in T>

    protected abstract fun getRecyclerView(): RecyclerView

    private fun removeScrollListener() {
        getRecyclerView().removeOnScrollListener(scrollListener)
    }

    private fun addScrollListener() {
        getRecyclerView().addOnScrollListener(scrollListener)
    }

    private fun updateScrollState() {
        onCanScrollUpChanged(scrollListener.canScrollUp(getRecyclerView()))
    }

    private inner class ScrollableChangeListener : RecyclerView.OnScrollListener() {

        /**
         * Null until the first scroll, so the first onScrolled always reports, even if the value
         * matches what updateScrollState gave.
         */
        private var lastState: Boolean? = null

        fun canScrollUp(recyclerView: RecyclerView): Boolean = recyclerView.canScrollVertically(-1)

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val currentState = canScrollUp(recyclerView)
            // Reports only on changes, not on every scroll frame.
            if (lastState != currentState) {
                lastState = currentState
                onCanScrollUpChanged(currentState)
            }
        }
    }

    data class SkeletonConfig(
            @LayoutRes val layoutId: Int,
            val itemCount: Int,
            val initialDelayMillis: Int,
            val layoutAnimation: Int)

    companion object {
        private val interpolator = DecelerateInterpolator()
    }
}
