/*
 * Runs one tip payment for a screen, from submission to its final status. On construction it
 * starts observing a status stream and launches the payment. startPayment picks a BLIK, BLIK
 * one-click or gateway request by transaction type, posts errors into the UI state, records
 * successes and stores the returned payment result. Storing that result switches pollStatus to a
 * repository stream sampled once per second. Its changes reach onStatusChanged, which turns OK
 * into a success state plus a node-service call, and turns CANCELED or FAILED into an error state.
 */
package app.feature

import android.app.Application
import android.os.IBinder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.resources.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.launch
import logging.Logger2
import pl.fenrira.core.App
import pl.fenrira.core.extensions.getOrNull
import pl.fenrira.core.extensions.outcomeToResult
import pl.fenrira.core.models.ConsumableEvent
import pl.fenrira.core.models.GatewayPaymentResult
import pl.fenrira.core.models.PaymentResult
import pl.fenrira.core.models.PaymentStatus
import pl.fenrira.core.models.PaymentTransaction
import pl.fenrira.core.models.StatefulPaymentResult
import pl.fenrira.core.services.NodeService
import pl.fenrira.core.utils.ObservableValue
import pl.fenrira.core.utils.ServiceLocator
import pl.fenrira.core.utils.StateHolder
import pl.fenrira.core.utils.UiState
import pl.fenrira.core.utils.interfaces.ServiceHost

