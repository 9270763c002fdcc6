/*
 * A LinearLayoutCompat that accepts at most one Header and one Content child, keeps the Header
 * first, and uses the expanded flag to mark the Header selected and show or hide the Content. The
 * isExpanded attribute is read during construction, before any child exists. So the value is first
 * applied when children arrive through addView, which calls refreshViews. That call also makes a
 * Header click call toggle. The flag is saved in SavedState and restored through the same setter,
 * so restoring updates the views.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.AbsSavedState
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.children
import androidx.core.view.get
import pl.fenrira.core.R.styleable as ReactionStyleIds

class ExpandableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayoutCompat(context, attrs, defStyle) {

    interface ExpandableListener{

    }

    class Header @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
    ) : FrameLayout(context, attrs, defStyle)

    class Content @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
    ) : FrameLayout(context, attrs, defStyle)

    /**
     * Views are touched only when the value actually changes. applyExpandedState receives the new
     * value as a parameter, so it does not matter that the field is assigned afterwards.
     */
    var expanded = false
        set(value) {
            if (field != value){
                applyExpandedState(value)
                field = value
            }
        }

    // Listener support is not implemented; the getter always returns null and the setter ignores the value
    var expandableListener: ExpandableListener?
        get() = null
        set(value) {

        }

    init {
        readAttributes(attrs)
    }

    /**
     * The Header always goes to index 0 and the Content to index 1, and refreshViews then syncs
     * both children with expanded.
     */
    override fun addView(child: View) {
        checkChildType(child)
        checkUniqueChild(child)
        if (child is Header) {
            super.addView(child, 0)
        } else {
            super.addView(child, 1)
        }
        refreshViews()
    }

    /**
     * The index argument is ignored and position is chosen by type, as in the single-argument
     * overload.
     */
    override fun addView(child: View, index: Int) {
        checkChildType(child)
        checkUniqueChild(child)
        if (child is Header) {
            super.addView(child, 0)
        } else {
            super.addView(child, 1)
        }
        refreshViews()
    }

    /**
     * minOf(1, childCount) lets the Content be added first. With no children, Content goes to
     * index 0. A later Header is inserted at 0, which shifts the Content to 1.
     */
    override fun addView(child: View, params: ViewGroup.LayoutParams) {
        checkChildType(child)
        checkUniqueChild(child)
        if (child is Header) {
            super.addView(child,0, params)
        } else {
            super.addView(child, minOf(1, childCount), params)
        }
        refreshViews()
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        checkChildType(child)
        checkUniqueChild(child)
        if (child is Header) {
            super.addView(child,0, params)
        } else {
            super.addView(child, minOf(1, childCount), params)
        }
        refreshViews()
    }

    /**
     * This overload rejects every call instead of placing the child.
     */
    override fun addView(child: View, width: Int, height: Int) {
        throw RuntimeException("Unsupported method")
    }

    /**
     * Only a SavedState is unpacked. Any other state goes straight to the superclass.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SavedState){
            super.onRestoreInstanceState(state.superState)
            expanded = state.expanded
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        return SavedState(super.onSaveInstanceState(), expanded)
    }

    fun toggle() {
        expanded = !expanded
    }

    /**
     * This is null when there is no second child or when that child is not a Content.
     */
    val content: Content?
        get() = if (childCount > 1)
            (this[1] as? Content)
        else
            null

    val header: Header?
        get() = if (childCount > 0)
            (this[0] as? Header)
        else
            null


    /**
     * writeToParcel writes superState first and then expanded as 1 or 0. createFromParcel reads
     * them back in that same order, so the two must change together.
     */
    private class SavedState(private val superState: Parcelable?, val expanded: Boolean) :
        AbsSavedState(superState) {

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(superState, flags)
            out.writeInt(if (expanded) 1 else 0)

        }

        class Creator : Parcelable.Creator<SavedState> {

            override fun createFromParcel(parcel: Parcel): SavedState {
                return SavedState(
                    parcel.readParcelable(SavedState::class.java.classLoader),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }

        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = Creator()
        }
    }

    /**
     * This limits children to the two nested types. Combined with checkUniqueChild, the layout can
     * hold at most two children.
     */
    private fun checkChildType(child: View) {
        if (child is Header || child is Content) Unit
        else
            throw IllegalArgumentException("View child must be ${Header::class.java} and/or ${Content::class.java}")
    }

    /**
     * This counts existing children of the same type. Adding a second Header or Content throws
     * before the view is attached.
     */
    private fun checkUniqueChild(child: View) {
        if (childCount > 0) {
            if (child is Header && children.filterIsInstance<Header>().count() > 0)
                throw IllegalArgumentException("Layout already has Header")

            if (child is Content && children.filterIsInstance<Content>().count() > 0)
                throw IllegalArgumentException("Layout already has Content")
        }
    }

    /**
     * This applies the same visibility and selection as refreshViews, but it does not reattach the
     * click listener.
     */
    private fun applyExpandedState(expanded: Boolean) {
        header?.isSelected = expanded
        content?.visibility = if (expanded) View.VISIBLE else View.GONE
    }

    /**
     * Without attrs, expanded keeps its default of false. The attribute also falls back to the
     * current value when it is unset.
     */
    private fun readAttributes(attrs: AttributeSet?) = attrs?.let {
        context.obtainStyledAttributes(attrs, ReactionStyleIds.ExpandableLayout).run {
            expanded = getBoolean(ReactionStyleIds.ExpandableLayout_isExpanded, expanded)
            recycle()
        }
    }

    private fun refreshViews() {
        updateHeader()
        updateContent()
    }

    private fun updateContent() = content?.apply {
        visibility = if (expanded) View.VISIBLE else View.GONE
    }

    /**
     * Each refresh replaces the Header's click listener with one that calls toggle.
     */
    private fun updateHeader() = header?.apply {
        isSelected = expanded
        setOnClickListener { toggle() }
    }
}
