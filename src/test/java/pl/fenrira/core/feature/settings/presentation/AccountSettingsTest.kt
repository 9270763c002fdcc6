package pl.fenrira.core.feature.settings.presentation

import android.content.DialogInterface
import android.os.Looper
import android.text.Spanned
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.view.View
import android.text.style.ClickableSpan
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import kotlin.concurrent.thread
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.databinding.AccountDeleteBinding
import app.databinding.AccountDeleteBinding3
import app.databinding.ButtonsFlowBinding
import app.databinding.FilterSettingsBinding
import app.databinding.NavigationBinding2
import app.databinding.ProfileCardBinding2
import app.databinding.SettingsBinding
import app.databinding.SettingsFormBinding
import app.databinding.SettingsFormBinding4
import app.databinding.SettingsListBinding
import java.net.HttpURLConnection
import java.time.Duration
import java.net.URI
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodCall
import pl.fenrira.core.extensions.SessionClientPlugin
import pl.fenrira.core.feature.auth.register.presentation.ManualVerificationFragment
import pl.fenrira.core.feature.form.ui.ContactFormFragment
import pl.fenrira.core.feature.payment.presentation.PaymentCardListFragment
import pl.fenrira.core.feature.payment.presentation.PaymentHistoryFragment
import pl.fenrira.core.feature.payment.presentation.SubscriptionFragment
import pl.fenrira.core.models.Session
import pl.fenrira.core.ui.PaymentStarActivity
import pl.fenrira.core.ui.views.BottomNavigationView
import pl.fenrira.core.ui.views.NavigationView
import pl.fenrira.core.utils.ApiClient2
import pl.renlabex.app.R
import pl.renlabex.app.ui.MainActivity
import standin.api.ApiStandIn
import standin.billing.StoreStandIn
import start.StartRunner
import start.tap
import start.texts
import start.awaitShown
import start.shownFragments
import start.registeredUser
import start.runWorkHere
import start.call
import start.signIn
import start.views

