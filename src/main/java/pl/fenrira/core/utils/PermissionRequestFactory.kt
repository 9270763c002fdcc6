/*
 * Attaches a PermissionFragment, without a container view, to a fragment manager as a permission
 * request handle, then suspends until that handle reports a result. fromFragment and fromActivity
 * choose a lifecycle owner and a fragment manager. attachRequest reuses or adds the fragment under
 * a tag built from the permission list. awaitPermissions registers listeners, starts the request
 * and turns the first callback into an Int code, and a handle must be created before it is
 * awaited.
 */
package pl.fenrira.core.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.suspendCancellableCoroutine
import app.profile.PermissionFragment
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.toInt
import pl.fenrira.core.utils.interfaces.Disposable2
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume

fun Fragment.fromFragment(
    permissions: List<String>,
    suppressOnCreate: Boolean,
): SearchController {
    // Before the view exists, viewLifecycleOwner would throw, so the fragment itself scopes the
    // request; after that, the view lifecycle is used.
    val scoping = if (view === null) this else viewLifecycleOwner
    return attachRequest(
        scoping,
        childFragmentManager,
        permissions,
        suppressOnCreate
    )
}

fun FragmentActivity.fromActivity(
    permissions: List<String>,
    suppressOnCreate: Boolean,
): SearchController {
    return attachRequest(
        this,
        supportFragmentManager,
        permissions,
        suppressOnCreate
    )
}

private fun attachRequest(
    validator: LifecycleOwner,
    fragmentManager: FragmentManager,
    permissions: List<String>,
    suppressOnCreate: Boolean,
): SearchController {
    // The same permissions in the same order give the same tag, so a repeated call returns the
    // fragment already added instead of adding a second one.
    val tag = buildRequestTag(permissions)
    val existingFragment = fragmentManager.findFragmentByTag(tag)
    if (existingFragment is SearchController) return existingFragment
    val newFragment = PermissionFragment().apply {
        arguments = PermissionFragment.Builder().apply {
            this.permissions = permissions
            this.suppressOnCreate = suppressOnCreate
        }.toBundle()
    }
    // The block adds the fragment and returns a Disposable2 whose onDispose removes it again.
    // commitAllowingStateLoss lets both commits go through even after state has been saved.
    validator.disposableHandle {
        val transaction = fragmentManager.beginTransaction()
        transaction.add(newFragment, tag)
        transaction.setReorderingAllowed(true)
        transaction.commitAllowingStateLoss()
        object : Disposable2 {
            override fun onDispose() {
                try {
                    val removal = fragmentManager.beginTransaction()
                    removal.remove(newFragment)
                    removal.commitAllowingStateLoss()
                } catch (e: Exception) {
                    // Coroutine cancellation is rethrown; any other failure during removal is
                    // swallowed.
                    if (e is CancellationException) throw e
                }
            }
        }
    }
    return newFragment
}

suspend fun awaitPermissions(
    requestHandle: SearchController,
): Int {
    // Resumes with -1 on completion, 4 or 6 from the per-permission callbacks,
    // or 2 combined with the granted flag once all results arrive
    val result = suspendCancellableCoroutine<Int> {
        // The isActive checks let only the first callback resume the continuation, and any later
        // callbacks are ignored.
        requestHandle.addCompletionListener(object: SearchController.CompletionListener {
            override fun onComplete() {
                if (it.isActive) it.resume(-1)
            }
        })
        requestHandle.setResultListener(object: SearchController.ResultListener {
            override fun onResults(perms: List<String>, allGranted: Boolean) {
                if (it.isActive) it.resume(allGranted.toInt() or 2)
            }

            // Each per-permission check answers false, whatever code it resumes with.
            override fun isAllowed(perm: String): Boolean {
                if (it.isActive) it.resume(4)
                return false
            }

            override fun isBlocked(perm: String): Boolean {
                if (it.isActive) it.resume(6)
                return false
            }
        })
        // Clearing both listeners means the handle stops reporting into a continuation that was
        // cancelled.
        it.invokeOnCancellation {
            requestHandle.addCompletionListener(null)
            requestHandle.setResultListener(null)
        }
        // request() runs only after both listeners and the cancellation handler are in place, so
        // no callback arrives before they are set.
        requestHandle.request()
    }
    // These run only after a normal resume; on cancellation the suspend call throws and the
    // cancellation handler clears the listeners.
    requestHandle.addCompletionListener(null)
    requestHandle.setResultListener(null)
    return result
}

/**
 * For ["A", "B"] this gives permission_handle[A,B], and an empty list gives permission_handle[].
 */
private fun buildRequestTag(permission: List<String>) = buildString {
    append("permission_handle[")
    permission.forEachIndexed { index, s ->
        if (index == 0) append(s)
        else append(',').append(s)
    }
    append(']')
}

/** The factory by the name its callers use: create attaches a request handle, request awaits its result code. */
object PermissionRequestFactory {
    /**
     * optionalPartialResults is passed through as suppressOnCreate.
     */
    fun create(fragment: Fragment, permissions: List<String>, optionalPartialResults: Boolean): SearchController =
        fragment.fromFragment(permissions, optionalPartialResults)

    suspend fun request(requestHandle: SearchController): Int = awaitPermissions(requestHandle)
}
