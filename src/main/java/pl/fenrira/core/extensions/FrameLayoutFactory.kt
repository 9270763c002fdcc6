/*
 * Builds a FrameLayout with a freshly generated id, then runs the builder lambda, which may read
 * or replace that id; createFrameLayoutIn borrows a view's context without adding the layout to
 * it.
 */
package pl.fenrira.core.extensions

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat

fun createFrameLayout(
	context: Context,
	builderAction: FrameLayout.() -> Unit,
) = FrameLayout(context, null, 0).apply {
	id = ViewCompat.generateViewId()
	builderAction()
}


fun View.createFrameLayoutIn(
	builderAction: FrameLayout.() -> Unit,
)  = createFrameLayout(context, builderAction)
