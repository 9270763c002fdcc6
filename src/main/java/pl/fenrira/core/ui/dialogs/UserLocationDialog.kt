/*
 * Shows a dialog where the user picks a location from an autocomplete dropdown, sharing a
 * LocationViewModel scoped to the user_location_flow navigation entry with the rest of that flow.
 * Once the view exists, the layout is bound to the view model and the dismiss button is wired.
 * While the view is at least STARTED, two collectors read the view model's stateFlow: query
 * results fill or close the dropdown, and a SaveState.Success after a pick closes the dialog.
 * onStart stops the soft keyboard from resizing the window, and onStop clears the search results.
 */
package pl.fenrira.core.ui.dialogs

import app.media.SchoolAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import app.solnotix.BaseDialogFragment
import com.github.nitrico.lastadapter.BR
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.map
import app.databinding.AutoCompleteBinding
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.hideSnackbar
import pl.fenrira.core.models.Location1
import pl.fenrira.core.models.NoLocation
import pl.fenrira.core.models.RegionalLocation
import pl.fenrira.core.models.SaveState
import pl.fenrira.core.utils.ViewBindingDelegates.dataBinding
import pl.fenrira.core.utils.KeyboardListener
import pl.fenrira.core.utils.interfaces.Disposable2
import app.resources.LayoutIds
import app.resources.ResourceIds
import app.feature.LocationViewModel

internal class UserLocationDialog: BaseDialogFragment() {

    override fun isCancelable() = true

    /**
     * Lazy because findNavController needs the fragment attached; getBackStackEntry throws if
     * user_location_flow is not on the back stack.
     */
    private val navBackStackEntry by lazy {
        findNavController().getBackStackEntry(ResourceIds.user_location_flow)
    }
    /**
     * Owner, extras and factory all come from the flow's back-stack entry, so the view model lives
     * as long as that graph entry rather than this dialog.
     */
    private val viewModel by viewModels<LocationViewModel>(
        ownerProducer = { navBackStackEntry },
        extrasProducer = { navBackStackEntry.defaultViewModelCreationExtras },
        factoryProducer = { navBackStackEntry.defaultViewModelProviderFactory }
    )

    private fun createLocationAdapter(locations: List<Location1>) = SchoolAdapter(locations).apply {
        // Only RegionalLocation entries get a row layout here, bound to the item variable through
        // BR.item.
        map2(RegionalLocation::class.java, LayoutIds.item_dropdown_single, BR.item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
        = inflater.inflate(LayoutIds.dialog_user_location, container, false)

    override fun onStart() {
        super.onStart()
        adjustSoftInputMode()
        hideSnackbar(force = true)
    }

    override fun onStop() {
        super.onStop()
        // The collectors restart on every STARTED and may receive the current results again;
        // clearing them here keeps a restart from reopening the dropdown with old results.
        viewModel.clearSearchResults()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.setViewModel(viewModel)
        bindDismissButton(viewBinding)
        lifecycleScope.launch {
            // Both collectors are cancelled when the view drops below STARTED and relaunched when
            // it returns.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeLocations()
                observeSaveState()
            }
        }
    }

    // Uses the window of the outermost parent dialog, falling back to the activity's window.
    private fun adjustSoftInputMode() {
        val window: Window? = try {
            var fragment: Fragment? = this
            var dialogFragment: Fragment? = null
            // Walks up every parent and keeps the last DialogFragment found, so for a dialog
            // inside fragment A inside dialog B the window is B's.
            do {
                fragment = fragment?.parentFragment
                if (fragment is DialogFragment) dialogFragment = fragment
            } while (fragment != null)
            ((dialogFragment ?: this) as DialogFragment).dialog?.window
        } catch (e: Exception) {
            activity?.window
        }
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    }

    /**
     * disposableHandle receives a Disposable2 whose onDispose removes the click listener set on
     * the line before.
     */
    private fun bindDismissButton(binding: AutoCompleteBinding) = viewLifecycleOwner.disposableHandle {
        binding.secondaryButton.setOnClickListener { dismissAllowingStateLoss() }
        object : Disposable2 {
            override fun onDispose() {
                binding.secondaryButton.setOnClickListener(null)
            }
        }
    }

    private fun CoroutineScope.observeLocations() = launch {
        viewModel.stateFlow
            .distinctUntilChangedBy { it.queryResult }
            .map { it.queryResult }
            .collect { @Suppress("UNCHECKED_CAST") showLocations(it as List<Location1>) }
    }

    // Dismisses once saving succeeds after a location has been picked.
    private fun CoroutineScope.observeSaveState() = launch {
        viewModel.stateFlow
            .dropWhile { it.selected == NoLocation }
            .distinctUntilChangedBy { it.state }
            .map { it.state }
            .collect {
                if (it is SaveState.Success) dismissAllowingStateLoss()
            }
    }

    private val viewBinding by dataBinding<AutoCompleteBinding>(this)

    private fun showLocations(locations: List<Location1>) = viewBinding.autoCompleteInput.run {
        // A new adapter is built per emission, and the click listener captures the same list, so
        // position indexes exactly the shown items.
        if (locations.isNotEmpty()) {
            val adapter = createLocationAdapter(locations)
            setAdapter(adapter)
            onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                viewModel.setLocation(locations[position])
                // After a pick, focus and the keyboard are released so the dropdown is not left
                // open.
                clearFocus()
                KeyboardListener.hideKeyboard(this)
            }
            showDropDown()
        } else {
            // An empty result closes the dropdown and removes the adapter, so no stale items can
            // be selected.
            dismissDropDown()
            setAdapter(null)
        }
    }

}
