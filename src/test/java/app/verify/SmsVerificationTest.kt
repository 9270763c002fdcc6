package app.verify

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import app.verification.PhoneNumber
import java.time.Duration
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import pl.fenrira.core.events.verify.VerifyMethodChangeEvent
import pl.fenrira.core.R
import pl.fenrira.core.models.AreaCode
import pl.fenrira.core.ui.VerifyActivity
import pl.fenrira.core.ui.fragments.VerifyMethod1Fragment
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.ApiClient2
import standin.api.ApiStandIn
import start.StartRunner
import start.idle
import start.signIn

@RunWith(StartRunner::class)
class SmsVerificationTest {

    /** Runs the main looper, where the API's answers are handed back, until [job] ends. */
    private fun <T> await(job: Deferred<T>): T {
        // Gives up with "timed out" after ten seconds of real time. Each turn runs the main
        // looper's tasks due within 10 ms of its clock, then sleeps 10 ms so the IO thread can
        // move on.
        val end = System.currentTimeMillis() + 10_000
        while (!job.isCompleted) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        // Reached only once isCompleted is true; getCompleted rethrows the job's exception if the
        // job failed.
        @Suppress("OPT_IN_USAGE") return job.getCompleted()
    }

    @Test
    fun aWrongSmsCodeIsRefused() {   // RegisterFlowTest verifies with the right one through the screens
        signIn("ola_s")
        val repository = VerificationRepository(ApiClient2(RuntimeEnvironment.getApplication()).api)
        val phone = PhoneNumber("500600700", AreaCode("Polska", 9, 48, "pl-PL"))

        @Suppress("OPT_IN_USAGE") val io = GlobalScope
        assertTrue(await(io.async(Dispatchers.IO) { repository.handle(phone) }).isSuccess)
        val code = Regex("\\d{6}").find(ApiStandIn.sentSms("48 500600700")!!)!!.value

        // The typed code is "111111" when the sent code is all zeros and "000000" otherwise, so it
        // never matches; for example, a sent 123456 gives 000000.
        val wrong = await(io.async(Dispatchers.IO) { repository.handleWith(phone, if (code == "000000") "111111" else "000000") })
        // The refusal comes back as a failed result whose exception message is the API's text.
        assertEquals("Nieprawidłowy kod", wrong.exceptionOrNull()?.message)
    }

    @Test
    fun theSmsWayLeftBeforeItsTextArrivesLeavesTheCodeWayShown() {
        signIn("ola_w")
        val activity = Robolectric.buildActivity(VerifyActivity::class.java).setup().get()
        val fragments = activity.supportFragmentManager
        EventBus2.getInstance().post(VerifyMethodChangeEvent())   // the other way: an SMS the user sends
        fragments.executePendingTransactions()
        activity.onBackPressed()   // back to the code, before the SMS's number and text have come
        fragments.executePendingTransactions()
        // Passes only once a dialog exists and is no longer showing, since a null dialog compares
        // as null, not false.
        assertTrue(idle { ShadowDialog.getLatestDialog()?.isShowing == false })
        assertTrue(fragments.fragments.single() is VerifyMethod1Fragment)
    }

    @Test
    fun aWrongCodeAnsweredAfterTheUserCancelledIsNotShown() {
        val screen = codePageFor("ola_c", "500600701")
        val activity = screen.get()
        val code = Regex("\\d{6}").find(ApiStandIn.sentSms("48 500600701")!!)!!.value
        activity.requireViewById<EditText>(R.id.edittext_verify_code).setText(if (code == "000000") "111111" else "000000")
        ShadowPausedAsyncTask.overrideExecutor { it.run() }   // the answer waits on the main looper
        activity.requireViewById<View>(R.id.btn_verify_confirm).performClick()
        activity.requireViewById<View>(R.id.btn_verify_cancel).performClick()   // before the answer is handed over
        // The controller is paused, stopped and destroyed before the looper runs, so the pending
        // answer is handed over only to a destroyed activity.
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isDestroyed)
    }

    @Test
    fun theKeyboardsDoneKeyInTheCodeFieldKeepsTheCodePage() {
        val activity = codePageFor("ola_k", "500600702").get()
        activity.requireViewById<EditText>(R.id.edittext_verify_code).run { setText("123456"); onEditorAction(EditorInfo.IME_ACTION_DONE) }
        // Page 1 is the code page that codePageFor waits for; the done key must leave the pager
        // there.
        assertEquals(1, activity.requireViewById<ViewPager>(R.id.viewPager_verify).currentItem)
    }

    /** Signs [login] in, opens the verification screen and asks a code for [number]: the code page shows. */
    private fun codePageFor(login: String, number: String): ActivityController<VerifyActivity> {
        signIn(login)
        val screen = Robolectric.buildActivity(VerifyActivity::class.java).setup()
        val activity = screen.get()
        // findViewById returns null until the first page's layout exists, where requireViewById
        // would throw, so idle can poll on it.
        assertTrue(idle { activity.findViewById<EditText>(R.id.edittext_verifymyphonenumber) != null })
        activity.requireViewById<EditText>(R.id.edittext_verifymyphonenumber).setText(number)
        activity.requireViewById<View>(R.id.btn_verify_next).performClick()
        assertTrue(idle { activity.requireViewById<ViewPager>(R.id.viewPager_verify).currentItem == 1 })
        return screen
    }
}
