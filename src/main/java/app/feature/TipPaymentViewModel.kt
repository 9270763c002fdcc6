/*
 * Drives a tip payment screen. The UI writes the tip amount, the tip switch, the chosen method, a
 * BLIK code or one click key and a bank channel into exposed MutableLiveData, and submitTip turns
 * that state into a PaymentTransaction event or an error event. Payment info from the tip
 * repository flows through paymentInfoLive, and most derived streams are rebuilt by switchMap
 * whenever selectedMethod changes, so the chosen method decides which of them carry values. At
 * creation the last used method is preselected once info arrives, unless the user has already
 * picked one.
 */
package app.feature

import android.app.Application
import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import pl.fenrira.core.App
import pl.fenrira.core.extensions.awaitWithTimeout
import pl.fenrira.core.extensions.filterNotNull
import pl.fenrira.core.extensions.refresh
import pl.fenrira.core.models.BlikAMKey
import pl.fenrira.core.models.ConsumableEvent
import pl.fenrira.core.models.Event
import pl.fenrira.core.models.PaymentMethod
import pl.fenrira.core.models.PaymentMethodType
import pl.fenrira.core.models.PaymentTip
import pl.fenrira.core.models.PaymentTransaction
import pl.fenrira.core.models.PaymentTransferChannel
import pl.fenrira.core.models.TipPaymentInfo
import pl.fenrira.core.utils.BlikAmKeyValidator
import pl.fenrira.core.utils.ObservableValue
import pl.fenrira.core.utils.RefreshableLiveData
import pl.fenrira.core.utils.ServiceLocator
import pl.fenrira.core.utils.SixDigitValidator
import pl.fenrira.core.utils.UiState
import pl.fenrira.core.utils.interfaces.OpenLinkSpan
import app.resources.StringRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * userId keys the tip payment stream and every transaction built here; userLogin only feeds the
 * profile request behind methodsLive.
 */
