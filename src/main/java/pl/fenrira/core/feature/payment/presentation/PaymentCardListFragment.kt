/*
 * Shows the payment cards from a view model that is shared across the payment navigation graph in
 * a RecyclerView. The view model is scoped to the payment_graph back-stack entry, so fragments
 * inside that graph can get the same instance. Each new state's card list goes through an adapter
 * dispatcher into a diffed adapter. The dispatcher is created in onViewCreated, so submitCards
 * depends on that having run first.
 */
package pl.fenrira.core.feature.payment.presentation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.createViewModelLazy
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.DiffUtil
import app.payment.model.PaymentCard2 as PaymentCard
import app.profile.TypedBaseFragment
import accountui.BrowsingSettingsViewModel
import accountui.PaymentManagementUiState
import com.github.nitrico.lastadapter.BR
import com.github.nitrico.lastadapter.Type
import pl.fenrira.core.R
import app.databinding.ButtonsFlowBinding
import app.databinding.ListBinding4
import pl.fenrira.core.extensions.addDivider as addItemDivider
import pl.fenrira.core.extensions.setupAsyncDiffer as buildList
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.RecyclerViewUtils
import pl.fenrira.core.utils.ViewBindingDelegates
import ui.decoration.DividerItemDecoration

class PaymentCardListFragment : TypedBaseFragment<PaymentManagementUiState, Any?>(R.layout.fragment_payment_card_list) {

    //region Properties

    private val graph = lazy {
        // This is lazy because the NavController can only be reached once the fragment is
        // attached. getBackStackEntry throws if payment_graph is not on the back stack.
        findNavController().getBackStackEntry(R.id.payment_graph)
    }

    /**
     * The store, extras and factory all come from the graph entry, so this view model lives as
     * long as the payment graph stays on the back stack, not just as long as this fragment.
     */
    override val viewModel: BrowsingSettingsViewModel by createViewModelLazy(
        BrowsingSettingsViewModel::class,
        { graph.value.viewModelStore },
        { graph.value.defaultViewModelCreationExtras },
        { HiltViewModelFactory(requireActivity(), graph.value.defaultViewModelProviderFactory) }
    )

    private val viewBinding: ListBinding4 by ViewBindingDelegates.viewBinding(this)
    private var dispatcher: RecyclerViewUtils.AdapterDispatcher by autoClearedValue()

    //endregion

    //region Methods

    override suspend fun handleState(state: PaymentManagementUiState) = submitCards(state)

    fun provideViewModel(): BrowsingSettingsViewModel = viewModel

    protected suspend fun submitCards(it: PaymentManagementUiState) {
        // A null card list returns early and leaves the shown list as it is. An empty list is
        // still dispatched and clears the rows.
        dispatcher.dispatch(it.cards ?: return)
    }

    //endregion

    //region Fragment life cycle

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new dispatcher is created for every view, so the list binds to the current view
        // lifecycle.
        dispatcher = RecyclerViewUtils.AdapterDispatcher()
        viewBinding.recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            // Maps each PaymentCard item to the card row layout and diffs updates with
            // DIFF_CALLBACK.
            buildList(viewLifecycleOwner, dispatcher, DIFF_CALLBACK) {
                map(PaymentCard::class.java, Type<ButtonsFlowBinding>(R.layout.item_payment_card_managment, BR.item)
                    .onCreate {
                        // Each new row is given the view model so its bindings can call into it.
                        it.binding.setStateModel(provideViewModel())
                    }
                    .onRecycle {
                        // The view model is cleared when a row is recycled, so an idle holder
                        // keeps no reference to it.
                        it.binding.setStateModel(null)
                    })
            }
            addItemDivider()
        }

    }

    //endregion

    companion object {

        /**
         * Rows are matched by id and compared with equals. For example, two cards with the same id
         * that differ in any other property count as one row whose contents changed, so that row
         * is rebound instead of being removed and inserted again.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<PaymentCard>() {
            override fun areContentsTheSame(oldItem: PaymentCard, newItem: PaymentCard): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(oldItem: PaymentCard, newItem: PaymentCard): Boolean {
                return oldItem.id == newItem.id
            }
        }
    }
}
