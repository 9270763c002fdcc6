/*
 * Lays out menu cells in a centred, wrapping flexbox row with a fixed number of cells per row.
 * Binding, factory, listener, loading, divider and selection calls are forwarded to a one-span
 * GridMenuLayout. That layout owns the RecyclerView and its adapter. attach lets the delegate add
 * its view, then swaps the view's layout manager for a FlexboxLayoutManager. From then on, each
 * child that attaches gets its width set to the RecyclerView's content width divided by the column
 * count, with 8dp top and bottom margins.
 */
package app.menu3

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.doOnNextLayout
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import app.menu2.Menu2
import kotlin.math.roundToInt

class FlexMenuLayout(
    private val context: Context,
    private val columns: Int
) : MenuContract, RecyclerView.OnChildAttachStateChangeListener {
    private var recyclerView: RecyclerView? = null
    private val gridDelegate = GridMenuLayout(context, 1)

    init {
        // A zero column count would divide by zero when child widths are computed.
        require(columns > 0)
    }

    override fun bindMenu(menu: Menu2) {
        gridDelegate.bindMenu(menu)
    }

    override fun setFactory(factory: MenuDataFactory) {
        gridDelegate.setFactory(factory)
    }

    override fun onChildViewDetachedFromWindow(view: View) {

    }

    override fun onChildViewAttachedToWindow(view: View) {
        // A child that is already laid out and has no pending layout is resized at once; otherwise
        // the same update waits for its next layout pass. Example: a 1080px RecyclerView with 72px
        // padding on each side and 3 columns gives (1080 - 144) / 3 = 312px per cell, and the 8dp
        // margins round to 24px at density 3.
        if (ViewCompat.isLaidOut(view) && view.isLayoutRequested == false) {
            val recyclerContentSpace = (recyclerView?.measuredWidth ?: 0) - (recyclerView?.paddingStart ?: 0) - (recyclerView?.paddingEnd ?: 0)
            val margin = (view.resources.displayMetrics.density * 8).roundToInt()
            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.width = recyclerContentSpace / getColumns()
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.topMargin = margin
            layoutParams.bottomMargin = margin
            view.layoutParams = layoutParams
        } else {
            view.doOnNextLayout {
                val recyclerContentSpace = (recyclerView?.measuredWidth ?: 0) - (recyclerView?.paddingStart ?: 0) - (recyclerView?.paddingEnd ?: 0)
                val margin = (view.resources.displayMetrics.density * 8).roundToInt()
                val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.width = recyclerContentSpace / getColumns()
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.topMargin = margin
                layoutParams.bottomMargin = margin
                it.layoutParams = layoutParams
            }
        }
    }

    override fun setListener(listener: MenuContract.MenuListener?) {
        gridDelegate.setListener(listener)
    }

    override fun setLoading(busy: Boolean) {
        gridDelegate.setLoading(busy)
    }

    override fun setDivider(drawable: Drawable?, padding: Rect) {
        gridDelegate.setDivider(drawable, padding)
    }

    override fun attach(root: ViewGroup) {
        gridDelegate.attach(root)

        // Relies on root having no child before attach, so that index 0 is the RecyclerView the
        // delegate just added.
        recyclerView = (root[0] as RecyclerView)
        // Replaces the GridLayoutManager the delegate set, so rows wrap and centre by flexbox
        // rules instead of grid spans.
        val layoutManager = FlexboxLayoutManager(context, FlexDirection.ROW)
        layoutManager.alignItems = AlignItems.CENTER
        layoutManager.justifyContent = JustifyContent.CENTER
        requireNotNull(recyclerView).layoutManager = layoutManager
        // Registered after the layout manager is set, so every child attached from now on is sized
        // by onChildViewAttachedToWindow.
        requireNotNull(recyclerView).addOnChildAttachStateChangeListener(this)
    }

    override fun setSelectedIndex(index: Int) {
        gridDelegate.setSelectedIndex(index)
    }

    override fun detach(root: ViewGroup) {
        // Unregistered before the delegate removes the view from root.
        recyclerView?.removeOnChildAttachStateChangeListener(this)
        gridDelegate.detach(root)
    }

    fun getColumns(): Int {
        return columns
    }
}
