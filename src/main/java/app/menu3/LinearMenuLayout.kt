/*
 * Renders menu slots as a vertical stack of inflated rows inside a LinearLayoutCompat, with
 * weighted spacer views between groups. bindMenu stores a closure for the latest menu. bindMenu,
 * setFactory and attach each post that closure to the main thread, so the rows are rebuilt from
 * scratch on the UI thread whenever the menu or the factory changes. A click on a row sends its
 * slot to the current listener.
 */
package app.menu3

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.menu2.Menu2
import app.menu2.MenuSlot
import app.resources.LayoutIds
import com.github.nitrico.lastadapter.BR
import kotlin.math.roundToInt

class LinearMenuLayout(
    context: Context,
    @LayoutRes private val itemLayoutRes: Int?
) : MenuContract {
    private val container: LinearLayoutCompat = LinearLayoutCompat(context)
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val executor = ContextCompat.getMainExecutor(context)
    /**
     * Holds a render of the last bound menu. Before any bindMenu call it does nothing, so attach
     * or setFactory alone draws no rows.
     */
    private var pendingRender: () -> Unit = {}
    private var factory: MenuDataFactory = SpreadNavDataFactory
    private var listener: MenuContract.MenuListener? = null

    private var showDividers = false

    init {
        container.orientation = LinearLayoutCompat.VERTICAL

        if (showDividers) {
            container.dividerDrawable = ColorDrawable(Color.RED)
            container.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        }
    }

    private fun createItemView(slot: MenuSlot.NormalSlot): View {
        // Falls back to the default row layout when no layout resource was given. attachToParent
        // is false because renderMenu adds the view itself.
        val binding: ViewDataBinding = DataBindingUtil.inflate(inflater, itemLayoutRes ?: LayoutIds.item_navigation_row, container, false)
        val view = binding.root
        binding.setVariable(BR.item, slot.value)
        // Margins are applied just before the first draw, once the view sits in the container;
        // setting them then triggers another layout. 2dp is 6px at density 3.
        view.doOnPreDraw {
            val marginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.topMargin = (view.resources.displayMetrics.density * 2).roundToInt()
            marginLayoutParams.bottomMargin = (view.resources.displayMetrics.density * 2).roundToInt()
            view.layoutParams = marginLayoutParams
        }

        view.setOnClickListener { onItemClick(slot, it) }

        return view
    }

    private fun createSpacerView(): View {
        return View(container.context).apply {
            // Zero height with weight 1 gives every spacer an equal share of the container's
            // leftover height, which spreads the row groups apart.
            layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0).apply {
                weight = 1f
            }
        }
    }

    private fun renderMenu(menu: Menu2) {
        // Removes the old rows first, so each render fully replaces what was shown.
        container.removeAllViews()
        factory.buildItems(menu).forEach { item ->
            when (item) {
                is MenuSlot.NormalSlot -> container.addView(createItemView(item))
                is MenuSlot.EmptySlot -> container.addView(createSpacerView())
                else -> Unit
            }
        }
    }

    fun scheduleRender() {
        // Posting to the main executor keeps view changes on the UI thread. The closure run is the
        // one stored in pendingRender at the moment of this call.
        executor.execute(pendingRender)
    }

    private fun onItemClick(item: MenuSlot.NormalSlot, view: View) {
        listener?.onStateChanged(item)
    }


    override fun bindMenu(menu: Menu2) {
        // Captures the menu so that later setFactory or attach calls can render it again.
        pendingRender = { renderMenu(menu) }
        scheduleRender()
    }

    override fun setFactory(factory: MenuDataFactory) {
        this.factory = factory
        scheduleRender()
    }

    override fun setListener(listener: MenuContract.MenuListener?) {
        this.listener = listener
    }

    override fun setLoading(busy: Boolean) {

    }

    override fun setDivider(drawable: Drawable?, padding: Rect) {
    }

    override fun attach(root: ViewGroup) {
        // Added with MATCH_PARENT on both sides so the weighted spacers have height to share.
        root.addView(container, -1, -1)
        scheduleRender()
    }

    override fun setSelectedIndex(index: Int) {

    }

    override fun detach(root: ViewGroup) {
        root.removeView(container)
    }
}
