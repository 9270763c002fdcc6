package pl.fenrira.core.ui.fragments

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.databinding.AutoCompleteBinding
import app.databinding.RecyclerBaseBinding
import app.login.LoginViewModel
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

/** One's own place set on the location screen, opened as the profile opens it, against the API stand-in. */
@RunWith(StartRunner::class)
class UserLocationTest {
    private fun Fragment.all(): List<Fragment> = listOf(this) + childFragmentManager.fragments.flatMap { it.all() }

    @Test
    fun placeIsFoundAndSaved() {
        ApiStandIn.start()
        createService(RegistrationApi::class, "https://api.community.example/v3/").register("none", "", "ola_m", "tajne1",
            "2000-05-06", "f", "Ola", false, "ola_m@example.org", "user").execute()
        val context = RuntimeEnvironment.getApplication()
        val login = hiltViewModel<LoginViewModel>()
        login.loginInput.value = "ola_m"
        login.passwordInput.value = "tajne1"
        login.signIn()
        awaitOnMainLooper(10000) { Session.getCurrentUser(context).id != 0 }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        DialogHostFragment.newInstance(R.xml.user_data_flow, R.id.user_location_flow).show(activity.supportFragmentManager, "location")
        val shown = { activity.supportFragmentManager.fragments.flatMap { it.all() } }
        awaitOnMainLooper(10000) { shown().filterIsInstance<UserLocationFragment>().firstOrNull()?.view != null }
        val screen = shown().filterIsInstance<UserLocationFragment>().first()
        val dialog = { shown().firstOrNull { it.javaClass.simpleName == "UserLocationDialog" && it.isAdded } }
        val list = DataBindingUtil.getBinding<RecyclerBaseBinding>(screen.requireView())!!
        // The screen's add button opens the place search
        list.actionButton.performClick()
        awaitOnMainLooper(10000) { dialog()?.view != null }
        val search = DataBindingUtil.getBinding<AutoCompleteBinding>(dialog()!!.requireView())!!
        search.autoCompleteInput.setText("Kra")
        awaitOnMainLooper(10000) { search.autoCompleteInput.adapter?.count == 1 }
        // The first suggestion is picked (as a tap on the drop-down), then saved
        search.autoCompleteInput.onItemClickListener.onItemClick(null, null, 0, 0)
        search.primaryButton.performClick()
        awaitOnMainLooper(10000) { dialog() == null }

        // The saved place is listed under "my places"
        val rows = list.recyclerView
        rows.rootView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rows.rootView.layout(0, 0, 480, 800)
        awaitOnMainLooper(10000) { (0 until rows.childCount).any { (rows.getChildAt(it) as? android.view.ViewGroup)?.getChildAt(0).let { v -> v is TextView && v.text == "Kraków" } } }
    }
}
