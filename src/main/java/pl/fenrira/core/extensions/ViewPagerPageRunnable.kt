/*
 * Wraps a ViewPager2 page change as a Runnable, applying the stored item and smooth-scroll flag
 * whenever it runs.
 */
package pl.fenrira.core.extensions

import androidx.viewpager2.widget.ViewPager2

internal class ViewPagerPageRunnable(
  private val viewPager2: ViewPager2,
  private val item: Int,
  private val smoothScroll: Boolean
) : Runnable {

  override fun run() {
    viewPager2.setCurrentItem(item, smoothScroll)
  }
}
