/*
 * Builds a row of ActionBarItemView items from a menu resource through ItemViewFactory, styles
 * each one from this view's appearance properties and tracks which item is selected. Every styling
 * setter calls refreshItemViews, which runs styleItem again on each existing item view, so the
 * properties can be set before or after the menu is inflated. Clicks go through ItemClickListener.
 * Tapping the selected item notifies the reselected listeners. Tapping another item moves the
 * selection and notifies the selected listeners, and if any of them returns true the previous item
 * is selected again. selectedItemId and previousItemId are kept across state saves in SavedState.
 */
package pl.fenrira.core.ui.views

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.getResourceIdOrThrow
import androidx.core.graphics.drawable.DrawableCompat
import androidx.customview.view.AbsSavedState
import app.resources.R
import pl.fenrira.core.extensions.activity
import pl.fenrira.core.ui.interfaces.BaseItemViewFactory
import java.lang.ref.WeakReference

class BottomNavigationView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): LinearLayoutCompat(context, attrs, defStyleAttr) {
    /**
     * Each constant maps to an integer read from the labelVisible attribute; SELECTED shows a
     * label only on the currently selected item.
     */
    enum class LabelVisibility(val value: Int) {
        VISIBLE(0),
        INVISIBLE(1),
        SELECTED(2);

        companion object {
            /**
             * Searches the constants one by one, so any value other than 0, 1 or 2 throws instead
             * of falling back to a default.
             */
            fun fromValue(value: Int): LabelVisibility {
                values().forEach {
                    if (it.value == value) {
                        return it
                    }
                }

                throw IllegalArgumentException("Unknown visibility state")
            }
        }
    }

    /**
     * Owns the inflated menu and the item views; menu, findItemView and refreshItemViews all read
     * from it.
     */
    private val itemViewFactory = ItemViewFactory()
    private val clickListener = ItemClickListener()
    /**
     * Each list is created on first access through its delegate, which includes a dispatch on
     * click; a capacity of 2 fits the pair that bindToActivity adds.
     */
    private val selectedCallbacksHolder = lazy { ArrayList<SelectedListener>(2) }
    private val reselectedCallbacksHolder = lazy { ArrayList<ReselectedListener>(2) }
    private val selectedCallbacks: ArrayList<SelectedListener> by selectedCallbacksHolder
    private val reselectedCallbacks: ArrayList<ReselectedListener> by reselectedCallbacksHolder

    /**
     * Values read from XML are converted to pixels by getDimensionPixelSize, and styleItem applies
     * this as both the width and the height of each icon.
     */
    var itemIconSize = 50
            set(value) {
                field = value
                refreshItemViews()
            }

    var itemMinSize = 0
            set(value) {
                field = value
                refreshItemViews()
            }

    var labelSize = 0
            set(value) {
                field = value
                refreshItemViews()
            }

    var itemBackground: Drawable? = null
            set(value) {
                // The drawable is mutated once here; styleItem then gives each item its own
                // drawable created from its constant state.
                field = value?.mutate()
                refreshItemViews()
            }

    var labelVisible: LabelVisibility = LabelVisibility.VISIBLE
            set(value) {
                field = value
                refreshItemViews()
            }

    /**
     * Null clears the tint list on every icon rather than leaving the previous tint in place.
     */
    var itemTint: Int? = null
            set(value) {
                field = value
                refreshItemViews()
            }

    /**
     * -1 means no item is selected. The setter reads the old field before assigning, so it can
     * clear the label and selected state of the old item and apply them to the new one; ids with
     * no item view are skipped.
     */
    var selectedItemId: Int = -1
            set(value) {
                if (this.labelVisible == LabelVisibility.SELECTED) {
                    val previousValue = field
                    if (previousValue != -1) {
                        findItemView(previousValue)?.setHeaderVisible(false)
                    }

                    if (value != -1) {
                        findItemView(value)?.setHeaderVisible(true)
                    }
                }

                if (field != -1) {
                    findItemView(field)?.isSelected = false
                }
                field = value
                if (value != -1) {
                    findItemView(value)?.isSelected = true
                }
            }

    /**
     * Set by the click listener just before each selection change, and used to restore the
     * selection when a selected callback returns true.
     */
    var previousItemId: Int = -1

    val menu: Menu
            get() = itemViewFactory.menu()

    /**
     * Runs after the property initializers above, so the setters called by applyAttributes already
     * have itemViewFactory and the listener lists available.
     */
    init {
        applyAttributes(attrs)
    }

