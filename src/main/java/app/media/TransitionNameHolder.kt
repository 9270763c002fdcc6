package app.media

import android.view.View
import java.lang.ref.WeakReference

class TransitionNameHolder: Titled {
    /**
     * Both name and view sit behind a weak reference, so the pair, and with it the title and view,
     * can be gone once nothing else holds it.
     */
    private var transitionName: WeakReference<Pair<String, View>> = WeakReference(null)
    override fun getTitle(): String? {
        return transitionName.get()?.first
    }

    fun setTransitionView(view: View, transitionName: String) {
        // The new Pair is held only weakly here, so it may be collected soon after this call.
        this.transitionName = (transitionName to view).let { WeakReference(it) }
    }

    fun clear() {
        transitionName.clear()
    }

    override fun getView(): View? = transitionName.get()?.second
}
