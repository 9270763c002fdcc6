/*
 * Wraps an app bar view as a BaseViewController and shows or hides it through a
 * HideOnScrollBehavior looked up from the view. If the view is not yet laid out when constructed,
 * a listener that removes itself on first call defers the lookup to the first layout pass. Until
 * the lookup succeeds, behavior stays null, so hide and show do nothing and isShown reports false.
 */
package app.chat

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import app.appbar.BaseViewController
import pl.renlabex.app.ui.behaviors.HideOnScrollBehavior

class AppBarVisibilityController(appBar: View) : BaseViewController {
    override val view: View = appBar
    var attached = false

    val isSkeletonActive: Boolean
        get() = enabled

    var behavior: CoordinatorLayout.Behavior<*>? = null

    private var enabled = true

    init {
        if (ViewCompat.isLaidOut(appBar)) {
            attachBehavior(appBar)
        } else {
            appBar.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view.removeOnLayoutChangeListener(this)
                    attachBehavior(view)
                }
            })
        }
    }

    private fun attachBehavior(view: View) {
        // Set before the lookup, so it is true even when HideOnScrollBehavior.from throws;
        // runCatching swallows that failure and behavior then stays null.
        attached = true
        runCatching {
            behavior = HideOnScrollBehavior.from(view).apply {
                enableAutoHide(isSkeletonActive)
            }
        }
    }

    override fun hide() {
        (behavior as? HideOnScrollBehavior<*>)?.setState(4)
    }

    override val isShown: Boolean
        get() = (behavior as? HideOnScrollBehavior<*>)?.isShown ?: false

    override fun show() {
        (behavior as? HideOnScrollBehavior<*>)?.setState(2)
    }
}
