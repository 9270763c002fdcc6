/*
 * Reads a device identifier only after a runtime permission request hosted in a PermissionFragment
 * added without a container. While the lifecycle handle is active, a fragment carrying the
 * permission list is added, and a fragment lifecycle callback completes the scope job once that
 * fragment is created. authenticate waits for that job, awaits the permission result through the
 * fragment, asks the subclass for the identifier and caches it. Disposal removes the fragment,
 * cancels the job and clears the fragment reference.
 */
package pl.fenrira.core.feature.auth.common.data

import android.app.Activity.RESULT_OK
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import app.profile.PermissionFragment
import auth2.AuthenticatorSource
import device.DeviceId as AuthResult
import device.DeviceIdType as AuthType
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withTimeoutOrNull
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.whenCreated
import pl.fenrira.core.utils.awaitPermissions
import pl.fenrira.core.utils.interfaces.Disposable

abstract class PermissionAuthProvider(
    private val key: AuthType,
    fm: FragmentManager,
    lifecycleOwner: LifecycleOwner,
    perms: List<String>
) : AuthenticatorSource {

    private val fragmentManager = fm
    private val permissions = perms
    private var fragment: PermissionFragment? = null
    /**
     * Set only after a successful read; later calls return it without touching the fragment.
     */
    private var identifier: String? = null
    /**
     * Serves as a one-shot signal that the fragment exists, not as a coroutine scope.
     */
    private val scope = SupervisorJob()

    init {
        observeLifecycle(lifecycleOwner)
    }

    private fun observeLifecycle(lifecycleOwner: LifecycleOwner) {

        lifecycleOwner.disposableHandle {

            val fragment = PermissionFragment::class.java.newInstance()
            val builder = PermissionFragment.Builder::class.java.newInstance()
            builder.suppressOnCreate = true
            builder.permissions = permissions
            fragment.arguments = builder.toBundle()

            this@PermissionAuthProvider.fragment = fragment

            whenCreated {

                // Completes the job when the callback fires for this provider's permission fragment
                val listener = object : FragmentManager.FragmentLifecycleCallbacks() {

                    override fun onFragmentCreated(
                        fm: FragmentManager,
                        f: Fragment,
                        bundle: Bundle?
                    ) {

                        // Fragments are matched by equal permission lists, not by identity;
                        // unregistering stops further callbacks.
                        if ((f as? PermissionFragment)?.permissions == permissions) {
                            scope.complete()
                            fm.unregisterFragmentLifecycleCallbacks(this)
                        }
                    }
                }

                // Registered before the commit so this fragment's creation is not missed; false
                // excludes nested fragment managers.
                fragmentManager.registerFragmentLifecycleCallbacks(listener, false)

                fragmentManager.beginTransaction().apply {
                    // The tag includes the key, so each provider type gets its own tag.
                    add(fragment, "perms_for_$key")
                    disallowAddToBackStack()
                }.commit()

                object : Disposable {
                    override fun onDispose() {
                        fragmentManager.unregisterFragmentLifecycleCallbacks(listener)
                        removeFragment(fragment)
                    }
                }
            }

            object : Disposable {
                override fun onDispose() {
                    // Cancelling ends a pending join, and with the fragment cleared authenticate
                    // stops at its fragment check.
                    scope.cancel()
                    this@PermissionAuthProvider.fragment = null
                }
            }
        }
    }

    private fun removeFragment(fragment: PermissionFragment) {
        try {
            fragmentManager.beginTransaction()
                .remove(fragment)
                .commit()
        } catch(e: IllegalStateException) {
            // A commit after state is saved throws; the error is only printed so disposal goes on.
            e.printStackTrace()
        }
    }

    override suspend fun authenticate(): AuthResult? {
        this.identifier?.let { return AuthResult(key, it) }
        // withTimeoutOrNull gives null after 5000 ms without fragment creation, which makes
        // authenticate return null.
        withTimeoutOrNull(5000) {
            scope.join()
        } ?: return null
        val fragment = fragment ?: return null
        val ctx = fragment.requireContext()
        val res = awaitPermissions(fragment)
        // Any result other than RESULT_OK returns null and caches nothing.
        if (res != RESULT_OK) return null
        val id = readIdentifier(ctx) ?: return null
        this.identifier = id
        return AuthResult(key, id)
    }

    protected abstract fun readIdentifier(ctx: Context): String?
}
