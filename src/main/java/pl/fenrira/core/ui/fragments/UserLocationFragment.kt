/*
 * Shows the user's locations as one list: a header, then either a GPS-sourced location or a share
 * button, then a "my places" header and the remaining locations. State from the view model is
 * mapped into an AppContextStore list builder, whose built list is passed through the dispatcher
 * to the RecyclerView's async differ. Three collectors (navigation, list items, error messages)
 * run only while the view lifecycle is STARTED and are relaunched each time it returns to STARTED.
 * The share button leads into requestLocation, which either fetches the location, explains the
 * permission and offers the settings page, or asks for it; a granted answer re-enters
 * requestLocation with force set.
 */
package pl.fenrira.core.ui.fragments

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.nitrico.lastadapter.AbsType
import com.github.nitrico.lastadapter.BR
import com.github.nitrico.lastadapter.Type
import com.github.nitrico.lastadapter.TypeHandler
import app.databinding.RecyclerBaseBinding
import app.databinding.LocationBinding
import app.decision.ConsumableNavigation
import app.feature.LocationViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ui.state.ShareButtonState
import ui.state.UserLocationUiState
import pl.fenrira.core.extensions.setupAsyncDiffer
import pl.fenrira.core.extensions.navController
import pl.fenrira.core.extensions.addPaddingDp
import pl.fenrira.core.models.Location6
import pl.fenrira.core.models.HeaderData
import pl.fenrira.core.models.Location
import pl.fenrira.core.models.LocationProvider
import pl.fenrira.core.models.Location2
import pl.fenrira.core.utils.AppContextStore
import pl.fenrira.core.utils.RecyclerViewUtils
import pl.fenrira.core.utils.ViewBindingDelegates.viewDataBinding
import resources.R

class UserLocationFragment : Fragment(R.layout.fragment_user_location) {
    private val viewBinding by viewDataBinding<RecyclerBaseBinding>(this)
    /**
     * Carries each built list from launchLocationItems to the differ wired in setupList, so both
     * must use this same instance.
     */
    private val locationSelection = RecyclerViewUtils.AdapterDispatcher()
    /**
     * Scoped to the user_location_flow navigation graph, so other destinations in that graph share
     * this view model and it outlives this fragment while the graph is on the back stack.
     */
    private val viewModel: LocationViewModel by navGraphViewModels(R.id.user_location_flow)

