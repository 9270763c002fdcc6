/*
 * Requests a fixed list of runtime permissions and reports the outcome through the
 * SearchController listeners. The permissions live in the fragment arguments, written by
 * Builder.toBundle and parsed again with Builder.fromBundle wherever they are needed. onCreate
 * registers the multiple-permission launcher and replays any request queued before that. Both the
 * launcher result and onStart end in grantedListener when nothing is missing, and in
 * rationaleListener with the missing list otherwise.
 */
package app.profile

import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import kotlin.properties.Delegates
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.ui.interfaces.BundleConvertible
import pl.fenrira.core.utils.RunOnce
import pl.fenrira.core.utils.SearchController
import pl.fenrira.core.utils.SearchController.CompletionListener
import pl.fenrira.core.utils.SearchController.ResultListener
import pl.fenrira.core.utils.interfaces.Disposable2

class PermissionFragment: Fragment(), SearchController {
    
    companion object {
        private const val KEY_PERMISSIONS = "perms"
        private const val KEY_VIEW_ID = "viewID"
        /**
         * Upper bound, in milliseconds, on the gap between onPause and onResume for which onResume
         * clears settingsPending.
         */
        private const val SETTINGS_RETURN_THRESHOLD_MS = 500L
        
        fun checkSelfPermission(context: Context, permission: String) =
            ContextCompat.checkSelfPermission(context, permission)
    }
    
    /**
     * Packs the permission list, a view id and the suppressOnCreate flag into the fragment
     * arguments. fromBundle returns a fresh Builder and leaves the receiver untouched.
     */
    class Builder: BundleConvertible {
        var suppressOnCreate: Boolean = false
        /**
         * Must be assigned before toBundle is called, otherwise Delegates.notNull throws
         * IllegalStateException.
         */
        var permissions: List<String> by Delegates.notNull()
        private var viewId: Int = 0
        
        override fun toBundle(): Bundle {
            val array = ArrayList(permissions)
            return bundleOf(
                KEY_PERMISSIONS to array,
                KEY_VIEW_ID to viewId,
                "suppressOnCreate" to suppressOnCreate
            )
        }
        
        override fun fromBundle(bundle: Bundle?): BundleConvertible = Builder().apply {
            // A null bundle or a missing permissions key throws NullPointerException here, so the
            // fragment needs arguments produced by toBundle.
            permissions = bundle!!.getStringArrayList(KEY_PERMISSIONS)!!
            viewId = bundle.getInt(KEY_VIEW_ID, 0)
            suppressOnCreate = bundle.getBoolean("suppressOnCreate", suppressOnCreate)
        }
        
        companion object
    }
    
    private var launcher: ActivityResultLauncher<Array<String>>? = null
    private var pendingRequest: Runnable? = null
    private var rationaleListener: ResultListener? = null
    private var grantedListener: CompletionListener? = null
    
    private var requesting = false
    private var resumePending = false
    private var settingsPending = false
    private var pausedAt: Long = 0
    
    /**
     * Parsed once, on first access. Other members parse the arguments again instead of reading
     * this value.
     */
    val permissions: List<String> by lazy {
        (Builder().fromBundle(arguments) as Builder).permissions
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disposableHandle {
            launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
                val fromUser = requesting
                requesting = false
                settingsPending = false
                resumePending = false
                val results = it.values
                
                if (results.any { !it }) {
                    val rejected = mutableListOf<String>()
                    
                    // Example: with A granted and B and C denied, if B satisfies
                    // shouldShowRationaleFor, the callback returns at once and neither listener is
                    // called. Otherwise both B and C are collected into rejected.
                    it.forEach { (permission, granted) ->
                        if (granted.not()) {
                            if (shouldShowRationaleFor(permission)) {
                                return@registerForActivityResult
                            }
                            rejected += permission
                        }
                    }
                    
                    if (rejected.isEmpty()) {
                        return@registerForActivityResult
                    }
                    
                    rationaleListener?.onResults(rejected, fromUser)
                } else {
                    grantedListener?.onComplete()
                }
            }
            
            // Missing permissions are reported on the next start unless suppressed
            resumePending = (Builder().fromBundle(arguments) as Builder).suppressOnCreate.not()
            // Runs a request that request queued before the launcher existed. onPause clears
            // pendingRequest, so a request queued before a pause is dropped.
            pendingRequest?.run()
            
            object: Disposable2 {
                
                // Unregisters and clears the launcher when disposed. After that, request only
                // stores its Runnable.
                override fun onDispose(): Unit = with (launcher) {
                    this?.unregister()
                    launcher = null
                }
            }
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        resumePending = false
        requesting = false
    }

