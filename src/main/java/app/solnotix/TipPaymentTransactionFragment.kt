/*
 * Builds the tip form for one user. The view model is made from the navigation arguments, and the
 * binding gets the avatar, placeholder, cancel handler and view model. bindViewModel then wires
 * live data in both directions. Payment info fills the amounts and methods lists, and choices in
 * those lists are written back into the view model. A transfer-methods value opens a bank picker,
 * errors show as toasts, and a transaction event navigates once to the payment status screen.
 */
package app.solnotix

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.databinding.TipSettingsBinding
import app.feature.TipPaymentViewModel
import app.resources.LayoutIds
import pl.renlabex.app.R
import handlers.UserHandler
import pl.fenrira.core.extensions.requireApplicationOf
import pl.fenrira.core.models.PaymentTransferChannel
import pl.fenrira.core.ui.dialogs.TipPaymentDirections
import pl.fenrira.core.utils.interfaces.BindableFragment

/**
 * The tip form of [TipPaymentTransactionFragmentArgs.userLogin]'s room: the amount, public or
 * private, the payment method (a BLIK code or a bank transfer); sending it opens the payment
 * status.
 */
class TipPaymentTransactionFragment :
    BindableFragment<TipPaymentViewModel, TipSettingsBinding>(LayoutIds.fragment_tip_payment_transaction) {

    private val args by navArgs<TipPaymentTransactionFragmentArgs>()

    override val viewModel by viewModels<TipPaymentViewModel> {
        // The factory runs only when no view model exists yet for this fragment, and passes
        // args.userId and args.userLogin to it.
        viewModelFactory { initializer { TipPaymentViewModel(requireApplicationOf(), args.userId, args.userLogin) } }
    }

    override fun onBindingCreated(binding: TipSettingsBinding, savedInstanceState: Bundle?) {
        binding.setAvatarUrl(args.description)
        binding.setPlaceholder(ContextCompat.getDrawable(requireContext(), args.badgeRes))
        // cancel: the dialog hosting the flow closes
        binding.setUser(object : UserHandler {
            override fun onClick(view: View) {
                // Walks up from the parent fragment through each ancestor; lastOrNull picks the
                // outermost DialogFragment, and nothing happens if there is none.
                generateSequence(parentFragment) { it.parentFragment }.filterIsInstance<DialogFragment>().lastOrNull()?.dismiss()
            }
        })
        binding.setViewModel(viewModel)
    }

    override fun bindViewModel(viewModel: TipPaymentViewModel) {
        val methods = binding.tipsBinding.methodsList
        viewModel.getPaymentInfoLive().observe(viewLifecycleOwner) { info ->
            if (info != null) {
                // A null info leaves both lists as they were.
                binding.tipsListView.setData(info.values)
                methods.setData(info.methods)
            }
        }
        // Selections flow back into the view model's mutable values, so the view model gets each
        // choice the lists report.
        binding.tipsListView.selectedValue.observe(viewLifecycleOwner) { viewModel.getTipValueMutable().value = it }
        methods.selectedValue.observe(viewLifecycleOwner) { viewModel.getSelectedMethodMutable().value = it }
        // Each value opens a new dialog listing the channel names; tapping row which stores
        // channels[which] as the selected channel.
        viewModel.getTransferMethodsLive().observe(viewLifecycleOwner) { methodChannels ->
            @Suppress("UNCHECKED_CAST")
            val channels = (methodChannels as Pair<*, List<PaymentTransferChannel>>).second
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.tip_payment_bank)
                .setItems(channels.map { it.name }.toTypedArray()) { _, which ->
                    viewModel.getSelectedChannelMutable().value = channels[which]
                }.show()
        }
        viewModel.getErrorEventsLive().observe(viewLifecycleOwner) {
            Toast.makeText(requireContext(), it.message, Toast.LENGTH_LONG).show()
        }
        viewModel.getTransactionEvents().observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotConsumed()?.let {
                findNavController().navigate(TipPaymentDirections.actionTipPaymentTransactionToPaymentStatus(it))
            }
        }
    }
}
