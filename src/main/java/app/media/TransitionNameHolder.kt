package app.media

import android.view.View
import java.lang.ref.WeakReference

class TransitionNameHolder: Titled {
    /**
     * Both name and view sit behind a weak reference; the pair is also held strongly until clear()
     * is called, so the title and view stay readable until then.
     */
    private var transitionName: WeakReference<Pair<String, View>> = WeakReference(null)
    private var heldPair: Pair<String, View>? = null
    override fun getTitle(): String? {
        return transitionName.get()?.first
    }

    fun setTransitionView(view: View, transitionName: String) {
        // The new Pair is held strongly here until clear() is called.
        val pair = transitionName to view
        heldPair = pair
        this.transitionName = pair.let { WeakReference(it) }
    }

    fun clear() {
        heldPair = null
        transitionName.clear()
    }

    override fun getView(): View? = transitionName.get()?.second
}
