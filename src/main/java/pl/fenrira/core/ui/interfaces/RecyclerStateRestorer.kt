/*
 * Saves a RecyclerView's layout manager state when the view leaves the window and restores it when
 * the view comes back.
 */
package pl.fenrira.core.ui.interfaces

import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecyclerStateRestorer : View.OnAttachStateChangeListener {
    private var savedState: Parcelable? = null
    fun attachTo(recyclerView: RecyclerView) {
        recyclerView.addOnAttachStateChangeListener(this)
    }

    fun detachFrom(recyclerView: RecyclerView) {
        recyclerView.removeOnAttachStateChangeListener(this)
    }

    override fun onViewAttachedToWindow(v: View) {
        (v as RecyclerView).layoutManager?.onRestoreInstanceState(savedState)
        // Cleared so a saved state is applied only once.
        savedState = null
    }

    override fun onViewDetachedFromWindow(v: View) {
        // The listener unregisters itself here, so attachTo must be called again before
        // re-attachment, or the saved state is never restored.
        v.removeOnAttachStateChangeListener(this)
        savedState = (v as RecyclerView).layoutManager?.onSaveInstanceState()
    }
}
