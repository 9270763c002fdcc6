/*
 * Runs a manual location search screen whose behaviour comes from the nav-graph-scoped
 * HomepageViewModel. When the view is created it reads one snapshot of the view model state. The
 * shared location and share result in that snapshot decide the screen's starting texts, button
 * visibility and input focus. It then keeps collecting three things: query results, which feed the
 * search dropdown; changes to the shared location; and one-off message events, which are shown as
 * toasts.
 */
package pl.fenrira.core.feature.homepage.presentation

import adapters.DataBindingAdapter
import pl.fenrira.core.extensions.findAncestorMatching
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.Navigation
import com.github.nitrico.lastadapter.BR
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import pl.fenrira.core.R
import app.databinding.HomepageBinding
import pl.fenrira.core.extensions.launchInViewLifecycle
import pl.fenrira.core.extensions.requestFocusDelayed
import pl.fenrira.core.models.Location1
import pl.fenrira.core.models.NoLocation
import pl.fenrira.core.models.SaveState
import pl.fenrira.core.utils.dataBinding
import pl.fenrira.core.utils.KeyboardListener.hideKeyboard

class ManualLocationFragment : Fragment(R.layout.fragment_location_manual) {
    /**
     * Scoped to the location_graph navigation graph, so every destination in that graph that asks
     * for it this way gets the same view model instance.
     */
    private val viewModel: HomepageViewModel by hiltNavGraphViewModels(R.id.location_graph)

    private val viewBinding: HomepageBinding by dataBinding()

    /**
     * Every Location1 item is bound into item_dropdown_single through the BR.item variable.
     */
    private fun createAdapter(source: List<Location1>): DataBindingAdapter {
        val adapter = DataBindingAdapter(source)
        adapter.map(Location1::class.java, R.layout.item_dropdown_single, BR.item)
        return adapter
    }

    private fun navigateUp(view: View) = Navigation.findNavController(view).navigateUp()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Lets the layout's binding expressions read from the view model.
        viewBinding.viewModel = viewModel
        viewBinding.rightButton.setOnClickListener { navigateUp(it) }

        launchInViewLifecycle {
            // Initial share result decides how the screen starts
            val (sharedLocation, shareState) = viewModel.state
                .map { it.shared to it.shareState }
                .first()
            // The reset runs only after first() has taken its snapshot, so the branch below still
            // sees the earlier share result.
            viewModel.resetSaveState()
            // A missing shared location or a failed share switches to manual entry: failure text,
            // no right button, and focus on the search field after a 333 ms delay.
            if (sharedLocation == NoLocation ||
                shareState is SaveState.Failure) {
                    viewBinding.labelBottom.text = getString(R.string.location_share_failed)
                    viewBinding.labelTop.text = getString(R.string.manual_location_description)
                    viewBinding.rightButton.visibility = View.GONE
                    viewBinding.searchInput.requestFocusDelayed(333L)
                }
            else if (sharedLocation != NoLocation &&
                shareState is SaveState.Success)
                    findAncestorMatching(HomepageView::class)?.isValid
            else {
                // Reached when a location was shared but the share state is neither Success nor
                // Failure.
                viewBinding.rightButton.visibility = View.VISIBLE
                viewBinding.searchInput.requestFocusDelayed(333L)
            }

            // distinctUntilChanged rebuilds the dropdown only when the result list itself changes,
            // not on every other state update.
            viewModel.state.map { it.queryResult }.distinctUntilChanged().onEach { list ->
                viewBinding.searchInput.apply {
                    // An empty result closes the dropdown and removes the adapter, so old
                    // suggestions do not stay on screen.
                    if (list.isEmpty()) {
                        dismissDropDown()
                        setAdapter(null)
                    } else {
                        setAdapter(createAdapter(list))
                        // The listener captures this same list, so position indexes the data the
                        // adapter was built from.
                        setOnItemClickListener { _, _, position, _ ->
                            viewModel.selectLocation(list[position])

                            clearFocus()
                            hideKeyboard(this)
                            dismissDropDown()
                        }
                        showDropDown()
                    }
                }
            }.launchIn(this)

            // Each launchIn(this) starts a separate collector in this block's scope, so the three
            // streams are collected side by side.
            viewModel.state.map { it.shared to it.shareState }
                .distinctUntilChanged()
                .onEach { (location, state) ->
                    if (state is SaveState.Success && location != null) {
                        findAncestorMatching(HomepageView::class)?.isValid
                    }
                }
                .launchIn(this)

            // Only ShowMessage events are handled, and a message whose text resolves to null shows
            // no toast.
            viewModel.events.onEach { event ->
                if (event is ManualLocationEvent.ShowMessage) {
                    val message = event.message
                    requireNotNull(context) { "Context is required!" }
                    val text = message.getText(requireContext())
                    if (text != null) {
                        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
                    }
                }
            }.launchIn(this)
        }
    }
}