    override fun onPause() {
        super.onPause()
        pausedAt = System.currentTimeMillis()
        pendingRequest = null
    }

    override fun onResume() {
        super.onResume()
        // Resumed shortly after a pause while a request was in progress
        if (settingsPending) {
            val delta = System.currentTimeMillis() - pausedAt
            // Example: paused at t=1000 and resumed at t=1300 gives a delta of 300, which is under
            // 500, so the flag and the timestamp are reset. onStop zeroes pausedAt, so a pause
            // followed by a stop never qualifies.
            if (pausedAt > 0 && delta < SETTINGS_RETURN_THRESHOLD_MS) {
                settingsPending = false
                pausedAt = 0
                
                permissions.forEach { 
                    if (checkPermission(it) != PERMISSION_GRANTED &&
                            shouldShowRationaleFor(it)) {
                        return
                    }
                }
            }
        }
    }
    
    override fun onStart() {
        super.onStart()
        // resumePending is set by onCreate, unless suppressOnCreate is true, and by every onStop.
        // So the first start and each return from stopped report the permissions that are still
        // missing.
        if (resumePending.not()) {
            return
        }
        resumePending = false
        val missing = permissions
            .filter { checkPermission(it) != PERMISSION_GRANTED }
        
        if (missing.isEmpty()) {
            grantedListener?.onComplete()
        } else {
            rationaleListener?.onResults(missing, false)
        }
    }
    
    override fun onStop() {
        super.onStop()
        resumePending = true
        settingsPending = false
        pausedAt = 0
    }
    
    override fun isLoading() = missingPermissions.isEmpty()

    override fun request() {
        // The launcher always receives the full list. The loop only decides whether
        // settingsPending is set, which happens when any permission is not granted. An empty list
        // skips the loop and still launches with an empty array.
        pendingRequest = RunOnce {
            val dispatchLauncher = launcher ?: return@RunOnce
            val data = Builder().fromBundle(arguments) as Builder
            requesting = true
            val perms = data.permissions
            
            if (perms.isNotEmpty()) {
                perms.forEach {
                    val denied = checkPermission(it) != PERMISSION_GRANTED
                    if (denied) {
                        settingsPending = true
                        dispatchLauncher.launch(data.permissions.toTypedArray())
                        return@RunOnce
                    }
                }
            }
            settingsPending = false
            
            dispatchLauncher.launch(data.permissions.toTypedArray())
        }
        
        if (launcher == null) {
            // Runs from onCreate once the launcher is registered
            return
        }
        
        pendingRequest!!.run()
    }

    private fun checkPermission(permission: String) =
        checkSelfPermission(requireContext(), permission)

    /**
     * True when the system would show no rationale and the listener reports the permission as
     * blocked, or whenever the listener reports it as allowed. With no listener, the result is
     * false.
     */
    private fun shouldShowRationaleFor(permission: String) =
        (!shouldShowRequestPermissionRationale(permission) &&
            rationaleListener?.isBlocked(permission) ?: false) ||
            rationaleListener?.isAllowed(permission) ?: false

    override fun setResultListener(listener: ResultListener?) {
        rationaleListener = listener
    }

    override fun addCompletionListener(listener: CompletionListener?) {
        grantedListener = listener
    }

    /**
     * Parses the arguments again on every read and keeps only the permissions that are not yet
     * granted.
     */
    private val missingPermissions: List<String>
        get() = (Builder().fromBundle(arguments) as Builder).permissions
            .filter { checkPermission(it) != PERMISSION_GRANTED }
}
