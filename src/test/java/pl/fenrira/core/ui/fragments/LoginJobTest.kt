package pl.fenrira.core.ui.fragments

import android.app.Activity
import android.os.Looper
import android.text.method.PasswordTransformationMethod
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import app.databinding.FormBinding2
import app.databinding.WelcomeScreenBinding
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.fenrira.core.R
import pl.fenrira.core.feature.auth.common.data.RegistrationApi
import pl.fenrira.core.models.Session
import pl.fenrira.core.utils.createService
import org.robolectric.shadows.ShadowToast
import standin.api.ApiStandIn
import start.StartRunner
import start.StartScreen
import start.tap

@RunWith(StartRunner::class)
class LoginJobTest {
    /**
     * Polls done for up to 15 s of real time. Each round advances the main looper by 50 ms and
     * sleeps 10 ms so background threads can progress. On timeout it just returns, so the assert
     * that follows reports the failure.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10)
        }
    }

    /** Signs up "ewa_l" (password "tajne1"), then sends [login] and [password] from the home screen's log-in form. */
    private fun logIn(login: String, password: String): Pair<FragmentActivity, FormBinding2> {
        ApiStandIn.start()
        createService(RegistrationApi::class, "https://api.community.example/v3/").register("none", "", "ewa_l", "tajne1",
            "2000-05-06", "f", "Ewa", false, "ewa_l@example.org", "user").execute()
        val intro = StartScreen.launch() as FragmentActivity
        // The button is looked up by its resource name at run time.
        intro.findViewById<android.view.View>(intro.resources.getIdentifier("btn_log_in", "id", intro.packageName))!!.performClick()
        // Idling lets the fragment transaction that the click started commit before the fragments
        // are read.
        shadowOf(Looper.getMainLooper()).idle()
        val host = intro.supportFragmentManager.fragments.first()
        // The log-in fragment is a child of the activity's first fragment, not a direct fragment
        // of the activity.
        val loginFragment = host.childFragmentManager.fragments.first { it is LoginFragment } as LoginFragment
        val form = DataBindingUtil.getBinding<WelcomeScreenBinding>(loginFragment.requireView())!!.includedContent
        form.autoCompleteInput.setText(login)
        form.textInput.setText(password)
        form.positiveButton.performClick()
        return intro to form
    }

    @Test
    fun logsInFromTheHomeScreen() {
        val (intro, form) = logIn("ewa_l", "tajne1")
        // the typed password shows masked
        assertTrue(form.textInput.transformationMethod is PasswordTransformationMethod)
        // Success ends the start screen, so waiting for isFinishing stands for waiting on the
        // whole log-in.
        await { intro.isFinishing }
        assertTrue(Session.isLogged(RuntimeEnvironment.getApplication()))
        assertEquals(Activity.RESULT_OK, shadowOf(intro).resultCode)
    }

    @Test
    fun aWrongPasswordShowsTheAppsMessageOnTheForm() {
        val (intro, form) = logIn("ewa_l", "zle_haslo")
        // A failed log-in leaves the activity open and writes its message into the form's title.
        await { !form.titleText.text.isNullOrEmpty() }
        assertEquals(intro.getString(R.string.login_error_wrong_password_description), form.titleText.text.toString())
        assertFalse(intro.isFinishing)
        assertFalse(Session.isLogged(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun aFailedGoogleSignInSaysWhy() {
        ApiStandIn.start()
        val intro = StartScreen.launch() as FragmentActivity
        // On the log-in screen Google's sign-in fails: there is no Google account on this device, and the screen says so
        intro.findViewById<android.view.View>(R.id.btn_log_in)!!.performClick()
        tap(intro.window.decorView, intro.getString(R.string.sign_in_with_google))
        await { ShadowToast.shownToastCount() == 1 }
        assertEquals("Brak konta Google na tym urządzeniu", ShadowToast.getTextOfLatestToast())
    }
}
