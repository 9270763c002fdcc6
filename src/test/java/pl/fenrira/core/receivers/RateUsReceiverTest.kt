/*
 * Feeds the messaging service a star push, finds the reminder alarm aimed at RateUsReceiver, fires
 * it by hand and checks the open main screen for the dialog.
 */
package pl.fenrira.core.receivers

import android.app.AlarmManager
import app.solnotix.RateUsDialog
import com.google.firebase.messaging.RemoteMessage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.fenrira.core.services.FCMListenerService
import pl.renlabex.app.ui.MainActivity
import start.StartRunner
import start.awaitOnMainLooper
import start.signIn

/** A pro user's star push postpones the rate-us prompt; when the reminder's alarm fires, the main screen shows the rate-us dialog. */
@RunWith(StartRunner::class)
class RateUsReceiverTest {
    @Test
    fun theRatingReminderShowsTheRateUsDialog() {
        signIn("ola_ocena")
        val app = RuntimeEnvironment.getApplication()
        // The dialog is looked up in this activity's fragment manager, so the screen is set up
        // before the push and the alarm.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        Robolectric.buildService(FCMListenerService::class.java).create().get().onMessageReceived(
            RemoteMessage.Builder("standin@fcm.example").setData(mapOf("type" to "star", "data" to """{"pro":1,"gwiazda":1}""")).build())
        // Re-read on each call, since the alarm appears only later; an alarm matches when its
        // pending intent's saved intent names RateUsReceiver.
        val reminder = { alarms.scheduledAlarms.firstOrNull { shadowOf(it.operation).savedIntent.component?.className == RateUsReceiver::class.java.name } }
        awaitOnMainLooper(15_000) { reminder() != null }
        // Sending the pending intent stands for the alarm going off, with no clock advanced.
        reminder()!!.operation!!.send()
        // Passes only once a fragment tagged "RateUsDialog" has a showing dialog.
        awaitOnMainLooper(5_000) { (activity.supportFragmentManager.findFragmentByTag("RateUsDialog") as? RateUsDialog)?.dialog?.isShowing == true }
    }
}
