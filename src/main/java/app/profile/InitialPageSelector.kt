/*
 * Callback that jumps a pager to a starting page without animation. A shared flag ensures this
 * happens once.
 */
package app.profile

import androidx.viewpager2.widget.ViewPager2
import kotlin.jvm.internal.Ref

class InitialPageSelector(
    private val selected: Ref.BooleanRef,
    private val initialPage: Int,
    private val pager: ViewPager2
) : (Int, Int) -> Unit {
    // Moves to the initial page only once
    fun selectInitialPage(x: Int, y: Int) {
        if (!selected.element) {
            // A page of 0 or less leaves the flag unset, so it is checked again on every call. For
            // example, with initialPage 2 the pager moves once and never again.
            if (initialPage > 0) {
                selected.element = true
                pager.setCurrentItem(initialPage, false)
            }
        }
    }

    /**
     * Both arguments are ignored.
     */
    override fun invoke(x: Int, y: Int) {
        selectInitialPage(x, y)
    }
}