    companion object {
        // Items are untyped, so only pairs of the same class can match; any mixed pair counts as a
        // removal plus an insertion. A Location with the same id but changed fields is the same
        // item with new contents, so its row is rebound.
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Any>() {
            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = when {
                // Headers are identified by title alone, so a header whose title is unchanged is
                // never redrawn.
                oldItem is HeaderData && newItem is HeaderData ->
                    true
                oldItem is Location && newItem is Location ->
                    oldItem == newItem
                oldItem is ShareButtonState && newItem is ShareButtonState ->
                    oldItem == newItem
                else -> false
            }

            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = when {
                oldItem is HeaderData && newItem is HeaderData ->
                    oldItem.title == newItem.title
                oldItem is Location && newItem is Location ->
                    oldItem.id == newItem.id
                // There is at most one share button per list, so any two button states are the
                // same item, and equality of their contents decides whether it is rebound.
                oldItem is ShareButtonState && newItem is ShareButtonState ->
                    true
                else -> false
            }
        }
    }

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment reaches STARTED.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()
        ) { onPermissionResult(it) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Gives the layout's binding expressions access to the view model.
        viewBinding.setViewModel(viewModel)
        // The list is configured before any collector starts dispatching items to it.
        viewBinding.recyclerView.setupList()

        with (lifecycleScope) {
            launch {
                // Leaving STARTED cancels all three child jobs; coming back starts fresh
                // collectors and calls navController() again.
                viewLifecycleOwner.repeatOnLifecycle(state = Lifecycle.State.STARTED) {
                    launchNavigation(coroutineScope = this, navController = navController())
                    launchLocationItems(coroutineScope = this)
                    launchMessages(coroutineScope = this)
                }
            }
        }
    }

    private fun launchMessages(coroutineScope: CoroutineScope): Job {
        return coroutineScope.launch {
            viewModel.errors.collect { textProvider ->
                if (context == null) throw IllegalArgumentException("Context is required!")
                val toastContext = context
                // A provider that yields null text produces no toast.
                textProvider.getText(requireContext())
                    ?.let { msg ->
                        Toast.makeText(
                            toastContext,
                            msg,
                            Toast.LENGTH_LONG
                        ).show()
                    }
            }
        }
    }

    private fun launchNavigation(
        coroutineScope: CoroutineScope,
        navController: NavController
    ): Job {
        return coroutineScope.launch {
            // Only an Idle value opens the new-location dialog; every other navigation value is
            // ignored.
            viewModel.messages.collect { navigation ->
                if (navigation is ConsumableNavigation.Idle) {
                    navController.navigate(UserLocationDirections.toNewUserLocationDialog())
                }
            }
        }
    }

    private fun launchLocationItems(coroutineScope: CoroutineScope): Job {
        return coroutineScope.launch {
            // The list is rebuilt only when locationsResult changes. A change in any other field,
            // such as the share state, does not trigger a rebuild, so the button keeps the state
            // object taken from the last rebuild.
            viewModel.stateFlow
                .distinctUntilChangedBy { uiState -> uiState.locationsResult }
                .map { uiState: UserLocationUiState ->
                    val items = uiState.locationsResult
                    val context = requireContext().applicationContext
                    // Built on the application context; the header lambdas receive a context from
                    // the store and resolve their strings with it.
                    val appContext = AppContextStore(context)
                    // A GPS location (or the one in slot 3) is shown in its own section above the places
                    val fromGPS = items.firstOrNull { it is Location6 && (it.provider == LocationProvider.GPS  || it.slot == 3)}
                    when {
                        // When a GPS entry exists, the top section says sharing is complete and
                        // holds only that entry, with no share button.
                        fromGPS != null -> {
                            appContext.header { context, _ ->
                                HeaderData(context.getString(R.string.share_location_completed))
                            }
                            appContext.single { _, _ -> fromGPS }
                        }
                        else -> {
                            // Without a GPS entry, the top section offers the share button. Its
                            // onShare is reassigned on every rebuild so that it goes through the
                            // normal permission check.
                            appContext.header { context, _ ->
                                HeaderData(context.getString(R.string.my_location))
                            }
                            appContext.single { _, _ ->
                                uiState.share.also { buttonState ->
                                    buttonState.onShare = {
                                        requestLocation(false)
                                    }
                                }
                            }
                        }
                    }
                    appContext.header { context, _ ->
                        HeaderData(context.getString(R.string.my_places))
                    }
                    // Example: items [A (GPS), B, C] give header, A, "my places", B, C. Without a
                    // GPS entry they give header, share button, "my places", A, B, C. The filter
                    // compares by equality, so with fromGPS null nothing is removed.
                    appContext.multi(items.filter { it != fromGPS })
                }
                .collect { listBuilder ->
                    locationSelection.dispatch(listBuilder.build())
                }
        }
    }

    /**
     * Receives the system permission answer. Granting calls requestLocation(true) without checking
     * again; denying only shows the explanation toast.
     */
    private fun onPermissionResult(allow: Boolean) {
        if (allow) {
            requestLocation(true)
        } else {
            Toast.makeText(
                context ?: throw IllegalArgumentException("Context is required!"),
                R.string.permissions_explain_gps,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    private fun RecyclerView.setupList() {
        val recyclerView = this
        recyclerView.layoutManager = LinearLayoutManager(context)
        // addPaddingDp pads the list by 8 dp.
        recyclerView.addPaddingDp(8)
        recyclerView.setupAsyncDiffer(
            lifecycleOwner = viewLifecycleOwner,
            dispatcher = locationSelection,
            itemCallback = DIFF_CALLBACK,
            commitCallback = {}
        ) {
            handler(object : TypeHandler {
                // Maps each item's class to its row layout. Every item is bound to the layout's
                // item variable, and any class other than these three throws.
                override fun getItemType(item: Any, position: Int): AbsType<*> = when (item) {
                    is Location2 ->
                        Type<LocationBinding>(R.layout.item_location_text_single, BR.item)
                            .onBind {
                                // Location rows also get the view model for their click bindings.
                                it.binding.setLocationViewModel(viewModel)
                            }
                    is ShareButtonState ->
                        Type<ViewDataBinding>(R.layout.item_location_share, BR.item)
                    is HeaderData -> Type<ViewDataBinding>(R.layout.item_header_location, BR.item)
                    else -> error("Not supported item type $item")
                }
            })
        }
    }

    // force skips the permission check, e.g. right after the permission was granted
    private fun requestLocation(force: Boolean) {
        val locationPermission = Manifest.permission.ACCESS_FINE_LOCATION
        when {
            // With force set, the || short-circuits, so checkSelfPermission is skipped.
            force || ContextCompat.checkSelfPermission(requireContext(), locationPermission) == PackageManager.PERMISSION_GRANTED -> {
                viewModel.requestCurrentLocation()
            }
            // The rationale case usually means the user has already refused once. Rather than
            // asking again, the dialog sends the user to this app's details screen in system
            // settings.
            shouldShowRequestPermissionRationale(locationPermission) -> {
                AlertDialog.Builder(requireActivity()).apply {
                    setMessage(R.string.permissions_explain_gps)
                    setPositiveButton(R.string.permissions_change) { _, _ ->
                        val settingsIntent = Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", requireContext().packageName, null)
                        )
                        // Opens the settings screen with request code 0. Granting there does not
                        // call requestLocation again, so the user has to tap share once more.
                        startActivityForResult(settingsIntent, 0)
                    }
                }.show()
            }
            else -> permissionLauncher.launch(locationPermission)
        }
    }
}