class PaymentViewModel(application: Application, transaction: PaymentTransaction) :
	ServiceBoundViewModel(application) {

	private val repository = ServiceLocator.tipPaymentRepository

	/**
	 * startPayment reads the transaction through contentIfNotConsumed and stops when that is null.
	 * restartPayment puts a clone in its place before it starts again.
	 */
	private val transactionEvent = StateHolder(ConsumableEvent(transaction))
	private val state = MutableLiveData<UiState?>(null)
	private val gatewayUrl = MutableLiveData<TipEvent>()
	private val paymentResult = MutableLiveData<PaymentResult?>()

	val gatewayUrlLive: LiveData<TipEvent> get() = gatewayUrl
	val paymentResultLive: LiveData<PaymentResult?> get() = paymentResult
	val stateLive: LiveData<UiState?> get() = state
	/**
	 * Maps the UI state to a number: Loading or null give 0, Success gives 1 and Error gives 2.
	 */
	val stateCodes: LiveData<Int> = stateLive.map {
		when (it) {
			is UiState.Loading -> 0
			is UiState.Success -> 1
			is UiState.Error -> 2
			else -> 0
		}
	}

	/**
	 * LiveData, który monitoruje status transakcji.
	 */
	private val pollStatus: LiveData<StatefulPaymentResult> = paymentResult.switchMap { paymentResult ->
		if (paymentResult != null) {
			val paymentId = paymentResult.paymentId
			liveData(viewModelScope.coroutineContext + Dispatchers.IO) {
				// Each non-null paymentResult replaces the previous stream. sample(1000) passes on
				// at most the latest value per second. distinctUntilChangedBy then drops values
				// whose status has not changed, so samples PENDING, PENDING, OK reach the observer
				// as PENDING, OK.
				emitSource(repository.observeAccountBalance(paymentId)
					.sample(1000)
					.distinctUntilChangedBy { it.paymentStatus }
					.asLiveData(viewModelScope.coroutineContext))
			}
		} else ObservableValue() as LiveData<StatefulPaymentResult>
	}
	/**
	 * Uses peekContent, so building the message does not consume the event that startPayment
	 * reads.
	 */
	val pendingMessage: LiveData<String> = transactionEvent.map {
		val transaction = it.peekContent()
		val messageRes = if (transaction is PaymentTransaction.Blik ||
			transaction is PaymentTransaction.BlikOneClick
		) R.string.payment_status_pending_blik
		else R.string.payment_status_pending
		getApplication<App>().getString(messageRes)
	}

	private val paymentObserver = Observer<StatefulPaymentResult?> {
		onStatusChanged(it)
	}

	init {
		// observeForever is needed because a ViewModel has no lifecycle owner. onCleared removes
		// this observer.
		pollStatus.observeForever(paymentObserver)
		viewModelScope.launch { startPayment() }
	}

	fun pollPaymentStatus(delayMillis: Long = 1000L) {
		viewModelScope.launch(Dispatchers.IO) {
			// Returns without polling until a payment result has been stored. Otherwise it waits
			// delayMillis before asking the repository.
			val paymentId = paymentResult.value?.paymentId ?: return@launch
			delay(delayMillis)
			repository.pollPaymentStatus(paymentId)
		}
	}

	/**
	 * Ponownie uruchamia polling w razie potrzeby.
	 */
	fun retryPolling() {
		if (isLoading()) {
			pollPaymentStatus()
		}
	}

	/**
	 * Sprawdza, czy akcja jest w trakcie ładowania.
	 */
	fun isLoading(): Boolean = state.value is UiState.Loading

	fun restartPayment() {
		transactionEvent.value = transactionEvent.value.clone()
		startPayment()
	}

	fun startPayment() {
		// A second call while the state is Loading returns at once, so only one request runs at a
		// time.
		if (isLoading()) return
		state.value = UiState.Loading
		viewModelScope.launch {
			val transaction = transactionEvent.value.contentIfNotConsumed
			val result = when (transaction) {
				is PaymentTransaction.Blik -> blikPayment(transaction)
				is PaymentTransaction.BlikOneClick -> blikOneClickPayment(transaction)
				is PaymentTransaction.Gateway -> gatewayPayment(transaction)
				// A consumed event yields null; the launch ends here and the state stays Loading.
				null -> return@launch
			}
			if (result is FeatureResult.Error) postError(result) else if (result is FeatureResult.Success) confirmSuccess(
				result
			)
			// This assignment is what makes pollStatus start observing the status of this payment
			// id.
			paymentResult.value = result.getOrNull() as PaymentResult?
		}
	}

	private suspend fun blikPayment(blik: PaymentTransaction.Blik): FeatureResult<*> {
		return repository.sendBlikCode(
			blik.receiverId,
			!blik.isPrivate,
			blik.amount,
			blik.blikCode
		)
	}

	private suspend fun blikOneClickPayment(click: PaymentTransaction.BlikOneClick): FeatureResult<*> =
		repository.confirmBlikPayment(
			click.receiverId,
			!click.isPrivate,
			click.amount,
			click.amKey
		)

	private suspend fun gatewayPayment(gateway: PaymentTransaction.Gateway): FeatureResult<*> {
		val result = repository.requestGatewayPayment(
			gateway.receiverId,
			!gateway.isPrivate,
			gateway.amount,
			gateway.gatewayId
		)

		// Failed requests are returned unchanged. A success that carries no gateway URL throws
		// instead of posting a redirect.
		if (result !is FeatureResult.Success<*>) return result
		val gatewayResult = result.data as GatewayPaymentResult?
		val gatewayUrl = gatewayResult?.gatewayUrl ?: throw IllegalArgumentException("Gateway url is required!")
		this.gatewayUrl.postValue(TipEvent.PaymentRedirectEvent(gateway, gatewayUrl))
		return result
	}

	/**
	 * Ignores ids that differ from the stored payment and does nothing while no binder is
	 * available. If the node service consumes the pending tip, the payment is marked SUCCESS in
	 * the repository.
	 */
	private fun executeOnNode(paymentId: Int) {
		val data = paymentResult.value ?: return
		if (paymentId != data.paymentId) return
		val source = binderSource
		val binder: IBinder = source.value ?: return
		val service = (binder as ServiceHost).getService()
		val result =
			(service as NodeService).consumePendingTip(paymentId, data.receiverId)
		if (result) {
			viewModelScope.launch {
				repository.updatePaymentStatus(paymentId, PaymentStatus.SUCCESS)
			}
		}
	}

	private fun postError(error: FeatureResult.Error<*>) {
		state.postValue(error.outcomeToResult())
	}

	private fun confirmSuccess(success: FeatureResult.Success<*>) {
		viewModelScope.launch {
			(success.data as PaymentResult?)?.let { repository.recordResult(it) }
		}
	}

	private fun postMessage(message: Int) {
		state.postValue(UiState.Error(message, null))
	}

	private fun postSuccess(paymentId: Int) {
		state.postValue(UiState.Success(paymentId))
		this.executeOnNode(paymentId)
	}

	/**
	 * Obsługuje zmianę statusu transakcji.
	 */
	private fun onStatusChanged(status: StatefulPaymentResult?) {
		if (status == null) {
			Logger2.log("PaymentStatus = $status")
			return
		}
		when (status.paymentStatus) {
			// OK posts the success state and then hands the payment to executeOnNode.
			PaymentStatus.OK -> postSuccess(status.result.paymentId)
			PaymentStatus.CANCELED, PaymentStatus.FAILED -> postMessage(status.result.paymentId)
			else -> Logger2.log("PaymentStatus = $status")
		}
	}

	override fun onCleared() {
		// Removes the forever observer added in init, so pollStatus no longer calls into this
		// ViewModel.
		pollStatus.removeObserver(paymentObserver)
		super.onCleared()
	}

	companion object

}
