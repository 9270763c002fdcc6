/*
 * Extension helpers that set up a RecyclerView: detach callbacks, animated horizontal scrolling,
 * adapter binding with async diffing, selection trackers, an end-of-list trigger, scrolling
 * shortcuts, and divider or spacing decorations. Each helper works only through listeners,
 * animators or decorations attached to the view itself, and the file keeps no shared state, so the
 * helpers can be called independently.
 */
package pl.fenrira.core.extensions

import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.github.nitrico.lastadapter.LastAdapter
import ui.decoration.DividerItemDecoration
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import app.appbar.ItemKeyIndex
import app.appbar.SelectionTracker as MultiSelectController
import pl.fenrira.core.ui.interfaces.HorizontalOffsetProperty
import pl.fenrira.core.ui.interfaces.IndexedSource
import pl.fenrira.core.utils.BoundedList
import pl.fenrira.core.utils.SingleSelectionList
import pl.fenrira.core.utils.RecyclerViewUtils
import pl.fenrira.core.utils.interfaces.MultiSelect
import app.resources.DrawableRes

/**
 * Runs block for the row at one layout position whenever that row detaches; the listener removes
 * itself only after block returns true, so a false result keeps it for later detaches.
 */
fun RecyclerView.onDetachedAt(
    position: Int,
    block: RecyclerView.ViewHolder.() -> Boolean,
) {
    addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {

        // Attach calls are ignored; only detach is handled.
        override fun onChildViewAttachedToWindow(view: View) = Unit

        override fun onChildViewDetachedFromWindow(view: View) {
            val holder =
                this@onDetachedAt.findContainingViewHolder(view) ?: return
            // Detaches of rows at any other layout position are ignored.
            if (holder.layoutPosition != position) return
            if (block(holder)) {
                this@onDetachedAt.removeOnChildAttachStateChangeListener(this)
            }
        }
    })
}

/**
 * Animates the horizontal offset to offset over duration milliseconds; given one target value,
 * ObjectAnimator takes the start value from the property.
 */
fun RecyclerView.animateScrollOffset(
    offset: Int = 0,
    duration: Int = 666,
    interpolator: Interpolator = DecelerateInterpolator(2.5f),
) {
    val animator = ObjectAnimator.ofInt(
        this,
        HorizontalOffsetProperty(),
        offset
    )
    animator.duration = duration.toLong()
    animator.interpolator = interpolator
    animator.start()
}

/**
 * The item callback is cast to Any items before it goes to bindAdapter; commitCallback defaults to
 * the shared no-op action.
 */
fun RecyclerView.setupAsyncDiffer(
    lifecycleOwner: LifecycleOwner,
    dispatcher: RecyclerViewUtils.AdapterDispatcher = RecyclerViewUtils.AdapterDispatcher(),
    itemCallback: DiffUtil.ItemCallback<*>,
    commitCallback: () -> Unit = NoOpAction.INSTANCE,
    builderAction: LastAdapter.() -> Unit,
) = RecyclerViewUtils.bindAdapter(
    this,
    lifecycleOwner,
    dispatcher,
    itemCallback as DiffUtil.ItemCallback<Any>,
    commitCallback,
    builderAction
)

fun RecyclerView.createSelectionTracker(
    useSparseArray: Boolean,
    selectionMode: Int,
    keySelector: (Any?) -> Any?,
): MultiSelect<Any?> {
    // Selection mode 1 without a sparse array uses SingleSelectionList; every other combination
    // uses BoundedList.
    val boundedList = if (selectionMode == 1 && !useSparseArray) {
        SingleSelectionList.createEmpty()
    } else {
        BoundedList.create(selectionMode)
    }
    // Keys are resolved by an ItemKeyIndex built over this list with keySelector.
    return MultiSelectController(
        boundedList,
        this,
        useSparseArray,
        ItemKeyIndex(this, false, keySelector)
    )
}

/**
 * Like createSelectionTracker, but with a caller-supplied key source and BoundedList storage in
 * every mode, including mode 1.
 */
fun RecyclerView.createSelectionTrackerFor(
    useSparseArray: Boolean,
    selectionMode: Int,
    itemKeyProvider: IndexedSource,
): MultiSelect<Any?> {
    return MultiSelectController(
        BoundedList.create(selectionMode),
        this,
        useSparseArray,
        itemKeyProvider
    )
}

fun RecyclerView.whenScrolledBeyond(
    countFromItemsEnd: Int = 10,
    oneShot: Boolean = true,
    action: () -> Unit,
) {
    // Records whether the scroll listener is already added; the same flag object is handed to the
    // attach listener.
    val attached = Ref.BooleanRef()
    val scrollListener = InfiniteScrollListener(
        1,
        countFromItemsEnd,
        action,
        oneShot
    )
    // A view that is already attached gets the scroll listener now, because its attach callback
    // fires only on a later attach.
    if (ViewCompat.isAttachedToWindow(this)) {
        addOnScrollListener(scrollListener)
        attached.element = true
    }
    addOnAttachStateChangeListener(
        RecyclerScrollAttachListener(
            scrollListener,
            attached
        )
    )
}

/** Scrolls to the first item. */
fun RecyclerView.scrollToTop() {
    scrollToPosition(0)
}

/** Scrolls to the last item, if there is any. */
fun RecyclerView.scrollToLast() {
    // With no layout manager, or no items, the count is 0 and nothing scrolls.
    val count = layoutManager?.itemCount ?: 0
    if (count > 0) scrollToPosition(count - 1)
}

/** Adds a divider decoration and returns it. */
fun RecyclerView.addDivider(
    divider: Drawable = ContextCompat.getDrawable(context, DrawableRes.list_divider)!!,
    flags: Int = DividerItemDecoration.DividerFlags.middleOnly,
): RecyclerView.ItemDecoration {
    val decoration = DividerItemDecoration(divider, flags)
    addItemDecoration(decoration)
    return decoration
}

/** Adds a spacing decoration, converting [dp] to pixels. */
fun RecyclerView.addSpacingDp(dp: Int) {
    // For example, 3 dp at density 2.625 gives 7.875, rounded to 8 px.
    val px = (dp * resources.displayMetrics.density).roundToInt()
    addItemDecoration(SpacingItemDecoration2(px))
}

/** Adds a padding decoration of [px] pixels. */
fun RecyclerView.addPadding(px: Int) {
    addItemDecoration(SpacingItemDecoration(px))
}

/** Adds a padding decoration, converting [dp] to pixels. */
fun RecyclerView.addPaddingDp(dp: Int) {
    // Uses SpacingItemDecoration, where addSpacingDp uses SpacingItemDecoration2.
    val px = (dp * resources.displayMetrics.density).roundToInt()
    addItemDecoration(SpacingItemDecoration(px))
}

/** A flexbox layout manager for this list, scrolling as [scrollControl] allows. */
fun RecyclerView.buildFlex(scrollControl: pl.fenrira.core.ui.interfaces.ToggleState): com.google.android.flexbox.FlexboxLayoutManager =
    `RecyclerViewKt$buildFlex$1`(scrollControl, context)