    /**
     * The styling attributes are applied before the menu is inflated, so item views are created
     * with the final values, and the activity binding is added last.
     */
    private fun applyAttributes(attrs: AttributeSet?) = attrs?.let {
        val a = context.obtainStyledAttributes(it, R.styleable.BottomNavigationView)

        if (a.hasValue(R.styleable.BottomNavigationView_itemIconTint)) {
            itemTint = a.getColor(R.styleable.BottomNavigationView_itemIconTint, 0)
        }

        if (a.hasValue(R.styleable.BottomNavigationView_itemBackground)) {
            itemBackground = try {
                a.getDrawable(R.styleable.BottomNavigationView_itemBackground)
            }
            catch (ignored: Resources.NotFoundException) {
                // A background that cannot be resolved leaves the items without a background
                // instead of failing construction.
                null
            }
        }

        if (a.hasValue(R.styleable.BottomNavigationView_itemIconSize)) {
            itemIconSize = a.getDimensionPixelSize(R.styleable.BottomNavigationView_itemIconSize, 0)
        }

        if (a.hasValue(R.styleable.BottomNavigationView_itemMinSize)) {
            itemMinSize = a.getDimensionPixelSize(R.styleable.BottomNavigationView_itemMinSize, 0)
        }

        if (a.hasValue(R.styleable.BottomNavigationView_itemLabelSize)) {
            labelSize = a.getDimensionPixelSize(R.styleable.BottomNavigationView_itemLabelSize, 0)
        }

        if (a.hasValue(R.styleable.BottomNavigationView_labelVisible)) {
            // The hasValue guard means the -1 default is never passed to fromValue, but an unknown
            // integer in XML still throws.
            labelVisible = LabelVisibility.fromValue(a.getInt(R.styleable.BottomNavigationView_labelVisible, -1))
        }

        if (a.hasValue(R.styleable.BottomNavigationView_menu)) {
            setMenu(a.getResourceIdOrThrow(R.styleable.BottomNavigationView_menu))
        }

        // When true, item clicks are forwarded to the hosting activity's onMenuItemSelected.
        if (a.hasValue(R.styleable.BottomNavigationView_defaultNavHost) && a.getBoolean(R.styleable.BottomNavigationView_defaultNavHost, false)) {
            bindToActivity()
        }

        // Must come after every read from the typed array.
        a.recycle()
    }

    /**
     * Applies every appearance property to one item view; it is called when a view is created and
     * again for each view on every property change.
     */
    private fun styleItem(view: ActionBarItemView) {
        itemTint?.let {
            val iconDrawable = view.iconView.drawable
            DrawableCompat.setTint(iconDrawable, it)
        } ?: run {
            DrawableCompat.setTintList(view.iconView.drawable, null)
        }

        // Gives each item a separate drawable instance; if there is no background or no constant
        // state, the item gets no background.
        view.background = itemBackground?.constantState?.newDrawable()

        // Reuses the icon's existing layout params when present and only creates new ones when the
        // icon has none.
        view.iconView.apply {
            (layoutParams ?: LayoutParams(itemIconSize, itemIconSize)).let { layoutParams ->
                layoutParams.height = itemIconSize
                layoutParams.width = itemIconSize

                this.layoutParams = layoutParams
            }
        }

        view.containerView.apply {
            minimumWidth = itemMinSize
            minimumHeight = itemMinSize
        }

        // Comparing first avoids calling the selected setter when the state already matches.
        val checked = view.id == selectedItemId
        if (view.isSelected != checked) {
            view.isSelected = checked
        }

        when (labelVisible) {
            LabelVisibility.VISIBLE -> view.setHeaderVisible(true)
            LabelVisibility.INVISIBLE -> view.setHeaderVisible(false)
            LabelVisibility.SELECTED -> view.setHeaderVisible(view.id == selectedItemId)
        }
    }

    /**
     * Walks the menu items rather than the child views; a menu item with no matching view is
     * skipped.
     */
    private fun refreshItemViews() {
        menu.let {
            (0 until it.size()).forEach { index ->
                val item = it.getItem(index)
                itemViewFactory.findItemViewById<ActionBarItemView>(item.itemId)?.let { itemView ->
                    styleItem(itemView)
                }
            }
        }
    }

    /**
     * Returns null when no item view has this id.
     */
    fun findItemView(id: Int) = itemViewFactory.findItemViewById<ActionBarItemView>(id)

