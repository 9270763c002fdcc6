/*
 * Shows a payment's status inside a dialog, driven by a PaymentViewModel scoped to the
 * navigationPaymentStatus graph and built from the fragment's transaction. While started, the
 * fragment binds NodeService through the view model's connection and restarts polling, and it
 * unbinds on stop. A success state leads to dismissing the outermost dialog around it after one
 * second. A redirect event navigates to a payment web view. Once the view exists, the binding
 * receives the view model and the host bottom sheet's peek height is set to 0.
 */
package pl.fenrira.core.ui.dialogs

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels

import com.google.android.material.bottomsheet.BottomSheetDialog

import androidx.lifecycle.ViewModel
import app.databinding.ErrorStateBinding as FragmentPaymentStatusBinding

import app.factory.PaymentViewModelFactory

import app.feature.PaymentViewModel
import app.feature.TipEvent

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import app.solnotix.PaymentStatusArgs

import pl.fenrira.core.extensions.bindServiceFrom
import pl.fenrira.core.extensions.requireApplicationOf
import pl.fenrira.core.extensions.unbindServiceFrom
import pl.fenrira.core.models.PaymentTransaction
import pl.fenrira.core.services.NodeService
import pl.fenrira.core.utils.UiState
import pl.fenrira.core.utils.interfaces.HandlerFragment

import resources.R

class PaymentStatusFragment : HandlerFragment(R.layout.fragment_payment_status) {
    private val navArgs by navArgs<PaymentStatusArgs>()

    override val viewModel: PaymentViewModel by navGraphViewModels(R.id.navigationPaymentStatus) {
        PaymentViewModelFactory(requireApplicationOf(), paymentTransaction)
    }

    /**
     * Evaluated on every access: the navArgs value is used if it can be read, otherwise the raw
     * "paymentTransaction" argument, and a missing one throws through !!.
     */
    private val paymentTransaction: PaymentTransaction
        get() = runCatching { navArgs.paymentTransaction }.let { result ->
            if (result.isFailure) requireArguments().getParcelable<PaymentTransaction>("paymentTransaction")!!
            else result.getOrThrow()
        }

    private fun attachViewModel() {
        (binding as FragmentPaymentStatusBinding).setViewModel(viewModel)
    }

    /**
     * The passed view model is ignored and the fragment's own graph-scoped one is observed
     * instead.
     */
    override fun bindViewModel(viewModel: ViewModel) = observeViewModel(this.viewModel)

    private fun observeViewModel(viewModel: PaymentViewModel) {
        viewModel.stateLive.observe(viewLifecycleOwner) { state ->
            if (state is UiState.Success) handleSuccess(state)
        }
        viewModel.gatewayUrlLive.observe(viewLifecycleOwner) { handle ->
            val event = handle?.getContentIfNotConsumed()
            // Only redirect events lead anywhere; null handles and other events are dropped.
            if (event is TipEvent.PaymentRedirectEvent) {
                val (txn, redirectUrl) = event
                DialogHostFragment.tryRunBlock(this) {
                    navigate(PaymentStatusDirections.createPaymentWebViewAction(txn, redirectUrl))
                }
            }
        }
    }

    private fun handleSuccess(state: UiState.Success) {
        // lifecycleScope cancels this coroutine if the fragment is destroyed during the delay, so
        // no dismiss happens then.
        lifecycleScope.launch {
            delay(1000)
            // Dismiss the outermost dialog that hosts this fragment
            var fragment: Fragment? = this@PaymentStatusFragment
            var dialogFragment: DialogFragment? = null
            // The loop walks every ancestor and keeps the last DialogFragment met, so with this
            // fragment inside dialog A inside dialog B, B is dismissed; with none, checkNotNull
            // throws IllegalStateException.
            do {
                fragment = fragment?.parentFragment
                if (fragment is DialogFragment) dialogFragment = fragment
            } while (fragment != null)
            checkNotNull(dialogFragment) {
                "Fragment ${this@PaymentStatusFragment} doesn't have required parent"
            }.dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        viewModel.apply {
            // Binding here is paired with the unbind in onStop, and BIND_AUTO_CREATE creates the
            // service if it is not running.
            this@PaymentStatusFragment.bindServiceFrom(NodeService::class.java, serviceConnection, Context.BIND_AUTO_CREATE)
            retryPolling()
        }
    }

    override fun onStop() {
        super.onStop()
        unbindServiceFrom(viewModel.serviceConnection)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachViewModel()
        DialogHostFragment.tryRunOnHost(this) { host ->
            (host.dialog as BottomSheetDialog).behavior.peekHeight = 0
        }
    }

    companion object
}
