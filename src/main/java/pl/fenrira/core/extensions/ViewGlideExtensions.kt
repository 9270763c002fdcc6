/*
 * View helpers that clear Glide requests across a view hierarchy, search a ViewGroup for a
 * descendant of a given class and inflate a layout into a group.
 */
package pl.fenrira.core.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import kotlin.reflect.KClass
import pl.fenrira.core.utils.ViewFinder

fun View.clearRequests(request: RequestManager = Glide.with(this), recursive: Boolean = true) {
    when(this) {
        is ViewGroup -> {
            // For a ViewGroup only its children are cleared, never the group itself. The recursive
            // mode walks every level, the non-recursive mode clears direct children only, and an
            // empty group clears nothing.
            for(i in 0..(childCount - 1)) {
                val view = getChildAt(i)
                if(recursive) {
                    view.clearRequests(request, recursive)
                }
                else {
                    request.clear(view)
                }
            }
        }
        else -> {
            request.clear(this)
        }
    }
}
fun ViewGroup.findChildOfClass(clazz: KClass<out View>): View? {
    return ViewFinder.findViewByKClass(this, clazz)
}

fun ViewGroup.inflateView(@LayoutRes layoutRes: Int, attachToParent: Boolean = false): View {
    // With attachToParent false, the group only supplies layout params, and the inflated root is
    // returned without being attached.
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToParent)
}
