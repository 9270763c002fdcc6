/*
 * Shows one product's payment methods as a single-choice list and opens the chosen method's
 * payment page in a browser. A tap only passes the method to PaymentViewModel.selectPaymentMethod.
 * The fragment reacts to the uiState that comes back, not to the tap itself. Each state redraws
 * the list. When the state's selected method has a gateway URL, the fragment clears the selection
 * and fires an ACTION_VIEW intent. Because the selection is cleared first, the next state carries
 * no selection, so the page does not open again on later emissions.
 */
package pl.fenrira.core.feature.payment.presentation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import pl.fenrira.core.feature.payment.domain.model.PaymentMethod
import pl.fenrira.core.feature.payment.domain.model.Product
import pl.fenrira.core.ui.interfaces.BundleConvertible

/** Lists the ways to pay for one product; the one tapped is chosen and its payment page opens. */
class SelectPaymentMethodFragment : Fragment() {

    lateinit var vmFactory: PaymentViewModel.Factory

    /**
     * The view model is built through the factory initializer on first access and is scoped to
     * this fragment.
     */
    val paymentViewModel: PaymentViewModel by viewModels {
        viewModelFactory { initializer { CreateViewModelLambda(this@SelectPaymentMethodFragment).invoke() } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(inflater.context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taps reach only the view model; the row's check mark changes when the resulting state
        // comes back through show.
        val adapter = MethodsAdapter { paymentViewModel.selectPaymentMethod(it) }
        (view as RecyclerView).adapter = adapter
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                paymentViewModel.uiState.collect { state ->
                    // Only methods with a payment page can be chosen.
                    adapter.show(state.paymentMethods.filter { it.gatewayUrl != null }, state.selected)
                    // For example, tapping a method whose gatewayUrl is set yields a state whose
                    // selected has that URL. The selection is reset to null before the page opens,
                    // so collecting again after a restart on STARTED finds nothing to open.
                    state.selected?.gatewayUrl?.let { url ->
                        paymentViewModel.selectPaymentMethod(null)
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                }
            }
        }
    }

    private class MethodsAdapter(private val onClick: (PaymentMethod) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var methods: List<PaymentMethod> = emptyList()
        private var selected: PaymentMethod? = null

        /**
         * Replaces the whole list and redraws every row, since there is no diffing. The checked
         * row is found by equality against selected in onBindViewHolder.
         */
        fun show(methods: List<PaymentMethod>, selected: PaymentMethod?) {
            this.methods = methods
            this.selected = selected
            notifyDataSetChanged()
        }

        override fun getItemCount() = methods.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_single_choice, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val method = methods[position]
            (holder.itemView as CheckedTextView).apply {
                // The row text is the name, base price and currency joined by single spaces.
                text = "${method.name} ${method.base_price} ${method.currency}"
                isChecked = method == selected
                setOnClickListener { onClick(method) }
            }
        }
    }

    /** Argument: the product to pay for. */
    class Builder : BundleConvertible {
        var product: Product? = null

        /**
         * Reads the product back from the "product" key. A null bundle, or a value that is not a
         * Product, leaves product null.
         */
        override fun fromBundle(bundle: Bundle?): BundleConvertible = Builder().apply {
            @Suppress("DEPRECATION")
            product = bundle?.getSerializable("product") as? Product
        }

        override fun toBundle(): Bundle = bundleOf("product" to product)
    }
}