/** The settings list, opened from the app's menu, and the account jobs it leads to, against the API stand-in. */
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


    private lateinit var activity: MainActivity

    /** The API stand-in's answer ("OK" or an error) to a log-in as [login]. */
    private fun answer(login: String, password: String = "tajne1"): String? =
        legacy.login(login, password, "android").execute().body()?.json?.optString("status")

    /** Signs up and in as [login] (password "tajne1") and opens the settings list from the main menu. */
    private fun openSettings(login: String): SettingsFragment {
        sid = signIn(login).sid
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The settings item of the main menu (the bottom bar's menu button opens it)
        val bottom = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
        // The home tab shows selected once the app's navigation is up (after the session's user is in); a tap before goes nowhere
        assertTrue(idleUntil { bottom.selectedItemId == R.id.destination_online && bottom.findItemView(R.id.open_menu) != null })
        bottom.findItemView(R.id.open_menu)!!.performClick()
        assertTrue(idleUntil { activity.findViewById<NavigationView>(R.id.menu_navigation)?.getMenuItemView(R.id.destination_settings) != null })
        activity.findViewById<NavigationView>(R.id.menu_navigation)!!.getMenuItemView(R.id.destination_settings)!!.performClick()
        return activity.awaitShown()
    }

    /** The account management, opened from the settings list. */
    private fun openAccount(login: String): AccountSettingsFragment {
        tap(openSettings(login).requireView(), activity.getString(R.string.settings_account_management))
        return activity.awaitShown()
    }

    /** Opens the account form [F] by its row [option] in the account list. */
    private inline fun <reified F : Fragment, B : ViewDataBinding> openForm(login: String, option: Int): B {
        tap(openAccount(login).requireView(), activity.getString(option))
        return DataBindingUtil.getBinding(activity.awaitShown<F>().requireView())!!
    }

    /**
     * Follows the account list's delete link to the options before deletion, picks the row [option] there and
     * goes on to [route], where that option leads.
     */
    private fun openDeleteOption(login: String, option: Int, route: String) {
        val link = DataBindingUtil.getBinding<NavigationBinding2>(openAccount(login).requireView())!!.titleView
        (link.text as Spanned).getSpans(0, link.text.length, ClickableSpan::class.java).single().onClick(link)
        tap(activity.awaitShown<AccountDeleteOptFragment>().requireView(), activity.getString(option))
        activity.awaitShown<AccountDeleteOptFragment>().findNavController().navigate(route)
    }

    @Test
    fun passwordIsChanged() {
        val form = openForm<ChangePasswordFragment, SettingsBinding>("set_p", R.string.account_password)
        form.inputTwo.setText("tajne1")
        form.inputOne.setText("Nowe9haslo")
        form.nameInput.setText("Nowe9haslo")
        // the three fields mask what is typed; the save button reads its text
        assertTrue(listOf(form.inputTwo, form.inputOne, form.nameInput).all { it.transformationMethod is PasswordTransformationMethod })
        tap(form.root, activity.getString(R.string.account_password_change))
        assertTrue(idleUntil { answer("set_p", "Nowe9haslo") == "OK" })
    }

    @Test
    fun loginIsChanged() {
        val form = openForm<ChangeLoginFragment, SettingsFormBinding>("set_l", R.string.account_login)
        form.nameInput.setText("set_l2")
        form.saveButton.performClick()
        assertTrue(idleUntil { answer("set_l2") == "OK" })
        // the session the app keeps (and logs in again with) takes the new login
        assertTrue(idleUntil { Session.getCurrentUser(activity).login == "set_l2" })
    }

    @Test
    fun emailIsChanged() {
        val form = openForm<ChangeEmailFragment, SettingsFormBinding4>("set_e", R.string.account_email)
        // the form is shown once the account's address is in
        assertTrue(idleUntil { form.root.isShown })
        // the pending change's notes stay hidden until a change is made; then they take the form's
        // place
        assertTrue(form.saveButton.isShown && !form.subtitleView.isShown && !form.titleView.isShown)
        form.emailEdit.setText("tajne1")
        form.passwordEdit.setText("nowa@example.org")
        form.nameEdit.setText("nowa@example.org")
        form.saveButton.performClick()
        assertTrue(idleUntil { get("account/email").contains("nowa@example.org") })
        assertTrue(idleUntil { form.subtitleView.isShown && form.titleView.isShown && !form.saveButton.isShown })
        // cancelling the pending change brings the form back
        form.cancelButton.performClick()
        assertTrue(idleUntil { form.saveButton.isShown && !form.subtitleView.isShown })
    }

    @Test
    fun anUnverifiedUserOpensVerificationFromTheAccountList() {
        tap(openAccount("set_v").requireView(), activity.getString(R.string.verify))
        // the row opens verification_flow at its manual screen, which starts at the phone number
        activity.awaitShown<ManualVerificationFragment.PhoneFragment>()
    }

    @Test
    fun accountIsSuspended() {
        openDeleteOption("set_s", R.string.account_suspend_option_title, "suspend_account")
        DataBindingUtil.getBinding<SettingsListBinding>(activity.awaitShown<AccountSuspendFragment>().requireView())!!.buttonSave.performClick()
        assertTrue(idleUntil { ShadowDialog.getLatestDialog() is AlertDialog })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // others no longer find the account, until its user logs in again (as the suspension screen says)
        val ewa = registeredUser("ewa_s").sid
        fun found() = call("user/search", ewa, "login" to "set_s").toString().contains("set_s")
        assertTrue(idleUntil { !found() })
        assertEquals("OK", answer("set_s"))
        assertTrue(found())
    }

    @Test
    fun accountIsDeleted() {
        openDeleteOption("set_d", R.string.account_delete_option_title, "delete_account")
        val form = DataBindingUtil.getBinding<AccountDeleteBinding>(activity.awaitShown<AccountDeleteFragment>().requireView())!!
        form.passwordField.setText("Znalazłam kogoś")
        form.cancelButton.performClick()
        assertTrue(idleUntil { answer("set_d") != "OK" })
    }

    /** A POST of [sid]'s client straight to the API stand-in; gives the answer. */
    private fun post(path: String, sid: String, form: String = ""): JSONObject {
        val c = URI(ApiStandIn.baseUrl() + "/v3/" + path).toURL().openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true; c.setRequestProperty("Cookie", "sessid=$sid")
        c.outputStream.use { it.write(form.toByteArray()) }
        return JSONObject(c.inputStream.readBytes().toString(Charsets.UTF_8).ifEmpty { "{}" })
    }

    @Test
    fun allMessagesAreDeletedWithTheCommentsOnMyPhotos() {
        runWorkHere(RuntimeEnvironment.getApplication())
        val link = DataBindingUtil.getBinding<NavigationBinding2>(openAccount("set_m").requireView())!!.titleView
        // ewa wrote to the user and commented on the user's photo
        val me = post("user/sessionGet", sid).getInt("id")
        post("photos/upload", sid)
        val comments = "users/$me/photos/${post("user/getAvatar", sid).getInt("photo_id")}/comments"
        val ewa = registeredUser("ewa_m").sid
        post("privateMessage/sendImage", ewa, "user_id=$me")
        post(comments, ewa, "comment=Hej")
        assertTrue(get("contacts").contains("ewa_m") && get(comments).contains("Hej"))
        (link.text as Spanned).getSpans(0, link.text.length, ClickableSpan::class.java).single().onClick(link)
        val options = activity.awaitShown<AccountDeleteOptFragment>().requireView()
        tap(options, activity.getString(R.string.account_all_message_delete_option_title))
        val form = DataBindingUtil.getBinding<AccountDeleteBinding3>(options)!!
        assertTrue(idleUntil { form.accountListView.selectedValue.value != null })
        form.confirmButton.performClick()
        assertTrue(idleUntil { ShadowDialog.getLatestDialog() is AlertDialog })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(idleUntil { !get("contacts").contains("ewa_m") && !get(comments).contains("Hej") })
    }

    @Test
    fun browsingFilterIsSaved() {
        tap(openSettings("set_b").requireView(), activity.getString(R.string.settings_browsing_profile))
        val screen = activity.awaitShown<BrowsingSettingsFragment>()
        val bar = DataBindingUtil.getBinding<FilterSettingsBinding>(screen.requireView())!!.ageRange
        val before = Session.getCurrentFilter(activity).ageEnd
        assertTrue(idleUntil { bar.width > 0 && bar.absoluteMaxValue > 50f })
        // The upper age's thumb is the rightmost spot the bar takes a touch on; it is dragged to the left
        fun touch(action: Int, x: Float) = bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.height / 2f, 0))
        val thumb = (bar.width - 1 downTo 0).first { x -> touch(MotionEvent.ACTION_DOWN, x.toFloat()); bar.isPressed }.toFloat()
        touch(MotionEvent.ACTION_MOVE, thumb - bar.width / 4)
        touch(MotionEvent.ACTION_UP, thumb - bar.width / 4)
        screen.findNavController().navigateUp()
        assertTrue(idleUntil { Session.getCurrentFilter(activity).ageEnd < before })
    }

    @Test
    fun notificationSettingIsSwitched() {
        tap(openSettings("set_n").requireView(), activity.getString(R.string.settings_notification))
        val settings = activity.awaitShown<NotificationSettingsFragment>().requireView().findViewById<ViewGroup>(R.id.container)!!
        assertTrue(idleUntil { views<SwitchCompat>(settings).isNotEmpty() })
        val stored = PreferenceManager.getDefaultSharedPreferences(activity).all.toMap()
        views<SwitchCompat>(settings).first().performClick()
        assertTrue(idleUntil { PreferenceManager.getDefaultSharedPreferences(activity).all != stored })
    }

    @Test
    fun generalSettingIsSwitched() {
        tap(openSettings("set_g").requireView(), activity.getString(R.string.settings_general))
        val settings = activity.awaitShown<GeneralSettingsFragment>().requireView()
        assertTrue(idleUntil { views<SwitchCompat>(settings).isNotEmpty() })
        val stored = get("account/general") + PreferenceManager.getDefaultSharedPreferences(activity).all
        views<SwitchCompat>(settings).first().performClick()
        assertTrue(idleUntil { get("account/general") + PreferenceManager.getDefaultSharedPreferences(activity).all != stored })
    }

    @Test
    fun helpOpensTheContactFormWhoseBackRouteReturnsToTheList() {
        val settings = openSettings("set_h")
        // the list ends with the app's version, the one the package is installed with (the manifest's versionCode)
        assertTrue(texts(settings.requireView()).toString(), activity.getString(R.string.settings_app_version, "1") in texts(settings.requireView()))
        tap(settings.requireView(), activity.getString(R.string.settings_help_title))
        activity.awaitShown<ContactFormFragment>()
        val engine = { FlutterEngineCache.getInstance().get("contact_form") }
        assertTrue(idleUntil { engine()?.plugins?.get(SessionClientPlugin::class.java) != null })
        // The Dart form, done, asks for its back route
        engine()!!.dartExecutor.dispatchMessage("navigation/go", MethodCall("goto", """{"name":"back"}""")) { }
        assertTrue(idleUntil { activity.shownFragments().none { it is ContactFormFragment } })
        activity.awaitShown<SettingsFragment>()
    }

    @Test
    fun aWrongOldPasswordIsShownOnItsField() {
        val form = openForm<ChangePasswordFragment, SettingsBinding>("set_z", R.string.account_password)
        form.inputTwo.setText("zle_haslo")
        form.inputOne.setText("Nowe9haslo")
        form.nameInput.setText("Nowe9haslo")
        form.saveButton.performClick()
        // the server's text for the old password's field, under that field; the password stays
        assertTrue(idleUntil { form.valueOne.text?.toString() == "Błędne hasło" })
        assertEquals("OK", answer("set_z"))
        // typing the old password again takes the error away
        form.inputTwo.setText("tajne1")
        assertTrue(idleUntil { form.valueOne.visibility == View.GONE })
    }

    /** The payments screen of [login], who has paid for [product] by each card at the payment gateway (which keeps the cards). */
    private fun openPayments(login: String, product: String, cards: List<String> = listOf("4111111111111111")): ProfileCardBinding2 {
        val settings = openSettings(login)
        Session.setNewSid(activity, sid)
        for (card in cards) {
            val transaction = legacy.createTransaction(product, "").execute().body()!!.json.getInt("transactionId")
            ApiStandIn.payByCard(transaction, card)
        }
        tap(settings.requireView(), activity.getString(R.string.settings_payment_management))
        return DataBindingUtil.getBinding(activity.awaitShown<PaymentManagementFragment>().requireView())!!
    }

    @Test
    fun paymentsShowTheCardsAndHistoryTheServerKeeps() {
        val page = openPayments("set_pay", "star_30")
        assertTrue(idleUntil { page.statusView.text.toString() == activity.getString(R.string.payment_history_last) })
        assertEquals(activity.getString(R.string.payment_has_cards), page.nameView.text.toString())
        // the history's and the cards' pages list them
        fun rows(page: Fragment) = (page.requireView() as RecyclerView).adapter?.itemCount
        page.footer.performClick()
        val history = activity.awaitShown<PaymentHistoryFragment>()
        assertTrue(idleUntil { rows(history) == 1 && (history.requireView() as RecyclerView).childCount == 1 })
        // its row: the payment's date, amount and currency
        val row = texts((history.requireView() as RecyclerView).getChildAt(0))
        assertTrue(row.toString(), row.any { it.startsWith(java.time.LocalDate.now().toString()) } && row.any { it.matches(Regex("[1-9][0-9]*[.,][0-9]{2} PLN")) })
        history.findNavController().navigateUp()
        DataBindingUtil.getBinding<ProfileCardBinding2>(activity.awaitShown<PaymentManagementFragment>().requireView())!!.container.performClick()
        val cards = activity.awaitShown<PaymentCardListFragment>().requireView() as RecyclerView
        assertTrue(idleUntil { cards.childCount == 1 })
        assertTrue(texts(cards).contains(activity.getString(R.string.payment_card_name, "Visa")))   // the card's kind
    }

    @Test
    fun aSavedCardIsRemoved() {
        val page = openPayments("set_card", "star_30")
        assertTrue(idleUntil { page.nameView.text.toString() == activity.getString(R.string.payment_has_cards) })
        page.container.performClick()
        val list = activity.awaitShown<PaymentCardListFragment>().requireView() as RecyclerView
        assertTrue(idleUntil { list.childCount == 1 })
        DataBindingUtil.getBinding<ButtonsFlowBinding>(list.getChildAt(0))!!.btnAction.performClick()
        assertTrue(idleUntil { list.adapter?.itemCount == 0 })
        assertTrue(get("payments").contains("\"cards\":[]"))
    }

    @Test
    fun aCardRemovalTheServerRefusesShowsItsErrorAndTheListGoesOn() {
        val page = openPayments("set_card_err", "star_30", listOf("4111111111111111", "5555555555554444"))
        assertTrue(idleUntil { page.nameView.text.toString() == activity.getString(R.string.payment_has_cards) })
        page.container.performClick()
        val list = activity.awaitShown<PaymentCardListFragment>().requireView() as RecyclerView
        assertTrue(idleUntil { list.childCount == 2 })
        fun row(number: String) = (0 until list.childCount).map { DataBindingUtil.getBinding<ButtonsFlowBinding>(list.getChildAt(it))!! }
            .first { it.tvSubtitle.text.endsWith(number) }
        // the Visa card was removed meanwhile on another device, so the server no longer knows it
        val visa = JSONObject(get("payments")).getJSONObject("result").getJSONArray("cards").getJSONObject(0).getInt("id")
        val c = URI(ApiStandIn.baseUrl() + "/v3/payments/cards/delete").toURL().openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true; c.setRequestProperty("Cookie", "sessid=$sid")
        c.outputStream.use { it.write("id=$visa".toByteArray()) }
        assertEquals(200, c.responseCode)
        row("1111").btnAction.performClick()
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "Nieznana karta" })
        // the screen still reads its view model: the other card is removed
        row("4444").btnAction.performClick()
        assertTrue(idleUntil { get("payments").contains("\"cards\":[]") })
    }

    /** The star club's page that [open] starts: PaymentStarActivity, loading the club's address. */
    private fun clubPage(open: () -> Unit): PaymentStarActivity {
        open()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PaymentStarActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(PaymentStarActivity::class.java, intent).setup().get()
        val url = shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl
        assertTrue(url, url.startsWith("https://android.portal.example/klubgwiazd?"))
        return page
    }

    @Test
    fun theClubButtonsAndTheGeneralSettingsActionOpenTheStarClubsPage() {
        val page = openPayments("set_club", "star_30", emptyList())
        assertTrue(idleUntil { page.rightBadge.primaryButton.text.toString() == activity.getString(R.string.subscription_start) })
        clubPage { page.leftBadge.actionButton.performClick() }
        clubPage { page.rightBadge.primaryButton.performClick() }
        activity.awaitShown<PaymentManagementFragment>().findNavController().navigate("general_settings")
        clubPage { activity.awaitShown<GeneralSettingsFragment>().findNavController().navigate(GeneralSettingsDirections.toPaymentStarActivity()) }
    }

    @Test
    fun aStarBoughtThroughTheClubsPageEndsUnpaidAtTheStoreAndOnePaidThereButRefusedByTheServerSaysSo() {
        val payments = openPayments("set_club_buy", "star_30", emptyList())
        val page = clubPage { payments.leftBadge.actionButton.performClick() }
        // the page loads: Robolectric's WebView loads nothing, so its client is told as the engine tells it
        val web = page.findViewById<WebView>(R.id.webview)
        shadowOf(web).webViewClient.onPageStarted(web, shadowOf(web).lastLoadedUrl, null)
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        // its script buys the 30-day star through the bridge, on the bridge's own thread
        val bridge = shadowOf(web).getJavascriptInterface("Android")
        val buy = bridge.javaClass.getMethod("openGoogleWallet", String::class.java).apply { isAccessible = true }
        thread { buy.invoke(bridge, "pl.star.30") }.join()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // a purchase the store leaves unpaid shows nothing: no error, no activation
        assertTrue(ShadowDialog.getShownDialogs().none { it.findViewById<TextView>(R.id.textSummary) != null })
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        assertEquals(0, Session.getCurrentUser(activity).pro)

        // paid at the store, the purchase goes to the server, which does not activate it: the page says so
        StoreStandIn.setPaid(true)
        try {
            thread { buy.invoke(bridge, "pl.star.30") }.join()
            assertTrue(idleUntil { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(R.id.textSummary)
                ?.text?.contains(activity.getString(R.string.activate_star_error)) == true } })
        } finally {
            StoreStandIn.setPaid(false)
        }
        assertEquals(0, Session.getCurrentUser(activity).pro)
    }

    @Test
    fun aSubscriptionPaidByCardOpensItsPage() {
        val button = openPayments("set_sub", "sub_30").rightBadge.primaryButton
        assertTrue(idleUntil { button.text.toString() == activity.getString(R.string.subscription_manage) })
        button.performClick()
        assertEquals("card", activity.awaitShown<SubscriptionFragment>().requireArguments().getString("provider"))
    }
}
