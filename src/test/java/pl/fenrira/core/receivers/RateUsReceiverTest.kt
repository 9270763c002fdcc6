package pl.fenrira.core.receivers

import android.app.AlarmManager
import com.google.firebase.messaging.RemoteMessage
import com.squareup.otto.Subscribe
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.fenrira.core.events.RateUsEvent
import pl.fenrira.core.services.FCMListenerService
import pl.fenrira.core.utils.EventBus2
import start.StartRunner
import start.awaitOnMainLooper

/** A pro user's star push postpones the rate-us prompt; the reminder's alarm reaches the rate-us receiver. */
@RunWith(StartRunner::class)
class RateUsReceiverTest {
    private val events = ArrayList<RateUsEvent>()

    @Subscribe fun onRateUs(event: RateUsEvent) { events.add(event) }

    @Test
    fun theRatingReminderReachesTheReceiver() {
        val app = RuntimeEnvironment.getApplication()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        Robolectric.buildService(FCMListenerService::class.java).create().get().onMessageReceived(
            RemoteMessage.Builder("standin@fcm.example").setData(mapOf("type" to "star", "data" to """{"pro":1,"gwiazda":1}""")).build())
        awaitOnMainLooper(15_000) { alarms.peekNextScheduledAlarm() != null }
        EventBus2.getDefault().register(this)
        try {
            alarms.nextScheduledAlarm!!.operation!!.send()
            awaitOnMainLooper(5_000) { events.isNotEmpty() }
        } finally {
            EventBus2.getDefault().unregister(this)
        }
    }
}
