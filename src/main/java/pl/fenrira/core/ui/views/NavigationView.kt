package pl.fenrira.core.ui.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.annotation.MenuRes
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.res.getResourceIdOrThrow
import androidx.core.graphics.drawable.DrawableCompat
import androidx.customview.view.AbsSavedState
import pl.fenrira.core.R.styleable as ReactionStyleIds
import pl.fenrira.core.ui.interfaces.BaseMenuAdapter
import kotlin.math.roundToInt

class NavigationView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

	private val itemClickListener = ItemClickListener()
	private val menuAdapter = MenuAdapter(this)
	private val reselectedCallbacks by lazy { ArrayList<OnNavigationItemReselectedListener>(2) }
	private val selectedCallbacks by lazy { ArrayList<OnNavigationItemSelectedListener>(2) }

	var itemBackground: Drawable? = null
		set(value) {
			// Mutated so later style changes do not leak into other users of the same drawable.
			field = value?.mutate()
			updateItemStyles()
		}

	/**
	 * -1 means no item is selected; the previous item loses its selected state before the new one
	 * gains it.
	 */
	var selectedItemId: Int = -1
		set(value) {
			val oldSelectedItem = field
			if (oldSelectedItem != -1) {
				(menuAdapter.findMenuItemView(oldSelectedItem) as MenuItemView?)?.isSelected = false
			}
			if (value != -1) {
				(menuAdapter.findMenuItemView(value) as MenuItemView?)?.isSelected = true
			}
			field = value
		}

	var previousItemId = -1

	val menu: Menu
		get() = menuAdapter.menu

	init {
		applyAttributes(attrs)
	}

	private fun applyAttributes(attrs: AttributeSet?) {
		if (attrs != null) {
			val typedArray = context.obtainStyledAttributes(attrs, ReactionStyleIds.NavigationView)
			if (typedArray.hasValue(ReactionStyleIds.NavigationView_itemBackground)) {
				itemBackground = typedArray.getDrawable(ReactionStyleIds.NavigationView_itemBackground)
			}
			if (typedArray.hasValue(ReactionStyleIds.NavigationView_menu)) {
				// Inflating the menu here runs after itemBackground, so item views are created
				// once the background is known.
				setMenu(typedArray.getResourceIdOrThrow(ReactionStyleIds.NavigationView_menu))
			}
			typedArray.recycle()
		}
	}

	private fun applyItemStyle(itemView: MenuItemView) {
		// Each item gets its own copy from the constant state, because one drawable instance
		// cannot back several views.
		itemView.background = itemBackground?.constantState?.newDrawable()
		val density = resources.displayMetrics.density
		// Padding is given in dp; at density 2.0 it becomes 52 px left and right and 12 px top and
		// bottom.
		itemView.setInsidePadding(
			(26f * density).roundToInt(),
			(6f * density).roundToInt(),
			(26f * density).roundToInt(),
			(6f * density).roundToInt()
		)
	}

	private fun updateItemStyles() {
		menuAdapter.menu.apply {
			repeat(size()) { position ->
				val menuItem = getItem(position)
				(menuAdapter.findMenuItemView(menuItem.itemId) as MenuItemView?)?.let {
					applyItemStyle(it)
				}
			}
		}
	}

	private fun dispatchReselected(menuItem: MenuItem) {
		reselectedCallbacks.forEach { it.onNavigationItemReselected(menuItem) }
	}

	private fun dispatchSelected(menuItem: MenuItem): Boolean {
		// Every callback is notified, even after one has already handled the item.
		var handled = false
		selectedCallbacks.forEach {
			if (it.onNavigationItemSelected(menuItem)) {
				handled = true
			}
		}
		return handled
	}

	/**
	 * @return The menu view within this navigation view with the given argument [id].
	 */
	fun getMenuItemView(id: Int): MenuItemView? {
		return menuAdapter.findMenuItemView(id) as MenuItemView?
	}

	/**
	 * Clears all callbacks within this navigation view.
	 */
	fun clearCallbacks() {
		selectedCallbacks.clear()
		reselectedCallbacks.clear()
	}

	override fun onRestoreInstanceState(viewState: Parcelable?) {
		if (viewState is SavedState) {
			// Restoring through the setter also updates the selected flag on the matching item
			// view.
			selectedItemId = viewState.selectedId
			previousItemId = viewState.previousId
			super.onRestoreInstanceState(viewState.superState)
		} else {
			super.onRestoreInstanceState(viewState)
		}
	}

	override fun onSaveInstanceState(): Parcelable {
		// AbsSavedState needs a non-null super state, so a null from the parent would throw here.
		return SavedState(super.onSaveInstanceState()!!).apply {
			selectedId = selectedItemId
			previousId = previousItemId
		}
	}

	/**
	 * Adds the [callback] method to be notified after the selected navigation item is selected again.
	 */
	fun addOnNavigationItemReselectedListener(callback: OnNavigationItemReselectedListener) {
		reselectedCallbacks += callback
	}

	/**
	 * Adds the [callback] method to be notified after the selected navigation item is selected.
	 */
	fun addOnNavigationItemSelectedListener(callback: OnNavigationItemSelectedListener) {
		selectedCallbacks += callback
	}

	/**
	 * Removes the [callback] method from receiving item reselected callbacks.
	 */
	fun removeOnNavigationItemReselectedListener(callback: OnNavigationItemReselectedListener) {
		reselectedCallbacks -= callback
	}

	/**
	 * Removes the [callback] method from receiving item selected callbacks.
	 */
	fun removeOnNavigationItemSelectedListener(callback: OnNavigationItemSelectedListener) {
		selectedCallbacks -= callback
	}

	/**
	 * Sets the menu resource with the given [menuRes] to use for the navigation view.
	 */
	fun setMenu(@MenuRes menuRes: Int) {
		menuAdapter.inflateMenu(menuRes)
	}

	/**
	 * Sets the [counter] text to the navigation item menu matching the given [id].
	 */
	fun setItemCounter(id: Int, counter: Int) {
		val menuItem = menuAdapter.findMenuItemView(id) as MenuItemView?
		if (menuItem != null && menuItem.counter != counter) {
			menuItem.counter = counter
		}
	}

	private inner class ItemClickListener : View.OnClickListener {
		override fun onClick(view: View) {
			if (view is MenuItemView) {
				val menuItem = view.menuTag as MenuItem
				// Tapping the current item only dispatches a reselect and leaves both ids
				// unchanged.
				if (selectedItemId == view.id) {
					dispatchReselected(menuItem)
				} else {
					previousItemId = selectedItemId
					// Items that are not checkable are still dispatched, but the selection does
					// not move to them.
					if (menuItem.isCheckable) {
						selectedItemId = view.id
					}
					// When a callback reports the item as handled, the selection is rolled back to
					// the item that was selected before.
					if (dispatchSelected(menuItem)) {
						selectedItemId = previousItemId
					}
				}
			}
		}
	}

	/**
	 * Interface definition for callbacks to be invoked when the navigation item becomes reselected.
	 */
	fun interface OnNavigationItemReselectedListener {
		/**
		 * Called by [NavigationView] when the currently selected item is selected.
		 *
		 * @param item The item that was reselected.
		 */
		fun onNavigationItemReselected(item: MenuItem)
	}

	/**
	 * Interface definition for callbacks to be invoked when the navigation item becomes selected.
	 */
	fun interface OnNavigationItemSelectedListener {
		/**
		 * Called by [NavigationView] when a navigation item becomes selected.
		 *
		 * @param item The item that was selected.
		 */
		fun onNavigationItemSelected(item: MenuItem): Boolean
	}

	private inner class MenuAdapter(root: LinearLayoutCompat) : BaseMenuAdapter(root) {

		override fun createItemView(menuItem: MenuItem): MenuItemView {
			return MenuItemView(this@NavigationView.context).apply {
				id = menuItem.itemId
				menuTag = menuItem
				icon = menuItem.icon?.mutate()?.let(DrawableCompat::wrap)
				setHeader(menuItem.title.toString())
				setOnClickListener(itemClickListener)
				applyItemStyle(this)
			}
		}
	}

	private class SavedState : AbsSavedState {
		var selectedId = -1
		var previousId = -1

		/**
		 * Called by [super] methods to persist the states.
		 *
		 * @param superState Use as the base parcelable value for the saved state.
		 */
		constructor(superState: Parcelable) : super(superState)

		/**
		 * Called by [CREATOR] to restore the states.
		 *
		 * @param parcel Use as the parcelable data for the saved state.
		 */
		constructor(parcel: Parcel) : super(parcel) {
			// Read order must match the write order in writeToParcel.
			selectedId = parcel.readInt()
			previousId = parcel.readInt()
		}

		override fun writeToParcel(parcel: Parcel, flags: Int) {
			super.writeToParcel(parcel, flags)
			parcel.writeInt(selectedId)
			parcel.writeInt(previousId)
		}

		override fun describeContents() = 0

		companion object CREATOR : Parcelable.Creator<SavedState> {
			override fun createFromParcel(parcel: Parcel) = SavedState(parcel)

			override fun newArray(size: Int) = arrayOfNulls<SavedState>(size)
		}
	}
}
