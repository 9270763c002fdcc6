package pl.fenrira.core.feature.payment.presentation

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PaymentFragmentBinding
import app.databinding.ProductBinding
import app.offer.Offer
import app.payment.model.StarAdvantage
import app.resources.LayoutIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import payment.state.PaymentStore
import pl.fenrira.core.adapters.binding.RecyclerAdapter
import pl.fenrira.core.adapters.binding.itemType
import pl.fenrira.core.adapters.binding.setupAdapter
import pl.fenrira.core.extensions.createSelectionTracker
import pl.fenrira.core.extensions.keySelectorOf
import pl.fenrira.core.ui.interfaces.BundleConvertible

/** Star club screen: the star bundles to choose from, what the club gives, and the buy button. */
class BuyStarFragment : BuyStarFragmentBase(LayoutIds.fragment_buy_star) {

    lateinit var billingService: PaymentStore
    lateinit var vmFactory: PaymentPresenter.PaymentViewModelFactory

    val viewModel: PaymentPresenter by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = PaymentPresenterProvider(this@BuyStarFragment).invoke() as T
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = requireNotNull(DataBindingUtil.bind<PaymentFragmentBinding>(view))
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(viewModel)
        val args = Builder().fromBundle(arguments) as Builder
        binding.mActionButton.setOnClickListener { viewModel.onPurchaseClicked() }
        // Products load for the store's country once its config is known (null when it has none).
        billingService.config.observe(viewLifecycleOwner) { viewModel.setCountryCode(it.countryCode) }
        viewLifecycleOwner.lifecycleScope.launch {
            launch { viewModel.events.collect(BuyStarEventCollector(this@BuyStarFragment)) }
            BuyStarFragmentSetupCollector(this@BuyStarFragment, binding, args.showTimer, args.label.orEmpty()).invokeWith(this)
        }
    }

    /** Fills the bundle list and keeps the view model's product in step with the one selected. */
    fun setupStars(scope: CoroutineScope, view: RecyclerView, products: Flow<List<*>>) {
        // A row's key is the id of the product its binding shows.
        val selection = view.createSelectionTracker(false, 1) { ((it as? RecyclerAdapter.Holder)?.binding as? ProductBinding)?.product?.id }
        scope.launch { CollectBundles(products, view, this@BuyStarFragment, selection).invokeScoped() }
        scope.launch { ObserveSelection(selection, this@BuyStarFragment).invokeScoped() }
    }

    /** Shows the list of what the star club gives. */
    fun setupAdvantages(scope: CoroutineScope, view: RecyclerView, advantages: Flow<List<StarAdvantage>>) {
        scope.launch {
            val adapter = view.setupAdapter(viewLifecycleOwner, keySelectorOf { PerkMapper(this as StarAdvantage) }, { _, _ ->
                itemType(LayoutIds.item_star_advantage) {}
            })
            advantages.collect { adapter.onItems(it, null) }
        }
    }

    /** Tints the given views with the colour of each offer the flow brings. */
    fun launchForViews(scope: CoroutineScope, offers: Flow<Offer?>, vararg views: View) {
        scope.launch { offers.collect { TintViews(this@BuyStarFragment, views).invokeScoped(it) } }
    }

    /** Arguments: the user the stars are bought for, whether to show the time left, the screen's label. */
    class Builder : BundleConvertible {
        var userId: Int? = null
        var showTimer: Boolean = false
        var label: String? = null

        override fun fromBundle(bundle: Bundle?): BundleConvertible = Builder().apply {
            userId = bundle?.takeIf { it.containsKey("user_id") }?.getInt("user_id")
            showTimer = bundle?.getBoolean("show_timer") ?: false
            label = bundle?.getString("label")
        }

        override fun toBundle(): Bundle = bundleOf("user_id" to userId, "show_timer" to showTimer, "label" to label)
    }

    companion object {
        fun viewModelOf(fragment: BuyStarFragment): PaymentPresenter = fragment.viewModel
    }
}
