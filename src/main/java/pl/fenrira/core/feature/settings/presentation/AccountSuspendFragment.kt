/*
 * Shows a list of account-suspension summary rows and ties the layout to a SettingsViewModel
 * shared across a navigation graph. It listens to the view model's events while the view is
 * started. An ExecuteResult can open a yes/no dialog and, if confirmed, calls
 * sendPasswordChange(false). A CompletedResult that carries an error shows that error as a long
 * toast.
 */
package pl.fenrira.core.feature.settings.presentation

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.resources.LayoutIds
import app.resources.ResourceIds
import app.resources.StringRes
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.databinding.SettingsListBinding
import pl.fenrira.core.extensions.createChoice
import pl.fenrira.core.extensions.createFragmentDialog
import pl.fenrira.core.extensions.navigator
import pl.fenrira.core.ui.interfaces.DecisionTextFactory
import pl.fenrira.core.utils.viewBinding

class AccountSuspendFragment : AccountSuspendFragmentBase(LayoutIds.fragment_account_suspend) {

    /**
     * Scoped to the account_delete_graph navigation graph, so fragments in that graph get the same
     * SettingsViewModel instance and see the same events.
     */
    private val viewModel: SettingsViewModel by hiltNavGraphViewModels(ResourceIds.account_delete_graph)
    private val viewBinding: SettingsListBinding by viewBinding()

    /**
     * Suspends while the confirmation dialog waits for an answer, and it runs inside onEach, so
     * later events wait until the user chooses.
     */
    private suspend fun handleSuspendState(state: SettingsEvent.Result) {
        when (state) {
            is SettingsEvent.Result.ExecuteResult -> {
                // With prompt false the view model is called at once; with prompt true, only after
                // the user confirms.
                if (state.prompt) {
                    // Ask for confirmation before suspending the account
                    val promptDialog =
                        createFragmentDialog(false) {
                            setMessage(getString(StringRes.account_suspend_confirm))
                        } ?: return
                    val selectedButton = createChoice(
                        promptDialog,
                        mapOf(
                            DialogInterface.BUTTON_POSITIVE to getString(StringRes.account_suspend),
                            DialogInterface.BUTTON_NEGATIVE to getString(StringRes.cancel)
                        ),
                        0
                    ).awaitResult()
                    // A negative or any other button result ends the handler without calling the
                    // view model, as a null dialog does above.
                    if (selectedButton != DialogInterface.BUTTON_POSITIVE) {
                        return
                    }
                }
                viewModel.sendPasswordChange(false)
            }

            is SettingsEvent.Result.CompletedResult -> {
                // A CompletedResult without an error does nothing; an error is turned into text,
                // and the toast shows only if that text is not null.
                state.error?.let {
                    val decisionText = DecisionTextFactory.create(it)
                    val context = requireNotNull(context) { "Context is required!" }
                    decisionText
                        .getText(requireContext())
                        ?.let { messageStr ->
                            Toast.makeText(context, messageStr, Toast.LENGTH_LONG).show()
                        }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.presenter = viewModel
        viewBinding.setItems(navigator())

        viewBinding.listView.apply {
            divider = null
            // Converts 20 dp to pixels: at density 2.0 this is 40 px, and at 1.5 it is 30 px.
            dividerHeight =
                (resources.displayMetrics.density * 20).roundToInt()
            // The adapter holds a fixed list of five summary strings, each shown in a simple
            // one-line row layout.
            adapter =
                ArrayAdapter(
                    requireContext(),
                    LayoutIds.simple_list_item_1,
                    listOf(
                        context.getString(StringRes.account_suspend_summary_1),
                        context.getString(StringRes.account_suspend_summary_2),
                        context.getString(StringRes.account_suspend_summary_3),
                        context.getString(StringRes.account_suspend_summary_4),
                        context.getString(StringRes.account_suspend_summary_kg),
                    )
                )
        }

        // Collection is cancelled when the view drops below STARTED and restarts when it returns;
        // events other than Result are ignored.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel
                    .events
                    .onEach { event ->
                        when (event) {
                            is SettingsEvent.Result -> handleSuspendState(event)
                            else -> {}
                        }
                    }
                    .launchIn(this)
            }
        }
    }
}
