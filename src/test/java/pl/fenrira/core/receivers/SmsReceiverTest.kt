package pl.fenrira.core.receivers

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.verify.SmsCodeReceiver
import com.google.android.gms.auth.api.phone.SmsRetriever
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import start.StartRunner
import start.idle
import timber.log.Timber

/** A verification SMS that the user lets the app read reaches the code listener of the screen's SMS receiver. */
@RunWith(StartRunner::class)
class SmsReceiverTest {
    @Test
    fun theCodeOfAnSmsTheUserConsentsToReachesTheListener() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val codes = ArrayList<String>()
        // as the app's activity component gives it to the verification screens; it listens while the screen is resumed
        SmsCodeReceiver(activity).addListener(object : app.verify.SmsReceiver.Listener { override fun onEvent(event: String) { codes.add(event) } })
        // Play services' broadcast, to the receivers registered with the system (Play services hold its permission)
        shadowOf(activity.application).grantPermissions(SmsRetriever.SEND_PERMISSION)
        activity.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, Intent("standin.SMS_CONSENT")))
        shadowOf(Looper.getMainLooper()).idle()
        val consent = shadowOf(activity).nextStartedActivityForResult
        assertEquals("standin.SMS_CONSENT", consent.intent.action)
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Kod:482913. Renlabex"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("482913", codes.last())
    }

    @Test
    fun eachTimeTheScreenComesBackANewConsentRequestIsStarted() {
        // Play services answer each consent request (here it fails, as they are missing), and the receiver logs the answer
        val answers = ArrayList<String>()
        val tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { if (message.startsWith("startListening")) answers.add(message) }
        }
        Timber.plant(tree)
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        SmsCodeReceiver(screen.get())
        // The consent screen came over it and closed: that request served its one SMS, the next code needs another
        screen.pause().resume()
        val asked = idle(5000) { answers.size == 2 }
        Timber.uproot(tree)
        assertTrue(answers.toString(), asked)
    }
}