class TipPaymentViewModel(application: Application, private val userId: Int, private val userLogin: String) :
    AndroidViewModel(application) {
    private val blikRepository = ServiceLocator.tipPaymentRepository
    private val paymentMethodRepository = ServiceLocator.featureRepository
    /**
     * Wraps a factory lambda that turns the repository flow into LiveData bound to
     * viewModelScope's context, so collection is tied to this ViewModel's lifetime.
     */
    private val paymentInfoSource = RefreshableLiveData {
        blikRepository.observeTipPayments(userId).asLiveData(viewModelScope.coroutineContext)
    }
    private val paymentMethodsSource =
        paymentMethodRepository.profileLiveData(userLogin, {}, viewModelScope)
    private val errorEvents = MutableLiveData<Event>()
    private val transactionEvents = MutableLiveData<ConsumableEvent<PaymentTransaction>>()

    // Set when the last used payment method has been preselected, cleared on reset
    private val isProcessing = AtomicBoolean(false)

    /**
     * Resolves the text through getApplication<App>(), so the Application passed in must be an App
     * or the cast throws.
     */
    private fun showErrorResource(errorCode: Int, stringResId: Int) {
        postError(errorCode, getApplication<App>().getString(stringResId))
    }

    private fun postError(errorCode: Int, errorString: String) {
        // postValue lets this be called from any thread; the message is also wrapped in an
        // Exception inside UiState.Error.
        errorEvents.postValue(Event(errorCode, errorString, UiState.Error(null, Exception(errorString))))
    }

    /** Builds a BLIK transaction from the typed code or, failing that, from the one click key */
    private fun createBlikTransaction(isAnonymous: Boolean, tipValue: Int): PaymentTransaction? {
        return when {
            // The typed code wins over a one click key: if blikCode passes isSixDigits, a plain
            // Blik transaction is built even when a valid key is also selected.
            SixDigitValidator.INSTANCE.isSixDigits(blikCode.value) -> PaymentTransaction.Blik(
                blikCode.value!!,
                userId, isAnonymous, tipValue
            )

            BlikAmKeyValidator.isValid(blikOneClickKey.value) -> PaymentTransaction.BlikOneClick(
                blikOneClickKey.value!!,
                userId, isAnonymous, tipValue
            )

            else -> {
                showErrorResource(1, StringRes.blik_validation_code_0)
                null
            }
        }
    }

    /** Builds a gateway transaction for the selected bank once both terms are accepted */
    private fun createGatewayTransaction(isAnonymous: Boolean, tipValue: Int): PaymentTransaction? {
        var gateway: PaymentTransaction.Gateway? = null
        // Terms are checked before the bank, so with terms unaccepted and no bank chosen only the
        // terms message is posted. Both flags start true, so this branch fails only after the UI
        // sets one to false.
        if (termsAccepted.value == true && channelTermsAccepted.value == true) {
            if (selectedChannel.value != null) {
                gateway = PaymentTransaction.Gateway(selectedChannel.value!!.id, userId, isAnonymous, tipValue)
            } else {
                showErrorResource(2, StringRes.channel_transfer_validation_no_bank)
            }
        } else {
            showErrorResource(2, StringRes.channel_transfer_validation_terms_not_accepted)
        }
        return gateway
    }

    fun submitTip() {
        if (tipValue.value == null) {
            showErrorResource(0, StringRes.tip_validation_no_value)
            return
        }

        // A null switch counts as enabled: null or true gives isAnonymous false, false gives true.
        val isAnonymous = !(tipValueEnabled.value ?: true)
        // Falls back to 0 when the PaymentTip holds no value.
        val tipAmount = tipValue.value?.value ?: 0

        // Each branch returns null when validation fails, after posting its own error; CARD yields
        // null without an error.
        val transaction = when (selectedMethod.value?.type) {
            PaymentMethodType.BLIK -> createBlikTransaction(isAnonymous, tipAmount)

            PaymentMethodType.TRANSFER -> createGatewayTransaction(isAnonymous, tipAmount)

            PaymentMethodType.CARD -> null

            PaymentMethodType.UNKNOWN -> {
                showErrorResource(0, StringRes.tip_validation_no_payment_method)
                null
            }

            null -> {
                // no payments method selected
                showErrorResource(0, StringRes.tip_validation_no_payment_method)
                null
            }
        }
        // A failed build is posted as a null event rather than skipped. Because postValue delivers
        // on the main thread later, only the last of several quick posts may reach observers.
        this.transactionEvents.postValue(transaction?.let { ConsumableEvent(it) })
    }

    /*********** Start: Payment methods selection data **********/

    private val tipValue = MutableLiveData<PaymentTip?>()

    /** Tip switch, on by default; its negation is passed to the transaction */
    private val tipValueEnabled = MutableLiveData(true)

    private val selectedMethod = MutableLiveData<PaymentMethod?>()

    /** Selected blik code with 6 digits */
    private val blikCode = MutableLiveData<String?>()

    /** Selected one click transaction key */
    private val blikOneClickKey = MutableLiveData<BlikAMKey?>()

    /** Selected channel from transfer method */
    private val selectedChannel = MutableLiveData<PaymentTransferChannel?>()

    /** Tip payment info taken from a successful result */
    private val paymentInfoLive = paymentInfoSource.map { result: Any? ->
        if (result is FeatureResult.Success<*>) {
            // Any other result maps to null, which the switchMaps below treat as no info.
            result.data as TipPaymentInfo
        } else {
            null
        }
    }

    private val methodsLive = paymentMethodsSource

    // transfer methods live data
    private val transferMethodsLive = selectedMethod.switchMap {
        if (it?.type == PaymentMethodType.TRANSFER) {
            paymentInfoLive.switchMap { info ->
                if (info == null) ObservableValue()
                else MutableLiveData(Pair(it, info.transferChannels))
            }
        } else {
            ObservableValue()
        }
    }.filterNotNull()

    /**
     * For BLIK with one click enabled, asks the repository for the user's keys: none posts
     * BlikAMKey.EMPTY, exactly one is selected directly, and only two or more are emitted with the
     * method for the user to pick. For example, keys [a] sets blikOneClickKey to a and emits
     * nothing.
     */
    private val blikMethodsLive = selectedMethod.switchMap {
        if (it?.type == PaymentMethodType.BLIK) {
            paymentInfoLive.switchMap { info ->
                if (info == null || !info.blikOneClick) {
                    ObservableValue()
                } else {
                    liveData(viewModelScope.coroutineContext) {
                        val keys = blikRepository.requestPayment(userId, info)
                        if (keys.isEmpty())
                            blikOneClickKey.postValue(BlikAMKey.EMPTY)
                        else if (keys.size == 1)
                            blikOneClickKey.postValue(keys[0])
                        else {
                            emit(Pair(it, keys))
                        }
                    }
                }
            }
        } else {
            ObservableValue()
        }
    }.filterNotNull()

    /**
     * Readiness code from buildTipInfoSource, rebuilt for each new method.
     */
    private val methodSelection = selectedMethod.switchMap { item -> buildTipInfoSource(item) }

    /**
     * Both terms flags default to true and are read only by createGatewayTransaction.
     */
    private val termsAccepted = MutableLiveData(true)

    private val channelTermsAccepted = MutableLiveData(true)

    /** True when BLIK one click is available and a valid key is selected */
    private val blikOneClickReadyLive = selectedMethod.switchMap { method ->
        when (method?.type) {
            PaymentMethodType.BLIK -> paymentInfoLive.switchMap { info ->
                blikOneClickKey.map { key ->
                    info != null && info.blikOneClick && BlikAmKeyValidator.isValid(key)
                }
            }

            else -> ObservableValue()
        }
    }

    /**
     * Three outcomes: no text gives null, text without a URL gives unstyled text, and text with a
     * URL is wrapped end to end in an OpenLinkSpan, e.g. a 12 character text gets the span from 0
     * to 12.
     */
    private val gatewayTermsLive: LiveData<Spanned?> = paymentInfoLive.map {
        val text = it?.regulations?.gatewayTerms
        val url = it?.regulations?.gatewayTermsUrl
        when {
            text == null -> null
            url == null -> {
                SpannableStringBuilder.valueOf(text)
            }

            else -> {
                val span = SpannableStringBuilder(text)
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge outside the
                // link.
                span.setSpan(
                    OpenLinkSpan(url), 0, text.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                span
            }
        }

    }

    /**
     * Null info, missing regulations and missing dataProcessing all give null.
     */
    private val dataProcessingLive: LiveData<Spanned?> = paymentInfoLive.map { data ->
        if (data == null) return@map null
        return@map data.regulations?.dataProcessing?.let { SpannableStringBuilder.valueOf(it) }
    }

    /**
     * Any nonzero readiness code counts as available: 1 for a ready BLIK, 2 for a chosen bank.
     */
    private val transferAvailableLive = methodSelection.map { it > 0 }

    fun validateTransferSelection() {
        // Does nothing until a method is selected and transferMethodsLive holds a value; then, for
        // TRANSFER only, refresh is called on selectedMethod, which the switchMap chains above
        // observe.
        if (selectedMethod.value == null || transferMethodsLive.value == null) return
        if (selectedMethod.value?.type == PaymentMethodType.TRANSFER)
            selectedMethod.refresh()
    }

    /** The transfer page's bank row and its button: the bank list is offered again. */
    fun onTermsClick() = validateTransferSelection()

    fun onChanged() = validateTransferSelection()

    /*********** Stop ***********/

    /*********** payment method selection clean helpers **********/
    /** Clears the selection. Returns true if a payment method was selected before */
    fun resetSelection(): Boolean {
        // Read before posting: postValue clears the fields only later, so selectedMethod.value may
        // still hold the old method right after this returns.
        val hadMethod = selectedMethod.value != null
        isProcessing.set(false) // also clears the preselection flag
        selectedMethod.postValue(null)
        selectedChannel.postValue(null)
        blikCode.postValue(null)
        blikOneClickKey.postValue(null)
        return hadMethod
    }

    /*********** helpers **********/
    private suspend fun loadLastPaymentMethod() {
        try {
            // Gives up without an error when awaitWithTimeout yields null or when there is no last
            // method or no matching method in the list.
            val data: TipPaymentInfo = paymentInfoLive.awaitWithTimeout() ?: return
            val lastMethod = data.lastPaymentMethod ?: return
            // Leaves alone a method the user picked while info was loading.
            if (selectedMethod.value != null) return
            val foundData = data.methods.find { it.type == lastMethod.paymentMethod } ?: return
            // setValue must run on the main thread. The channel is set before the method, so
            // buildTipInfoSource's transfer map already sees it when the method change rebuilds
            // the readiness stream.
            viewModelScope.launch(Dispatchers.Main) {
                isProcessing.set(true)
                if (foundData.type == PaymentMethodType.TRANSFER) {
                    selectedChannel.value = lastMethod.channel
                }
                selectedMethod.value = foundData
            }
        } catch (e: Exception) {
            // Failures are only printed, so preselection just does not happen.
            e.printStackTrace()
        }
    }

    /**
     * 0 means not ready. BLIK gives 0 without info, 1 when one click is off, otherwise 1 only
     * while a key is set; TRANSFER gives 2 once a channel is chosen. For example, BLIK with one
     * click on and no key gives 0.
     */
    private fun buildTipInfoSource(method: PaymentMethod?): LiveData<Int> = when (method?.type) {
        PaymentMethodType.BLIK -> paymentInfoLive.switchMap { info ->
            if (info == null) MutableLiveData<Int>(0) else {
                if (!info.blikOneClick)
                    MutableLiveData<Int>(1)
                else
                    blikOneClickKey.map { if (it != null) 1 else 0 }
            }
        }

        PaymentMethodType.TRANSFER -> selectedChannel.map { if (it != null) 2 else 0 }
        else -> MutableLiveData<Int>(0)
    }

    companion object {}

    init {
        // Property initializers and init blocks run in declaration order, so paymentInfoLive
        // already exists here, while errorEventsLive, declared last, is assigned only after this
        // block.
        viewModelScope.launch { loadLastPaymentMethod() }
    }

    fun getPaymentInfoSource(): LiveData<FeatureResult<*>> {
        // Unchecked cast of the refreshable source; callers get the raw results, unlike the
        // unwrapped paymentInfoLive.
        @Suppress("UNCHECKED_CAST")
        return paymentInfoSource as LiveData<FeatureResult<*>>
    }

    fun getTipValueMutable(): MutableLiveData<PaymentTip?> {
        return tipValue
    }

    fun getSelectedMethodMutable(): MutableLiveData<PaymentMethod?> {
        return selectedMethod
    }

    fun getTipValueEnabled(): MutableLiveData<Boolean> {
        return tipValueEnabled
    }

    fun getBlikCode(): MutableLiveData<String?> {
        return blikCode
    }

    fun getTransactionEvents(): LiveData<ConsumableEvent<PaymentTransaction>> {
        return transactionEvents
    }

    fun getErrorEventsLive(): LiveData<Event> {
        return errorEventsLive
    }

    fun getSelectedChannelMutable(): MutableLiveData<PaymentTransferChannel?> {
        return selectedChannel
    }

    fun getBlikOneClickKey(): MutableLiveData<BlikAMKey?> {
        return blikOneClickKey
    }

    fun getTransferAvailableLive(): LiveData<Boolean> {
        return transferAvailableLive
    }

    fun getUserId(): Int {
        return userId
    }

    /**
     * Returns the flag object itself, so callers can read or change it directly.
     */
    fun isProcessing(): AtomicBoolean {
        return isProcessing
    }

    fun getMethodsLive() = methodsLive

    fun getTransferMethodsLive() = transferMethodsLive

    fun getBlikMethodsLive() = blikMethodsLive

    fun getPaymentInfoLive() = paymentInfoLive

    fun getMethodSelection() = methodSelection

    fun getTermsAccepted() = termsAccepted

    fun getChannelTermsAccepted() = channelTermsAccepted

    fun getGatewayTermsLive() = gatewayTermsLive

    fun getDataProcessingLive() = dataProcessingLive

    fun getBlikOneClickReadyLive() = blikOneClickReadyLive

    /**
     * Assigned at the very end of construction, so getErrorEventsLive returns a non-null stream
     * only once the constructor has finished.
     */
    private val errorEventsLive: LiveData<Event> = errorEvents.filterNotNull()
}
