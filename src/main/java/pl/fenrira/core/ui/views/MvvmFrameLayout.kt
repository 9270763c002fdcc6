/*
 * Gives ViewModel-backed frame layouts a per-id view cache and observer setup. Subclasses supply
 * viewModel and find children through findView. On attach, the lifecycle owner found in the view
 * tree is handed to attachObserver. On detach, the cache is emptied, so the next attach looks the
 * views up again.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.findViewTreeLifecycleOwner
import pl.fenrira.core.ui.interfaces.LifecycleObserverHost

abstract class MvvmFrameLayout<VM : ViewModel> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
), LifecycleObserverHost {
    abstract val viewModel: VM

    /**
     * Storage for references to found views.
     */
    private val viewCache = hashMapOf<Int, View>()

    /**
     * Returns the view stored for id and stores newValue only on the first call. The cast is
     * unchecked, so asking for the wrong type fails where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun <V : View> findView(@IdRes id: Int, newValue: V = findViewById<V>(id) as V): V {
        return viewCache.getOrPut(id) { newValue } as V
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // If no lifecycle owner is found in the tree, this attach passes nothing to
        // attachObserver.
        val lifeCycleOwner = findViewTreeLifecycleOwner() ?: return
        attachObserver(lifeCycleOwner)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewCache.clear()
    }
}