    /**
     * Stores both ids next to the superclass state.
     */
    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()!!
        return SavedState(superState).apply {
            selectedItemId = this@BottomNavigationView.selectedItemId
            previousItemId = this@BottomNavigationView.previousItemId
        }
    }

    /**
     * Restoring goes through the selectedItemId setter, so existing item views are marked; any
     * other Parcelable is passed straight to the superclass.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SavedState) {
            selectedItemId = state.selectedItemId
            previousItemId = state.previousItemId
            super.onRestoreInstanceState(state.superState)
        }
        else super.onRestoreInstanceState(state)
    }

    fun addReselectedCallback(callback: ReselectedListener) {
        reselectedCallbacks.add(callback)
    }

    fun addSelectedCallback(callback: SelectedListener) {
        selectedCallbacks.add(callback)
    }

    /**
     * Defaults to the activity extension of this view. A null activity does nothing and returns
     * null. The weak reference keeps the listeners from holding a strong reference to the
     * activity. The selected listener returns the activity's result, and true reverts the
     * selection. Each call adds another pair of listeners.
     */
    fun bindToActivity(activity: Activity? = this.activity) =
            activity?.let {
                val reference = WeakReference(activity)
                addSelectedCallback(object : SelectedListener {
                    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
                        val ctx = reference.get()
                        return if (ctx != null) ctx.onMenuItemSelected(0, menuItem) else false
                    }
                })
                addReselectedCallback(object : ReselectedListener {
                    override fun onNavigationItemReselected(menuItem: MenuItem) {
                        val ctx = reference.get()
                        ctx?.onMenuItemSelected(0, menuItem)
                    }
                })
            }

    /**
     * Item views are created and styled by the factory's createItemView.
     */
    fun setMenu(menuRes: Int) = itemViewFactory.inflateMenu(menuRes)

    fun removeReselectedCallback(callback: ReselectedListener) {
        reselectedCallbacks.remove(callback)
    }

    fun removeSelectedCallback(callback: SelectedListener) {
        selectedCallbacks.remove(callback)
    }

    /**
     * An id with no item view is ignored.
     */
    fun setItemCounter(id: Int, counter: Int, animated: Boolean?) {
        findItemView(id)?.let {
            // Without an explicit flag, animate only when the value changes
            val anim = animated ?: (it.counter != counter)
            it.setCounter(counter, anim)
        }
    }

    private fun dispatchReselected(menuItem: MenuItem) {
        reselectedCallbacks.forEach { it.onNavigationItemReselected(menuItem) }
    }

    /**
     * Every selected callback runs even after one returns true. The result is true if any of them
     * returned true, and false when there are none.
     */
    private fun dispatchSelected(menuItem: MenuItem): Boolean {
        var returnValue = false
        selectedCallbacks.forEach {
            if (it.onNavigationItemSelected(menuItem)) {
                returnValue = true
            }
        }
        return returnValue
    }



    /**
     * writeToParcel and the Parcel constructor must use the same order: selectedItemId, then
     * previousItemId.
     */
    private class SavedState : AbsSavedState {
        var selectedItemId: Int = -1
        var previousItemId: Int = -1

        /**
         * Named CREATOR so the class exposes the static creator field that Parcelable
         * unmarshalling looks up.
         */
        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(source: Parcel): SavedState = SavedState(source)

            override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)

        }

        constructor(superState: Parcelable) : super(superState) {}

        constructor(source: Parcel) : super(source) {
            selectedItemId = source.readInt()
            previousItemId = source.readInt()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeInt(selectedItemId)
            dest.writeInt(previousItemId)
        }

        override fun describeContents(): Int  = 0
    }

    /**
     * Example: item 1 is selected and checkable item 2 is tapped, so previousItemId becomes 1 and
     * selectedItemId becomes 2. If a callback returns true, selectedItemId goes back to 1. Tapping
     * an item that is not checkable clears the selection to -1.
     */
    private inner class ItemClickListener: OnClickListener {
        override fun onClick(v: View?) {
            if (v is ActionBarItemView) {
                // createItemView stores the menu item in the tag, so this cast holds for views
                // made by the factory.
                val menuItem = v.tag as MenuItem
                if (selectedItemId == v.id) {
                    dispatchReselected(menuItem)
                }
                else {
                    previousItemId = selectedItemId
                    selectedItemId = if (menuItem.isCheckable) v.id else -1

                    // A selected callback returning true reverts the selection to the previous item
                    if (dispatchSelected(menuItem)) {
                        selectedItemId = previousItemId
                    }
                }
            }
        }
    }

    /**
     * Creates one ActionBarItemView per menu item, using the item id as the view id so
     * findItemView and the click listener can map views back to items.
     */
    private inner class ItemViewFactory: BaseItemViewFactory<BottomNavigationView>(this) {
        override fun createItemView(menuItem: MenuItem): ActionBarItemView {
            val view = ActionBarItemView(host().context)
            val bottomView = this@BottomNavigationView

            view.id = menuItem.itemId
            view.tag = menuItem
            view.setHeader(menuItem.title.toString())
            // Every menu item must have an icon, or this throws. The wrapped, mutated copy lets
            // tinting one icon leave other users of the same drawable unchanged.
            view.iconView.setImageDrawable(DrawableCompat.wrap(menuItem.icon!!.mutate()))
            view.setCounterAnimated(true)
            view.setCounterRounded(true)

            view.setOnClickListener(bottomView.clickListener)
            // Styles the view at once so it matches the current properties without waiting for a
            // refresh.
            bottomView.styleItem(view)

            return view
        }
    }

    interface ReselectedListener {
        fun onNavigationItemReselected(menuItem: MenuItem)
    }

    /**
     * Returning true makes the view restore the previously selected item.
     */
    interface SelectedListener {
        fun onNavigationItemSelected(menuItem: MenuItem): Boolean
    }
}
