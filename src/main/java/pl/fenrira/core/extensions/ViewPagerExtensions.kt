/*
 * Queues a page change on the ViewPager2's message queue instead of switching pages at once.
 */
package pl.fenrira.core.extensions

import androidx.viewpager2.widget.ViewPager2

fun ViewPager2.postSetCurrentItem(item: Int, smoothScroll: Boolean) =
    post(ViewPagerPageRunnable(this, item, smoothScroll))
