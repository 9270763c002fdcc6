/*
 * Drives a fragment that binds a view model to its view and reacts to that view model's flows
 * while the view is at least started. Three collectors run side by side: one pushes each
 * pending-URL state into the binding, one turns error events into long toasts, and one dismisses
 * the outermost enclosing dialog once saving succeeds.
 */
package pl.fenrira.core.ui.fragments

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.feature.WebcamRoomViewModel2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pl.fenrira.core.R
import app.databinding.ProfileSettingsBinding
import pl.fenrira.core.models.SaveState
import pl.fenrira.core.utils.ViewBindingDelegates

class UserPlaceFragment : HiltUserPlaceFragment(R.layout.fragment_user_place) {
    private val viewModel: WebcamRoomViewModel2 by viewModels()
    private val viewBinding by ViewBindingDelegates.createBindingDelegate<ProfileSettingsBinding>(this)

    private fun CoroutineScope.launchItemsCollector() = launch {
        viewModel.getPendingUrl().collect { state ->
            viewBinding.setProfile(state)
        }
    }

    private fun CoroutineScope.launchEventsCollector() = launch {
        viewModel.events.collect { event ->
            when (event) {
                is WebcamRoomViewModel2.SaveEvent.UiEvent -> showToast(event)
            }
        }
    }

    private fun CoroutineScope.launchSaveStateCollector() = launch {
        viewModel.uiState.collect { state ->
            when (state) {
                is SaveState.Success -> {
                    // Any exception here is logged and not rethrown, so a failed dismiss never reaches the
                    // collector.
                    try {
                        // Dismiss the outermost dialog among the parent fragments
                        var fragment: Fragment? = this@UserPlaceFragment
                        // Each ancestor that is a DialogFragment overwrites this, so the last one
                        // found wins: with dialog A hosting dialog B hosting this fragment, the
                        // walk ends holding A.
                        var dialog: DialogFragment? = null
                        do {
                            fragment = fragment?.parentFragment
                            if (fragment is DialogFragment) {
                                dialog = fragment
                            }
                        } while (fragment != null)
                        // With no DialogFragment ancestor this throws, and the catch below only
                        // logs it.
                        val parent = dialog
                            ?: throw IllegalStateException("Fragment ${this@UserPlaceFragment} doesn't have required parent")
                        // Allowing state loss lets the dismiss run even after the host's state has
                        // been saved, where a plain dismiss would throw.
                        parent.dismissAllowingStateLoss()
                    } catch (e: Exception) {
                        Log.e("UserPlaceFragment", "Failed to dismiss parent dialog", e)
                    }
                }
                else -> {}
            }
        }
    }

    private fun showToast(event: WebcamRoomViewModel2.SaveEvent.UiEvent) {
        when (event) {
            is WebcamRoomViewModel2.SaveEvent.UiEvent.ShowError -> {
                val message = event.message
                // Throws IllegalArgumentException if the fragment is detached, even when the
                // message is null.
                val context = requireNotNull(context) { "Context is required!" }
                // A null message shows no toast.
                message?.let {
                    Toast.makeText(context, it, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The binding gets the view model before any collector starts.
        viewBinding.setStatus(viewModel)
        lifecycleScope.launch {
            // All three collectors are cancelled when the view drops below STARTED and relaunched
            // when it returns.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launchEventsCollector()
                launchSaveStateCollector()
                launchItemsCollector()
            }
        }
    }
}
