/*
 * Ties SMS user-consent listening to a lifecycle owner. It registers itself as an observer at
 * construction, starts the consent handler on each resume, stops it on each pause, and stops
 * observing once the lifecycle is destroyed. Messages the handler delivers land in smsMessage, and
 * senderCode exposes the text extracted from them.
 */
package pl.fenrira.core.features.verify

import android.app.Activity
import androidx.activity.result.ActivityResultRegistry
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

@Suppress("unused")
class SmsRetrieverService(
	activity: Activity,
	lifecycleOwner: LifecycleOwner,
	registry: ActivityResultRegistry
) : LifecycleEventObserver {

	companion object {
		/**
		 * The match is lazy, so for "Code: 4821. Thanks" group 1 is " 4821", with the leading
		 * space kept.
		 */
		private val senderRegex = Regex(":(.*?)\\.")
	}

	private val smsMessage = MutableLiveData("")

	private val consentHandler = SmsConsentHandler(
		activity, lifecycleOwner, registry, smsMessage
	)

	// Text between the first ':' and the following '.' of the received message
	val senderCode: LiveData<String>
		get() = smsMessage.map { senderRegex.find(it)?.groupValues?.getOrNull(1) ?: "" }

	init { lifecycleOwner.lifecycle.addObserver(this) }

	/**
	 * The destroyed check comes before the event cases, so a destroyed lifecycle only detaches the
	 * observer and never starts or stops listening.
	 */
	override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) = when {
		source.lifecycle.currentState <= Lifecycle.State.DESTROYED -> {
			source.lifecycle.removeObserver(this)
		}

		event == Lifecycle.Event.ON_RESUME -> {
			consentHandler.startListening()
			logging.Logger2.tag("SmsRetrieverService").d("Service registered.")
		}

		event == Lifecycle.Event.ON_PAUSE -> {
			consentHandler.stopListening()
			logging.Logger2.tag("SmsRetrieverService").d("Service unregistered.")
		}

		else -> Unit
	}

	interface SmsConsentListener {
		fun startListening()
		fun stopListening()
	}

}
