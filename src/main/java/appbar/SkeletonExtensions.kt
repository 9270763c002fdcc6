/*
 * Extensions that forward to SkeletonHelper with the RecyclerView as first argument, for the
 * skeleton check and for showing itemCount rows of layoutId.
 */
package appbar

import androidx.recyclerview.widget.RecyclerView
import app.appbar.SkeletonHelper

/* Kotlin forms of SkeletonHelper's skeleton calls. */

val RecyclerView.isSkeleton: Boolean
    get() = SkeletonHelper.isSkeleton(this)

fun RecyclerView.showSkeleton(itemCount: Int, layoutId: Int) =
    SkeletonHelper.showSkeleton(this, itemCount, layoutId)
