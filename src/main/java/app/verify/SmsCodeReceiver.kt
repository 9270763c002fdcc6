/*
 * Relays SMS codes from the retriever's live data to one listener for as long as the activity's
 * disposable handle keeps the observer attached. The relay remembers the last body, so a listener
 * set after a code arrived still gets it at once.
 */
package app.verify

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.verify.SmsReceiver.Listener
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.features.verify.SmsRetrieverService
import pl.fenrira.core.utils.interfaces.Disposable2

class SmsCodeReceiver(activity: FragmentActivity) : SmsReceiver {

    private val smsRetriever = SmsRetrieverService(activity, activity, activity.activityResultRegistry)
    private val listenerRelay = SmsRelay()

    init {
        activity.disposableHandle {
            smsRetriever.senderCode.observeForever(listenerRelay)

            Disposable2 {
                smsRetriever.senderCode.removeObserver(listenerRelay)
                // Dropping the listener on dispose releases the reference the relay held.
                listenerRelay.listener = null
            }
        }
    }

    override fun addListener(listener: Listener) {
        listenerRelay.listener = listener
    }

    private class SmsRelay : Listener, Observer<String> {

        private var body: String? = null
        var listener: Listener? = null
            set(value) {
                // A newly attached listener gets the last received body right away
                if (value != null && value != field) {
                    body?.let { value.onEvent(it) }
                }

                field = value
            }

        override fun onEvent(event: String) {
            listener?.onEvent(event)

            // Stored after forwarding, so a later, different listener receives this body through
            // the setter.
            body = event
        }

        override fun onChanged(message: String) {
            onEvent(message)
        }
    }
}
