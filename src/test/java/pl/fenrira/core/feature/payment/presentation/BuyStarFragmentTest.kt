package pl.fenrira.core.feature.payment.presentation

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import app.databinding.ProductBinding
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
import org.robolectric.android.controller.ActivityController
import app.payment.model.ProductItem
import pl.fenrira.core.feature.payment.domain.model.Product
import standin.billing.StoreStandIn
import pl.renlabex.app.R
import pl.fenrira.core.ui.views.ProductView
import pl.renlabex.app.ui.MainActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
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
import start.call
import start.registeredUser
import start.signIn
import start.user
import start.awaitShown
import start.shownFragments
import pl.fenrira.core.events.SolnoTixOpenEvent
import pl.fenrira.core.utils.EventBus2
import app.databinding.FlowBinding3
import pl.fenrira.core.feature.star.presentation.PendingStarsListFragment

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

    /** The bundles in a new host activity, once the 30-day one is chosen. */
    private fun showBundles(): Pair<ActivityController<MainActivity>, BuyStarFragment> {
        val host = Robolectric.buildActivity(MainActivity::class.java).setup()
        val fragment = BuyStarFragment()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idleUntil { fragment.viewModel.uiState.value.selected?.id == "pl.star.30" && fragment.viewModel.uiState.value.details != null }
        return host to fragment
    }

    private fun buy(fragment: BuyStarFragment) =
        DataBindingUtil.getBinding<PaymentFragmentBinding>(fragment.requireView())!!.mActionButton.performClick()

    /** A purchase paid at the store goes to the server's check (payments/verify), which refuses it: the screen says the star was not activated. */
    @Test
    fun aPurchasePaidAtTheStoreButNotConfirmedByTheServerIsNotCompleted() {
        signIn("gwiazda_v")
        val (_, fragment) = showBundles()
        val states = mutableListOf<PaymentStore.PaymentState>()
        fragment.billingService.state.observeForever { states += it }
        StoreStandIn.setPaid(true)
        try {
            buy(fragment)
            idleUntil { states.any { it is StartedState } }
            idleUntil { ShadowToast.getTextOfLatestToast() == context.getString(R.string.activate_star_error) }
        } finally {
            StoreStandIn.setPaid(false)
        }
        assertTrue(states.none { it is CompletedState })
        assertEquals(0, Session.getCurrentUser(context).star)
    }

    @Test
    fun theBundleTappedAfterScrollingIsTheOneBought() {
        signIn("gwiazda_wybor")
        val (_, fragment) = showBundles()
        val list = DataBindingUtil.getBinding<PaymentFragmentBinding>(fragment.requireView())!!.mRecyclerView
        val states = mutableListOf<PaymentStore.PaymentState>()
        fragment.billingService.state.observeForever { states += it }
        // the user scrolls to the 90-day bundle and taps it
        list.scrollToPosition(1)
        fun row(id: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { DataBindingUtil.getBinding<ProductBinding>(it)?.product?.id == id && it.height > 0 }
        idleUntil { row("pl.star.90") != null }
        fun tap() {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))   // not a double tap
            val row = row("pl.star.90")!!
            val (x, y) = row.left + row.width / 2f to row.top + row.height / 2f
            val now = SystemClock.uptimeMillis()
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        }
        tap()
        // it is the one chosen, and its row shows it
        idleUntil { fragment.viewModel.uiState.value.selected?.id == "pl.star.90" && row("pl.star.90")?.isSelected == true }
        // tapped again it is let go; a further tap chooses it once more
        tap()
        idleUntil { fragment.viewModel.uiState.value.selected == null && row("pl.star.90")?.isSelected == false }
        tap()
        idleUntil { fragment.viewModel.uiState.value.selected?.id == "pl.star.90" && row("pl.star.90")?.isSelected == true }
        // the purchase opens its transaction for that bundle
        buy(fragment)
        idleUntil { states.any { it is StartedState } }
        assertEquals("pl.star.90", states.filterIsInstance<StartedState>().single().transaction.toInternal().tag)
    }

    @Test
    fun aPurchaseStartedWithNoActivityToShowItLeavesTheNextOneFree() {
        signIn("gwiazda_b")
        val (host, fragment) = showBundles()
        val store = fragment.billingService
        val product = fragment.viewModel.uiState.value.selected as Product
        val states = mutableListOf<PaymentStore.PaymentState>()
        store.state.observeForever { states += it }
        // the store's flow has no activity to open in
        host.pause().stop().destroy()
        store.attach(ProductItem.Builder(product).build())
        idleUntil { states.any { it is StartedState } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // a purchase from the next screen opens a transaction of its own
        buy(showBundles().second)
        idleUntil { states.filterIsInstance<StartedState>().map { it.transaction.id }.distinct().size == 2 }
    }

    @Test
    fun starsBoughtForTheUserWaitOnTheScreenUntilAcceptedOrDiscarded() {
        ApiStandIn.start()
        val ola = user("ola_funduje")
        val adam = registeredUser("adam_gwiazdka", "m")
        // ola buys two 30-day stars for adam, paid by card at the gateway
        repeat(2) { ApiStandIn.payByCard(call("payments/createTransaction", ola, "productId" to "star_30", "userId" to adam.id).getInt("transactionId"), "4111111111111111") }
        Session.setCurrentUser(adam, context)
        val (_, fragment) = showBundles()
        val list = fragment.childFragmentManager.fragments.filterIsInstance<PendingStarsListFragment>().single().requireView() as RecyclerView
        val row = { DataBindingUtil.getBinding<FlowBinding3>(list.findViewHolderForAdapterPosition(0)!!.itemView)!! }
        idleUntil { list.adapter?.itemCount == 2 && list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(listOf(context.getString(R.string.accept), context.getString(R.string.reject)), row().run { listOf(primaryButton.text.toString(), secondaryButton.text.toString()) })
        // he accepts the first, then discards the other: each leaves the list
        row().primaryButton.performClick()
        idleUntil { list.adapter?.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        assertTrue(list.isShown)
        row().secondaryButton.performClick()
        idleUntil { call("users/waitingStars", adam.sid, method = "GET").getJSONArray("result").length() == 0 }
        idleUntil { !list.isShown }
    }

    /** A star given from a profile (its menu posts the event) opens the club by its link, for that user. */
    @Test
    fun aStarGivenFromAProfileOpensTheClubForThatUser() {
        ApiStandIn.start()
        val ewa = registeredUser("ewa_klub")
        signIn("adam_klub", "m")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { activity.shownFragments().isNotEmpty() }
        EventBus2.getInstance().post(SolnoTixOpenEvent(ewa.id, ewa.login))
        val fragment = activity.awaitShown<BuyStarFragment>()
        idleUntil { (fragment.viewModel.uiState.value.details as? PurchaseInfo.GiveStarPurchase)?.userId == ewa.id }
        // the club lists its bundles, each a row, with a labelled buy button
        val binding = DataBindingUtil.getBinding<PaymentFragmentBinding>(fragment.requireView())!!
        val list = binding.mRecyclerView
        idleUntil { list.adapter?.itemCount == 3 && list.childCount > 0 && list.height > 0 && list.getChildAt(0) is ProductView }
        assertEquals(context.getString(R.string.buy_now_star_text), binding.mActionButton.text.toString())
    }
}
