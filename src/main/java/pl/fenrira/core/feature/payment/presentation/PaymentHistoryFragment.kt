/*
 * Shows a list of payments that follows the view model's state. handleState hands each non-null
 * history to a dispatcher, and the list built in onViewCreated is wired to that dispatcher and to
 * the diff callback. The dispatcher is created per view and tied to the view's lifetime, so it
 * must exist before any state is dispatched. Each Payment row gets a timestamp presenter and a
 * link formatter, and taps on links in its text are enabled.
 */
package pl.fenrira.core.feature.payment.presentation

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import accountui.BrowsingSettingsViewModel
import accountui.PaymentManagementUiState
import com.github.nitrico.lastadapter.BR
import com.github.nitrico.lastadapter.Type
import ui.decoration.DividerItemDecoration
import kotlin.math.roundToInt
import app.payment.model.Payment
import pl.fenrira.core.R
import app.databinding.ListBinding5
import app.databinding.TextBinding2
import pl.fenrira.core.extensions.addDivider
import pl.fenrira.core.extensions.setupAsyncDiffer as buildList
import pl.fenrira.core.extensions.addPadding as setItemSpacing
import pl.fenrira.core.ui.interfaces.LinkTextFormatter
import pl.fenrira.core.utils.RecyclerViewUtils
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.viewBinding
import app.profile.TypedBaseFragment
import app.star.TimestampFormatterAlt

class PaymentHistoryFragment : TypedBaseFragment<PaymentManagementUiState, Any?>(R.layout.fragment_payment_history) {

    /**
     * Scoped to the payment_graph navigation graph, so fragments in that graph share one instance.
     */
    override val viewModel: BrowsingSettingsViewModel by hiltNavGraphViewModels(R.id.payment_graph)
    private val viewBinding: ListBinding5 by viewBinding()
    private var dispatcher: RecyclerViewUtils.AdapterDispatcher by autoClearedValue()

    override suspend fun handleState(state: PaymentManagementUiState) {
        // A null history returns without dispatching, so the list keeps whatever it showed before.
        dispatcher.dispatch(state.history ?: return)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // A fresh dispatcher per view, since the auto-cleared value is tied to the view's
        // lifetime. It is set before buildList so the list uses this one.
        dispatcher = RecyclerViewUtils.AdapterDispatcher()

        val list = viewBinding.list
        list.layoutManager = LinearLayoutManager(list.context)
        list.buildList(viewLifecycleOwner, dispatcher, diffCallback) {
            map(
                Payment::class.java,
                Type<TextBinding2>(R.layout.item_payment, BR.data).onCreate {
                    it.binding.setPresenter(TimestampFormatterAlt)
                    it.binding.setUiListener(LinkTextFormatter(it.itemView.context))
                    // Without LinkMovementMethod the links in the text would not respond to taps.
                    it.binding.textView.movementMethod = LinkMovementMethod.getInstance()
                },
            )
        }
        list.addDivider(flags = DividerItemDecoration.DividerFlags.middleOnly)
        // Converts 2 dp to pixels. At density 2.75 that is 5.5, which rounds to 6 px.
        list.setItemSpacing((2 * list.resources.displayMetrics.density).roundToInt())
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<Payment>() {
            // A matching id marks the same row. Full equality then decides whether that row must
            // be rebound.
            override fun areItemsTheSame(oldItem: Payment, newItem: Payment) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: Payment, newItem: Payment) = oldItem == newItem
        }
    }
}
