package pl.fenrira.core.features.verify

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.features.verify.SmsRetrieverService.SmsConsentListener
import pl.fenrira.core.receivers.SmsReceiver
import pl.fenrira.core.utils.interfaces.Disposable2

class SmsConsentHandler(
	private val activity: Activity,
	lifecycleOwner: LifecycleOwner,
	registry: ActivityResultRegistry,
	private val smsMessage: MutableLiveData<String>
) : SmsConsentListener, SmsReceiver.SmsListener2, OnSuccessListener<Void>, OnFailureListener {

	/**
	 * The key must be unique within the registry; a second handler in the same registry would
	 * reuse this key.
	 */
	private val consentLauncher: ActivityResultLauncher<Intent> = registry.register(
		SmsConsentHandler::class.java.name + "-consent",
		ActivityResultContracts.StartActivityForResult(),
		::onConsentActivityResult,
	)

	private var smsReceiver: SmsReceiver? = null

	init {
		// The launcher is unregistered when the owner disposes, so no result is delivered to a
		// handler that is gone.
		lifecycleOwner.disposableHandle {
			object : Disposable2 {
				override fun onDispose() {
					consentLauncher.unregister()
				}
			}
		}
	}

	/**
	 * The receiver and the consent request are created on the first call and again after each
	 * stopListening, since one consent request ends with its first message, a timeout or a failure.
	 */
	override fun startListening() {
		if (smsReceiver == null) {
			smsReceiver = SmsReceiver(this)

			SmsRetriever.getClient(activity)
				.startSmsUserConsent("5550")
				.addOnSuccessListener(this)
				.addOnFailureListener(this)
		}

		// Runs on every call, including the first, so the receiver is registered again after each
		// stopListening.
		// Play services send SMS_RETRIEVED as a system broadcast, with their permission
		ContextCompat.registerReceiver(
			activity, smsReceiver!!, IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
			SmsRetriever.SEND_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED
		)
	}

	/**
	 * Unregisters and clears smsReceiver, so the next startListening starts a new consent request.
	 */
	override fun stopListening() = smsReceiver?.let { activity.unregisterReceiver(it); smsReceiver = null } ?: Unit

	override fun onConsentIntent(data: Intent) = consentLauncher.launch(data)

	override fun onTimeout() = Unit

	override fun onSmsReceived(message: String?) = Unit

	private fun onConsentActivityResult(result: ActivityResult?) {
		val message = result?.data
			?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
			.orEmpty()
		// An empty or missing message leaves the last value in place instead of clearing
		// senderCode.
		if (!message.isNullOrEmpty()) smsMessage.value = message

		// Only the length is logged, so the message text stays out of the log.
		logging.Logger2.tag("SmsRetrieverService").e("smsMessage length: ${message.length}")
	}

	override fun onSuccess(result: Void?) {
		logging.Logger2.tag("SmsRetrieverService").e("startListening: Success!")
	}

	override fun onFailure(error: Exception) {
		logging.Logger2.tag("SmsRetrieverService").e("startListening: Failure!")
	}
}
