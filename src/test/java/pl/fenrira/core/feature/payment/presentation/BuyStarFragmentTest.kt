package pl.fenrira.core.feature.payment.presentation

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PaymentFragmentBinding
import androidx.databinding.DataBindingUtil
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import pl.renlabex.app.ui.MainActivity
import org.robolectric.Shadows.shadowOf
import payment.state.CompletedState
import payment.state.Failed
import payment.state.PaymentStore
import payment.state.StartedState
import pl.fenrira.core.feature.auth.common.data.RegistrationApi
import pl.fenrira.core.models.Session
import pl.fenrira.core.models.User
import pl.fenrira.core.utils.ApiClient2
import pl.fenrira.core.utils.createService
import standin.api.ApiStandIn
import start.StartRunner

@RunWith(StartRunner::class)
class BuyStarFragmentTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10)
        }
        assertTrue(done())
    }

    @Test
    fun aBundleBoughtAtTheStoreEndsUnpaid() {
        ApiStandIn.start()
        createService(RegistrationApi::class, "https://api.community.example/v3/").register("none", "", "gwiazda", "tajne1",
            "2000-05-06", "f", "Ola", false, "gwiazda@example.org", "user").execute()
        val json = ApiClient2.obtain(context).api.login("gwiazda", "tajne1", "android").execute().body()!!.json
        // the app's host activity, started before the log-in is saved (as when coming from the intro)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Session.setNewSid(context, json.getString("sessid"))
        Session.setCurrentUser(User.createUser(json, null)!!, context)

        val fragment = BuyStarFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val binding = DataBindingUtil.getBinding<PaymentFragmentBinding>(fragment.requireView())!!
        val list: RecyclerView = binding.mRecyclerView

        // the bundles of the API, each sold as the store's product; the 30-day one is chosen first
        idleUntil { list.adapter?.itemCount == 3 && fragment.viewModel.uiState.value.selected?.id == "pl.star.30" }

        // buying opens a transaction for the store's flow, which is left unpaid
        val states = mutableListOf<PaymentStore.PaymentState>()
        fragment.billingService.state.observeForever { states += it }
        binding.mActionButton.performClick()
        idleUntil { states.any { it is StartedState } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(states.none { it is CompletedState || it is Failed })
        assertEquals(0, Session.getCurrentUser(context).star)
    }
}
