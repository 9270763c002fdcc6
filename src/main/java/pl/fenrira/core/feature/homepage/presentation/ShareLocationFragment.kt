/*
 * Hosts the location sharing screen. A view model shared through the location navigation graph's
 * back stack entry backs the data-bound layout, and the action button starts a location permission
 * request. A local flag reset on each click lets only one permission outcome act per click:
 * completion asks the view model for the current location, results navigate to the share action,
 * and a blocked permission opens the system location settings instead. Share results arrive
 * through handleEvent, which sends failures to ErrorReporter.
 */
package pl.fenrira.core.feature.homepage.presentation

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.createViewModelLazy
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.navigation.fragment.findNavController
import app.databinding.HomepageBinding2
import pl.fenrira.core.extensions.findAncestorMatching
import pl.fenrira.core.extensions.navController
import pl.fenrira.core.extensions.setClickListenerWhileStarted
import pl.fenrira.core.models.SaveState
import pl.fenrira.core.utils.ErrorReporter
import pl.fenrira.core.utils.PermissionRequestFactory
import pl.fenrira.core.utils.SearchController
import pl.fenrira.core.utils.ViewBindingDelegates
import app.resources.LayoutIds
import app.resources.ResourceIds
import app.injection.LocationUiState

class ShareLocationFragment :
    ShareLocationBaseFragment(LayoutIds.fragment_location_share) {
    // The view model is scoped to the location navigation graph
    private val navGraphEntry = lazy { findNavController().getBackStackEntry(ResourceIds.location_graph) }

    /**
     * The JvmName keeps the generated property getter from clashing on the JVM with the
     * getViewModel override below.
     */
    @get:JvmName("locationViewModel")
    private val viewModel by createViewModelLazy(HomepageViewModel::class, { navGraphEntry.value.viewModelStore }, { navGraphEntry.value.defaultViewModelCreationExtras }, { HiltViewModelFactory(requireActivity(), navGraphEntry.value.defaultViewModelProviderFactory) })

    private val viewBinding: HomepageBinding2 by ViewBindingDelegates.dataBinding(this)

    /**
     * Both API branches use the same settings action. Only the extras differ: API 26 and later
     * pass the package under the provider extra key, while older versions pass the package and the
     * app's uid.
     */
    private fun openLocationSettings() {
        val intent = Intent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = "android.settings.LOCATION_SOURCE_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", requireContext().packageName)
        } else {
            intent.action = "android.settings.LOCATION_SOURCE_SETTINGS"
            intent.putExtra("app_package", requireContext().packageName)
            intent.putExtra("app_uid", requireContext().applicationInfo.uid)
        }
        startActivity(intent)
    }

    /**
     * Failure and Success each look up the nearest HomepageView ancestor, which may be null. Any
     * other share state is ignored.
     */
    protected suspend fun handleShareResult(state: LocationUiState) {
        when (state.shareState) {
            is SaveState.Failure -> {
                val homepageView = findAncestorMatching(HomepageView::class)
                if (homepageView != null) homepageView.isLoading
                ErrorReporter.report(IllegalStateException("Error while sharing location: ${state.shareState.message}"))
            }
            is SaveState.Success -> {
                val homepageView = findAncestorMatching(HomepageView::class)
                if (homepageView != null) homepageView.isValid
            }
            else -> Unit
        }
    }

    override fun getViewModel(): HomepageViewModel {
        return viewModel
    }

    /**
     * The cast is unchecked, so an event that is not a LocationUiState throws ClassCastException.
     */
    override suspend fun handleEvent(event: Any?) = handleShareResult(event as LocationUiState)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.homeState = viewModel
        // Cleared while a permission request started by the share button is pending
        var requestedPermissionsWhileStarted = true
        val permissionWatcher = PermissionRequestFactory.create(
            this, listOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ), true
        )
        permissionWatcher.addCompletionListener(object : SearchController.CompletionListener {
            override fun onComplete() {
                // Whichever of onComplete or onResults runs first after a click sets the flag
                // back. For example, after a click, onComplete requests the location, and a later
                // onResults sees true and does not navigate.
                if (requestedPermissionsWhileStarted) return
                requestedPermissionsWhileStarted = true
                viewModel.requestCurrentLocation()
            }
        })
        permissionWatcher.setResultListener(object : SearchController.ResultListener {
            override fun isAllowed(perm: String) = false
            // Setting the flag here opens location settings and stops completion and results from
            // acting for this click.
            override fun isBlocked(perm: String): Boolean {
                requestedPermissionsWhileStarted = true
                openLocationSettings()
                return true
            }

            override fun onResults(perms: List<String>, denied: Boolean) {
                if (requestedPermissionsWhileStarted) return
                requestedPermissionsWhileStarted = true
                navController(this@ShareLocationFragment).navigate(ShareLocationDirections.createShareLocationAction())
            }
        })

        // Reset on every click so that the next permission outcome is acted on exactly once.
        viewBinding.actionButton.setClickListenerWhileStarted(viewLifecycleOwner) {
            requestedPermissionsWhileStarted = false
            permissionWatcher.request()
        }
    }

}
