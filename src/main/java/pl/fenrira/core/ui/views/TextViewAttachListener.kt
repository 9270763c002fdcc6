/*
 * Base listener that registers itself for a TextView's attach state when constructed and forwards
 * attach and detach to overridable hooks typed as TextView. Calling dispose unregisters it and
 * then runs onDispose.
 */
package pl.fenrira.core.ui.views

import android.view.View
import android.widget.TextView

abstract class TextViewAttachListener<V : TextView>(protected val view: V) : View.OnAttachStateChangeListener {
    private var detached = false

    init {
        view.addOnAttachStateChangeListener(this)
    }

    open fun onAttached(v: TextView) {}
    open fun onDetached(v: TextView) {}

    fun dispose() {
        detached = true
        view.removeOnAttachStateChangeListener(this)
        onDispose()
    }

    override fun onViewAttachedToWindow(v: View) {
        onAttached(v as TextView)
    }

    override fun onViewDetachedFromWindow(v: View) {
        onDetached(v as TextView)
    }

    abstract fun onDispose()
}
