/*
 * Each pager has at most one instance, held in a weak map so that a dropped pager can still be
 * garbage-collected. Page changes and a new titleProvider both set the toolbar title through
 * onPageSelected.
 */
package app.appbar

import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import java.util.WeakHashMap

/** While attached, puts the title of the pager's current page into the toolbar. */
class ToolbarPagerTitle private constructor(
    private val toolbar: Toolbar,
    private val pager: ViewPager2,
) : ViewPager2.OnPageChangeCallback() {

    interface TitleProvider {
        fun getTitle(position: Int): String?
    }

    var titleProvider: TitleProvider? = null
        set(value) {
            field = value
            // The new provider is applied to the current page straight away instead of waiting for
            // the next swipe; a null provider clears the title.
            onPageSelected(pager.currentItem)
        }

    override fun onPageSelected(position: Int) {
        toolbar.title = titleProvider?.getTitle(position)
    }

    companion object {
        private val attached = WeakHashMap<ViewPager2, ToolbarPagerTitle>()

        @JvmStatic
        fun attach(toolbar: Toolbar, pager: ViewPager2): ToolbarPagerTitle {
            // Unregistering the previous instance keeps two callbacks from writing to the same
            // toolbar.
            detach(pager)
            return ToolbarPagerTitle(toolbar, pager).also {
                attached[pager] = it
                pager.registerOnPageChangeCallback(it)
            }
        }

        @JvmStatic
        fun detach(pager: ViewPager2) {
            attached.remove(pager)?.let { pager.unregisterOnPageChangeCallback(it) }
        }
    }
}
