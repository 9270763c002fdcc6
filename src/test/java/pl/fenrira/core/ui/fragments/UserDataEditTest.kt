package pl.fenrira.core.ui.fragments

import android.os.Looper
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.databinding.DatePickerFormBinding
import app.login.LoginViewModel
import androidx.appcompat.widget.AppCompatImageView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.fenrira.core.feature.auth.common.data.RegistrationApi
import pl.fenrira.core.models.Session
import pl.fenrira.core.ui.dialogs.DialogHostFragment
import pl.fenrira.core.utils.createService
import pl.renlabex.app.R
import pl.renlabex.app.ui.MainActivity
import standin.api.ApiStandIn
import start.StartRunner
import start.awaitOnMainLooper
import start.hiltViewModel

/** One's own names, edited on the user-data screen as the profile's editor opens it, against the API stand-in. */
@RunWith(StartRunner::class)
class UserDataEditTest {
    private fun Fragment.all(): List<Fragment> = listOf(this) + childFragmentManager.fragments.flatMap { it.all() }

    @Test
    fun namesAreSaved() {
        ApiStandIn.start()
        createService(RegistrationApi::class, "https://api.community.example/v3/").register("none", "", "ola_d", "tajne1",
            "2000-05-06", "f", "Ola", false, "ola_d@example.org", "user").execute()
        val context = RuntimeEnvironment.getApplication()
        val login = hiltViewModel<LoginViewModel>()
        login.loginInput.value = "ola_d"
        login.passwordInput.value = "tajne1"
        login.signIn()
        awaitOnMainLooper(10000) { Session.getCurrentUser(context).id != 0 }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        DialogHostFragment.newInstance(R.xml.user_data_flow).show(activity.supportFragmentManager, "user_data")
        val shown = { activity.supportFragmentManager.fragments.flatMap { it.all() } }
        awaitOnMainLooper(10000) { shown().filterIsInstance<UserDataFragment>().firstOrNull()?.view != null }
        val form = DataBindingUtil.getBinding<DatePickerFormBinding>(shown().filterIsInstance<UserDataFragment>().first().requireView())!!
        awaitOnMainLooper(10000) { form.startValueInput.text.toString() == "Ola" }
        form.startValueInput.setText("Aleksandra")
        form.endValueInput.setText("Nowak")
        // The form's save button: the one image button, which saves all fields
        val fields = form.startValueInput.parent as android.view.ViewGroup
        (0 until fields.childCount).map(fields::getChildAt).single { it is AppCompatImageView }.performClick()
        val id = Session.getCurrentUser(context).id
        awaitOnMainLooper(10000) { ApiStandIn.account(id)!!["first"] == "Aleksandra" }
    }
}
