/*
 * Wraps the User Messaging Platform consent flow behind one LiveData of ConsentState and starts
 * the Mobile Ads SDK once consent allows ad requests. The three public request methods all pass
 * through requestConsent with a mode. It refreshes consent info, may show a form, and then posts
 * Updated or Error through postConsentState. An observer registered in init watches that same
 * LiveData and calls initializeMobileAds on the first Updated whose canRequestAds is true. Its
 * completion posts a second Updated with isServiceInitialized true. Atomic flags allow only one
 * consent request in flight at a time and limit SDK initialization to a single run.
 */
package app.ads

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import java.util.concurrent.atomic.AtomicBoolean

class AdsConsentManager private constructor(context: Context) {

    /**
     * Only the application context is kept, so the single shared manager holds no Activity.
     */
    private val context = context.applicationContext

    /**
     * Created on first use, so constructing the manager does not touch the consent SDK until a
     * request actually needs consent information.
     */
    private val consentInformationLazy = lazy {
        UserMessagingPlatform.getConsentInformation(this.context)
    }

    private val consentInformation: ConsentInformation
        get() = consentInformationLazy.value

    private val requestParamsLazy = lazy {
        ConsentRequestParameters
            .Builder()
            .build()
    }

    private val consentRequestParameters: ConsentRequestParameters
        get() = requestParamsLazy.value

    /**
     * Set while a requestConsent call is in flight. Every path that finishes a request clears it:
     * early return, mode 2, both form callbacks and update failure.
     */
    private val isRequesting = AtomicBoolean(false)

    /**
     * Guards initializeMobileAds so MobileAds.initialize runs at most once per manager; it is
     * never reset.
     */
    private val isInitialized = AtomicBoolean(false)

    /**
     * Becomes true only inside the MobileAds.initialize completion callback and feeds the
     * isServiceInitialized field of every later Updated state.
     */
    private val isServiceInitialized = AtomicBoolean(false)

    /**
     * Starts as Idle. postValue is used throughout so SDK callbacks may post from any thread, and
     * observers receive the value on the main thread.
     */
    private val mutableState = MutableLiveData<ConsentState>(ConsentState.Idle)

    private val state: LiveData<ConsentState> = mutableState

    /**
     * Mode 0 shows the privacy options form, 1 loads and shows the consent form if required,
     * any other value only refreshes the consent state.
     */
    private fun Activity.requestConsent(mode: Int): LiveData<ConsentState> {
        // A call made while another is running starts no new update and returns the shared
        // LiveData, so the caller sees the running request's results.
        if (isRequesting.getAndSet(true)) {
            return state
        }

        // Modes 1 and 2 skip the update when ads can already be requested; for example,
        // loadAndShowConsentForm after consent was granted posts Updated(true, ...) at once. Mode
        // 0 always goes on to the update so the privacy form is shown.
        if (mode != 0 && consentInformation.canRequestAds()) {
            postConsentState()
            isRequesting.set(false)
            return state
        }

        // Loading is posted before the update, so isPrivacyOptionsRequired observers see null
        // until a result arrives.
        mutableState.postValue(ConsentState.Loading)
        consentInformation.requestConsentInfoUpdate(
            this,
            consentRequestParameters,
            {
                // The form callbacks run only after the user closes the form, so isRequesting
                // stays set for the whole time a form is on screen.
                when (mode) {
                    0 -> UserMessagingPlatform.showPrivacyOptionsForm(this) {
                        onPrivacyFormDismissed(it)
                    }
                    1 -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(this) {
                        onConsentFormDismissed(it)
                    }
                    else -> {
                        postConsentState()
                        isRequesting.set(false)
                    }
                }
            },
            {
                onConsentInfoUpdateFailed(it)
            }
        )
        return state
    }

    private fun onPrivacyFormDismissed(error: FormError?) {
        postConsentState(error)
        isRequesting.set(false)
    }

    private fun onConsentFormDismissed(error: FormError?) {
        postConsentState(error)
        isRequesting.set(false)
    }

    private fun onConsentInfoUpdateFailed(error: FormError?) {
        postConsentState(error)
        isRequesting.set(false)
    }

    /**
     * An error takes precedence over consent status; otherwise canRequestAds is read from the SDK
     * at the moment of posting.
     */
    private fun postConsentState(error: FormError? = null) {
        if (error != null) {
            mutableState.postValue(ConsentState.Error(code = error.errorCode, message = error.message))
            return
        }
        val canRequestAds = consentInformation.canRequestAds()
        // The flag is set only once the initialize callback has run.
        val isInitialized = this.isServiceInitialized.get()
        mutableState.postValue(ConsentState.Updated(canRequestAds, isInitialized))
    }

    /**
     * Registered forever on the manager's own state, so an Updated with canRequestAds true from
     * any request mode triggers SDK initialization.
     */
    init {
        state.observeForever {
            if (it is ConsentState.Updated && it.canRequestAds) {
                initializeMobileAds()
            }
        }
    }

    private fun initializeMobileAds() {
        // Later Updated(true, ...) values, including the one posted by the callback below, return
        // here, so the observer loop stops after one extra post.
        if (isInitialized.getAndSet(true)) {
            return
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(context) {
            isServiceInitialized.set(true)
            mutableState.postValue(
                ConsentState.Updated(
                    canRequestAds = true,
                    isServiceInitialized = true
                )
            )
        }
    }

    /**
     * Idle before any request, Loading while an info update is pending, Updated after a successful
     * check, Error when the update or a form reports a FormError.
     */
    sealed interface ConsentState {

        data class Updated(
            val canRequestAds: Boolean,
            val isServiceInitialized: Boolean
        ) : ConsentState

        data class Error(
            val code: Int,
            val message: String
        ) : ConsentState

        object Loading : ConsentState

        object Idle : ConsentState
    }

    fun getState(): LiveData<ConsentState> {
        return state
    }

    /**
     * Uses mode 2, which only refreshes consent info. The mapped value is null while Idle or
     * Loading, and true when ads cannot be requested or the check failed; for example,
     * Updated(canRequestAds = false) gives true.
     */
    fun isPrivacyOptionsRequired(activity: Activity): LiveData<Boolean?> {
        return activity.requestConsent(2).map { result ->
            ConsentStateMapper.map(result)
        }
    }

    fun loadAndShowConsentForm(activity: Activity): LiveData<ConsentState> {
        return activity.requestConsent(1)
    }

    fun showPrivacyOptions(activity: Activity): LiveData<ConsentState> {
        return activity.requestConsent(0)
    }

    private object ConsentStateMapper {
        fun map(result: ConsentState): Boolean? {
            return when (result) {
                ConsentState.Idle -> null
                ConsentState.Loading -> null
                is ConsentState.Updated -> !result.canRequestAds
                is ConsentState.Error -> true
            }
        }
    }

    companion object {

        private var instance: AdsConsentManager? = null

        /**
         * Creates the manager on the first call; later calls ignore their context argument and
         * return the same instance.
         */
        fun getInstance(context: Context): AdsConsentManager {
            if (instance == null) {
                instance = AdsConsentManager(context.applicationContext)
            }

            return instance!!
        }
    }
}
