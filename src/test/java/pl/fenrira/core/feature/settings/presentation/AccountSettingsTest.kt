package pl.fenrira.core.feature.settings.presentation

import android.os.Looper
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.databinding.SettingsBinding
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.fenrira.core.feature.auth.common.data.RegistrationApi
import pl.fenrira.core.models.Session
import pl.fenrira.core.utils.ApiClient2
import pl.fenrira.core.utils.createService
import pl.renlabex.app.R
import pl.renlabex.app.ui.MainActivity
import standin.api.ApiStandIn
import start.StartRunner

/** The account forms of the settings, opened from the app's menu, against the API stand-in. */
@RunWith(StartRunner::class)
class AccountSettingsTest {
    private val legacy by lazy { ApiClient2(RuntimeEnvironment.getApplication()).api }

    private fun idleUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return done()
    }

    private fun Fragment.all(): List<Fragment> = listOf(this) + childFragmentManager.fragments.flatMap { it.all() }

    private fun signedIn(login: String): Boolean =
        legacy.login(login, "Nowe9haslo", "android").execute().body()!!.json.getString("status") == "OK"

    /** Signs up and in as [login] (password "tajne1"), opens the settings (the menu item's destination) and goes to [route]. */
    private inline fun <reified F : Fragment, B : ViewDataBinding> openForm(login: String, route: String?): B {
        ApiStandIn.start()
        createService(RegistrationApi::class, "https://api.community.example/v3/").register(
            "none", "", login, "tajne1", "2000-05-06", "f", "Ola", false, "$login@example.org", "user"
        ).execute()
        val context = RuntimeEnvironment.getApplication()
        Session.setNewSid(context, legacy.login(login, "tajne1", "android").execute().body()!!.json.getString("sessid"))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = { activity.supportFragmentManager.fragments.flatMap { it.all() } }
        // The menu's settings item names this destination of the main flow
        shown().filterIsInstance<NavHostFragment>().first().navController.navigate(R.id.destination_settings)
        assertTrue(idleUntil { shown().filterIsInstance<ChangePasswordFragment>().firstOrNull()?.view != null })
        if (route != null) shown().filterIsInstance<NavHostFragment>().last().navController.navigate(route)
        assertTrue(idleUntil { shown().filterIsInstance<F>().firstOrNull()?.view != null })
        return DataBindingUtil.getBinding(shown().filterIsInstance<F>().first().requireView())!!
    }

    @Test
    fun passwordIsChanged() {
        val form = openForm<ChangePasswordFragment, SettingsBinding>("ola_p", null)
        form.inputTwo.setText("tajne1")
        form.inputOne.setText("Nowe9haslo")
        form.nameInput.setText("Nowe9haslo")
        form.saveButton.performClick()
        assertTrue(idleUntil { signedIn("ola_p") })
    }

    @Test
    fun aWrongOldPasswordIsShownOnItsField() {
        val form = openForm<ChangePasswordFragment, SettingsBinding>("ola_z", null)
        form.inputTwo.setText("zle_haslo")
        form.inputOne.setText("Nowe9haslo")
        form.nameInput.setText("Nowe9haslo")
        form.saveButton.performClick()
        // the server's text for the old password's field, under that field; the password stays
        assertTrue(idleUntil { form.valueOne.text?.toString() == "Błędne hasło" })
        assertFalse(signedIn("ola_z"))
    }
}
