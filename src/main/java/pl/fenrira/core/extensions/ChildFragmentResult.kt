package pl.fenrira.core.extensions

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Shows [child] in this fragment's child fragment manager under [requestKey] and suspends until
 * the child sets a fragment result for that key; a child closed without a result gives an empty
 * bundle.
 */
suspend fun Fragment.showChildFragmentAwait(child: Fragment, requestKey: String): Bundle =
    suspendCancellableCoroutine { cont ->
        val manager = childFragmentManager
        val closeObserver = object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                if (cont.isActive) cont.resume(Bundle())
            }
        }
        manager.setFragmentResultListener(requestKey, this) { _, result ->
            manager.clearFragmentResultListener(requestKey)
            child.lifecycle.removeObserver(closeObserver)
            if (cont.isActive) cont.resume(result)
        }
        cont.invokeOnCancellation {
            manager.clearFragmentResultListener(requestKey)
            child.lifecycle.removeObserver(closeObserver)
        }
        if (child is DialogFragment) child.show(manager, requestKey)
        else manager.beginTransaction().add(child, requestKey).commit()
        child.lifecycle.addObserver(closeObserver)
    }
