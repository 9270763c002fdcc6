package pl.fenrira.core.feature.settings.presentation

import android.os.Looper
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.databinding.SettingsBinding
import app.databinding.SettingsFormBinding
import app.databinding.SettingsFormBinding4
import java.net.HttpURLConnection
import java.net.URI
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.fenrira.core.feature.auth.common.data.RegistrationApi
import pl.fenrira.core.models.Session
import pl.fenrira.core.models.User
import pl.fenrira.core.ui.views.BottomNavigationView
import pl.fenrira.core.ui.views.NavigationView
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

    private var sid = ""

    /** What the API stand-in answers the signed-in user for GET [path]. */
    private fun get(path: String): String {
        val c = URI(ApiStandIn.baseUrl() + "/v3/" + path).toURL().openConnection() as HttpURLConnection
        c.setRequestProperty("Cookie", "sessid=$sid")
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).readBytes().toString(Charsets.UTF_8)
    }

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
        val json = legacy.login(login, "tajne1", "android").execute().body()!!.json
        sid = json.getString("sessid")
        Session.setCurrentUser(User.createUser(json, null)!!, context)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = { activity.supportFragmentManager.fragments.flatMap { it.all() } }
        // The settings item of the main menu (the bottom bar's menu button opens it)
        val bottom = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
        assertTrue("open_menu", idleUntil { bottom.findItemView(R.id.open_menu) != null })
        bottom.findItemView(R.id.open_menu)!!.performClick()
        assertTrue("menu item", idleUntil { activity.findViewById<NavigationView>(R.id.menu_navigation)?.getMenuItemView(R.id.destination_settings) != null })
        activity.findViewById<NavigationView>(R.id.menu_navigation)!!.getMenuItemView(R.id.destination_settings)!!.performClick()
        assertTrue("password form " + shown(), idleUntil { shown().filterIsInstance<ChangePasswordFragment>().firstOrNull()?.view != null })
        if (route != null) shown().filterIsInstance<NavHostFragment>().last().navController.navigate(route)
        assertTrue("form " + shown(), idleUntil { shown().filterIsInstance<F>().firstOrNull()?.view != null })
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
    fun loginIsChanged() {
        val form = openForm<ChangeLoginFragment, SettingsFormBinding>("ola_l", "login")
        form.nameInput.setText("ola_l2")
        form.saveButton.performClick()
        assertTrue(idleUntil { legacy.login("ola_l2", "tajne1", "android").execute().body()!!.json.getString("status") == "OK" })
    }

    @Test
    fun emailIsChanged() {
        val form = openForm<ChangeEmailFragment, SettingsFormBinding4>("ola_e", "email")
        form.emailEdit.setText("tajne1")
        form.passwordEdit.setText("nowa@example.org")
        form.nameEdit.setText("nowa@example.org")
        form.saveButton.performClick()
        assertTrue(idleUntil { get("account/email").contains("nowa@example.org") })
    }
}
