package pl.fenrira.core.extensions

import android.view.View
import androidx.databinding.ViewStubProxy
import androidx.lifecycle.LifecycleOwner

/**
 * Sets a visibility as a boolean to a ViewStub inflating it if visibility is true and not set yet.
 * @param visibility A visibility as a boolean
 * @param lifecycleOwner The LifecycleOwner associated with the binding Class
 */
fun ViewStubProxy.setBindingVisibility(visibility: Boolean, lifecycleOwner: LifecycleOwner? = null) {
    when {
        // change visibility to true and set it if not set yet
        visibility -> {
            if (!isInflated) {
                // Inflating makes the stub view visible, so no explicit visibility change is
                // needed on first show.
                viewStub?.inflate()
                binding?.setLifecycleOwner(lifecycleOwner)
            } else {
                root.visibility = View.VISIBLE
            }

        }
        // change visibility to false only if it has been inflated
        isInflated -> root.visibility = View.GONE
        else -> Unit
    }
}
