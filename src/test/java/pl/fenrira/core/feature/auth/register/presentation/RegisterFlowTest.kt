package pl.fenrira.core.feature.auth.register.presentation

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.databinding.ErrorBinding
import app.databinding.FlowNavigationBinding
import app.databinding.FragmentPasswordSelectBinding
import app.databinding.RegisterFlowBinding
import app.databinding.RegisterFormBinding
import app.databinding.RegisterFormBinding12
import app.databinding.RegisterFormBinding13
import app.databinding.RegisterFormBinding4
import app.databinding.RegisterFormBinding6
import start.StartScreen
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.Manifest.permission.READ_PHONE_NUMBERS
import app.databinding.ActionRowBinding
import app.databinding.HomepageBinding
import app.databinding.HomepageBinding2
import org.robolectric.shadows.ShadowListPopupWindow
import org.robolectric.shadows.ShadowToast
import pl.fenrira.core.feature.homepage.presentation.HomeFragment
import pl.fenrira.core.feature.homepage.presentation.ManualLocationFragment
import pl.fenrira.core.feature.homepage.presentation.NotificationPermissionFragment
import pl.fenrira.core.feature.homepage.presentation.ShareLocationFragment
import pl.fenrira.core.feature.homepage.presentation.UploadFragment
import android.content.Intent
import android.provider.Settings
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import androidx.lifecycle.ViewModelProvider
import app.databinding.FragmentRegisterConfirmationBinding
import app.databinding.RegisterBaseBinding
import app.databinding.RegisterFormBinding3
import app.databinding.RegisterStepBinding
import app.register.DateValue
import app.register.EmailValue
import email.EmailType
import java.time.Duration
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import app.register.AutoVerificationFragmentArgs
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import pl.fenrira.core.feature.auth.common.data.RegistrationApi
import pl.fenrira.core.R
import pl.fenrira.core.feature.homepage.presentation.RegisterHostFragment
import pl.fenrira.core.ui.IntroActivity
import interceptors.PersistentCookieNetworkInterceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import pl.fenrira.core.utils.ApiClient2
import pl.fenrira.core.utils.ApiHostSetting
import pl.fenrira.core.utils.createService
import standin.api.ApiStandIn
import standin.integrity.IntegrityStandIn
import pl.fenrira.core.models.AreaCode
import pl.fenrira.core.models.Session
import pl.fenrira.core.sync.ApiSession
import com.google.android.gms.auth.api.phone.SmsRetriever
import start.StartRunner
import start.awaitOnMainLooper
import start.hiltViewModel
import start.tap
import start.texts

@RunWith(StartRunner::class)
class RegisterFlowTest {

    private fun await(condition: () -> Boolean) = awaitOnMainLooper(15000, condition)

    /** Signs up through the step screens' view model, as the app's Hilt factory makes it; the sign-up's last result. */
    private fun signUp(login: String): RegisterEvent.Result {
        ApiStandIn.start()
        IntegrityStandIn.start()
        // This device counts as registered for push already: the push services' components are not
        // in this build's manifest, so the sign-up's push registration could not run here.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean("deviceRegistered", true).commit()
        val viewModel = hiltViewModel<RegisterViewModel>()
        val events = mutableListOf<Any?>()
        val scope = MainScope()
        scope.launch { viewModel.getEvents().collect { events += it } }

        // Each step's field and its change observer, as the step screens set them.
        viewModel.onLoginChanged()
        viewModel.loginField.value = login
        await { viewModel.state.value.login == login }
        viewModel.onGenderChanged()
        viewModel.genderField.value = "f"
        viewModel.onFirstNameChanged()
        viewModel.firstNameField.value = "Ola"
        viewModel.onBirthdateChanged()
        viewModel.birthdateField.value = DateValue("2000-05-06", "yyyy-MM-dd")
        viewModel.onEmailChanged()
        viewModel.emailField.value = EmailValue("$login@example.org", EmailType.Unknown)
        viewModel.passwordField.value = "tajne123"
        viewModel.termsField.value = true
        await {
            with(viewModel.state.value) { gender == "f" && name == "Ola" && birthdate.isNotEmpty() && email.isNotEmpty() }
        }

        viewModel.submit()
        await { events.any { it is RegisterEvent.Result.Successful || it is RegisterEvent.Result.Failed } }
        scope.cancel()
        return events.last { it is RegisterEvent.Result } as RegisterEvent.Result
    }

    @Test
    fun registersANewAccountWithTheStepsValues() {
        val result = signUp("ola_reg")
        assertTrue(result.toString(), result is RegisterEvent.Result.Successful)

        // The new account logs in.
        val login = ApiClient2(RuntimeEnvironment.getApplication()).api.login("ola_reg", "tajne123", "android")
            .execute().body()!!.json
        assertEquals("OK", login.getString("status"))
    }

    @Test
    fun aTakenLoginIsRefusedWithTheServersFieldError() {
        ApiStandIn.start()
        createService(RegistrationApi::class, "https://api.community.example/v3/").register("none", "", "ola_zajeta", "tajne1",
            "2000-05-06", "f", "Ola", false, "ola_zajeta@example.org", "user").execute()
        val viewModel = hiltViewModel<RegisterViewModel>()
        val events = mutableListOf<Any?>()
        val scope = MainScope()
        scope.launch { viewModel.getEvents().collect { events += it } }

        // The login step's field, checked with the server, shows the server's text (FieldErrorFlow
        // shows the error's message) and holds the sign-up back.
        viewModel.onLoginChanged()
        viewModel.loginField.value = "ola_zajeta"
        await { viewModel.state.value.errorMessages["loginField"]?.message != null }
        viewModel.submit()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        scope.cancel()
        assertEquals("Login jest zajęty", viewModel.state.value.errorMessages["loginField"]!!.message)
        assertTrue(events.none { it is RegisterEvent.Result })
    }

    private fun isVerified(login: String) = ApiClient2(RuntimeEnvironment.getApplication()).api.login(login, "tajne123", "android")
        .execute().body()!!.json.getInt("userStatus") and 0x100 != 0

    /**
     * The intro started for sign-up, its register host handed a finished sign-up's integrity token and type as the
     * password step hands them on; the verification flow follows.
     */
    private fun openVerification(signUp: RegisterEvent.Result): IntroActivity {
        val done = signUp as RegisterEvent.Result.Successful
        val app = RuntimeEnvironment.getApplication()
        // The phone number source may read the number; the device has none, so its Android id is the one sent.
        shadowOf(app).grantPermissions(READ_PHONE_NUMBERS)
        introController = Robolectric.buildActivity(IntroActivity::class.java,
            Intent(app, IntroActivity::class.java).putExtra("should_sign_up", true))
        val intro = introController.setup().get()
        await { shown<RegisterHostFragment>(intro.supportFragmentManager)?.view != null }
        shown<RegisterHostFragment>(intro.supportFragmentManager)!!.startVerification(done.token!!, done.type!!)
        await { shown<AutoVerificationFragment>(intro.supportFragmentManager)?.view != null }
        return intro
    }

    private lateinit var introController: ActivityController<IntroActivity>

    private inline fun <reified T : Fragment> shown(fm: FragmentManager): T? = shown(fm, T::class.java)

    private fun <T : Fragment> shown(fm: FragmentManager, type: Class<T>): T? = fm.fragments.firstNotNullOfOrNull {
        type.cast(it.takeIf(type::isInstance)) ?: shown(it.childFragmentManager, type)
    }

    private inline fun <reified B : ViewDataBinding> Fragment.binding(): B = DataBindingUtil.getBinding<B>(requireView())!!

    @Test
    fun verifiesTheNewAccountWithThisDevicesId() {
        val signUp = signUp("ola_dev")
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "ola-dev-device")
        val intro = openVerification(signUp)
        val screen = shown<AutoVerificationFragment>(intro.supportFragmentManager)!!.binding<FragmentRegisterConfirmationBinding>()
        screen.submitButton.performClick()
        await { screen.footerView.text.toString() == app.getString(R.string.verification_success) }
        assertTrue(isVerified("ola_dev"))
    }

    /** [login] signed up, verified on this device and past the notifications step, on to the share step; its fragments. */
    private fun toShareStep(login: String): FragmentManager {
        val signUp = signUp(login)
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "$login-device")
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        val fm = openVerification(signUp).supportFragmentManager
        val auto = step(fm, AutoVerificationFragment::class.java).binding<FragmentRegisterConfirmationBinding>()
        auto.submitButton.performClick()
        await { auto.footerView.text.toString() == app.getString(R.string.verification_success) }
        auto.submitButton.performClick()
        step(fm, NotificationPermissionFragment::class.java).binding<ActionRowBinding>().actionButton.performClick()
        return fm
    }

    private fun <F : Fragment> step(fm: FragmentManager, type: Class<F>): F {
        await { shown(fm, type)?.isResumed == true }
        return shown(fm, type)!!
    }

    @Test
    fun afterVerificationTheNewAccountAllowsNotificationsTypesItsPlaceAndReachesThePhotoStep() {
        // The device's location is off: the share step's failure leads to the place typed in
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        val fm = toShareStep("ola_dalej")
        step(fm, ShareLocationFragment::class.java).binding<HomepageBinding2>().actionButton.performClick()
        val manual = step(fm, ManualLocationFragment::class.java).binding<HomepageBinding>()
        // Each suggestion shown in the drop-down reads its place's name
        for ((typed, place) in listOf("Poz" to "Poznań", "Kra" to "Kraków")) {
            manual.searchInput.setText(typed)
            await { ShadowListPopupWindow.getLatestListPopupWindow()?.listView?.let(::texts) == listOf(place) }
        }
        manual.searchInput.onItemClickListener.onItemClick(null, null, 0, 0)
        manual.leftButton.performClick()
        step(fm, UploadFragment::class.java)
        val session = ApiClient2(RuntimeEnvironment.getApplication()).api.login("ola_dalej", "tajne123", "android").execute().body()!!.json
        assertEquals("Kraków", session.getString("city"))
    }

    @Test
    fun theShareStepSavesTheDevicesPosition() {
        val fm = toShareStep("ola_gps")
        // A GPS fix near Wrocław, from the device's own location provider (no Play services here)
        val locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
        step(fm, ShareLocationFragment::class.java).binding<HomepageBinding2>().actionButton.performClick()
        await {
            shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 51.1; longitude = 17.05; time = System.currentTimeMillis() })
            shown(fm, UploadFragment::class.java)?.isResumed == true
        }
        val session = ApiClient2(RuntimeEnvironment.getApplication()).api.login("ola_gps", "tajne123", "android").execute().body()!!.json
        assertEquals("Wrocław", session.getString("city"))
    }

    /** From the failed device check of [intro]'s automatic screen on to the phone step, its areas shown; its binding. */
    private fun phoneStep(intro: IntroActivity): RegisterBaseBinding {
        val auto = shown<AutoVerificationFragment>(intro.supportFragmentManager)!!.binding<FragmentRegisterConfirmationBinding>()
        auto.submitButton.performClick()
        await { auto.viewAnimator.displayedChild == 2 }
        assertEquals(2, auto.viewAnimator.displayedChild)
        auto.submitButton.performClick()

        await { shown<ManualVerificationFragment.PhoneFragment>(intro.supportFragmentManager)?.view != null }
        val phone = shown<ManualVerificationFragment.PhoneFragment>(intro.supportFragmentManager)!!.binding<RegisterBaseBinding>()
        await { phone.stateSpinner.adapter?.count == 2 }
        return phone
    }

    /** From the failed device check of [intro]'s automatic screen on to a code asked for by SMS to 48 500700800; its screen. */
    private fun requestSmsCode(intro: IntroActivity): ManualVerificationFragment.PhoneConfirmFragment {
        val phone = phoneStep(intro)
        phone.stateSpinner.setSelection(0)
        // the country row names the country and its code, the one the SMS goes to
        await { texts(phone.stateSpinner).any { it.endsWith(" +48") && !it.startsWith("null") } }
        phone.inputEditText.setText("500700800")
        await { phone.viewModel.area.value.code == 48 && phone.viewModel.phoneNumberState.value == "500700800" }
        phone.actionButton.performClick()

        await { shown<ManualVerificationFragment.PhoneConfirmFragment>(intro.supportFragmentManager)?.view != null }
        return shown<ManualVerificationFragment.PhoneConfirmFragment>(intro.supportFragmentManager)!!
    }

    @Test
    fun verifiesTheAccountWithTheCodeSentBySms() {
        val signUp = signUp("ola_sms")
        val app = RuntimeEnvironment.getApplication()
        // No device id: the device check fails, and its error screen leads on to the SMS code.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, null)
        val intro = openVerification(signUp)
        val confirm = requestSmsCode(intro)
        // Play services (which hold the broadcast's permission) hand the app the SMS that came, once the user lets it read it
        shadowOf(app).grantPermissions(SmsRetriever.SEND_PERMISSION)
        app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, Intent("standin.SMS_CONSENT")))
        await { shadowOf(intro).peekNextStartedActivityForResult()?.intent?.action == "standin.SMS_CONSENT" }
        shadowOf(intro).receiveResult(shadowOf(intro).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, ApiStandIn.sentSms("48 500700800")))
        val code = Regex("\\d{6}").find(ApiStandIn.sentSms("48 500700800")!!)!!.value
        await { confirm.binding<RegisterFormBinding3>().inputText.text.toString() == code }
        confirm.binding<RegisterFormBinding3>().buttonSecondary.performClick()
        await { isVerified("ola_sms") }
        // The flow goes back to the automatic screen, which waits for the session to show the account verified.
        val success = RuntimeEnvironment.getApplication().getString(R.string.verification_success)
        await {
            shown<AutoVerificationFragment>(intro.supportFragmentManager)?.takeIf { it.isResumed }
                ?.binding<FragmentRegisterConfirmationBinding>()?.footerView?.text.toString() == success
        }
        // It is opened with the sign-up's integrity values, which its retry sends.
        val args = AutoVerificationFragmentArgs.fromBundle(shown<AutoVerificationFragment>(intro.supportFragmentManager)!!.requireArguments())
        assertEquals((signUp as RegisterEvent.Result.Successful).token, args.integrityToken)
    }

    @Test
    fun theAreaChosenOnThePhoneStepStaysWhenTheUserComesBack() {
        val signUp = signUp("ola_kraj")
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, null)
        val phone = phoneStep(openVerification(signUp))
        phone.stateSpinner.setSelection(1)
        await { phone.viewModel.area.value == AreaCode.ABROAD }
        // The user leaves the app and comes back
        introController.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(AreaCode.ABROAD, phone.viewModel.area.value)
    }

    @Test
    fun afterTheSmsSentByTheUserTimesOutTheDeviceCheckVerifies() {
        val signUp = signUp("ola_back")
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, null)
        val intro = openVerification(signUp)
        // The user chooses to send the SMS themselves; the SMS app opens and the screen comes back to count down.
        requestSmsCode(intro).binding<RegisterFormBinding3>().buttonTertiary.performClick()
        await { shown<ManualVerificationFragment.SmsFragment>(intro.supportFragmentManager)?.view != null }
        val sms = shown<ManualVerificationFragment.SmsFragment>(intro.supportFragmentManager)!!.binding<RegisterStepBinding>()
        sms.buttonBack.performClick()
        await { shadowOf(app).nextStartedActivity?.action == Intent.ACTION_SENDTO }
        introController.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertEquals(app.getString(R.string.verification_sms_timeout), sms.labelError.text.toString())

        // Back on the automatic screen, with this device's id now found, the device check verifies the account.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "ola-back-device")
        sms.buttonNext.performClick()
        await { shown<AutoVerificationFragment>(intro.supportFragmentManager)?.takeIf { it.isResumed }?.view != null }
        shown<AutoVerificationFragment>(intro.supportFragmentManager)!!.binding<FragmentRegisterConfirmationBinding>().submitButton.performClick()
        await { isVerified("ola_back") }
        assertTrue(isVerified("ola_back"))
    }

    @Test
    fun signsUpThroughTheStepScreens() {
        ApiStandIn.start()
        IntegrityStandIn.start()
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean("deviceRegistered", true).commit()
        // The home screen's register banner, which asks Play services first
        val intro = StartScreen.launch() as FragmentActivity
        // What the start asked for stays unanswered
        while (shadowOf(intro).nextStartedActivityForResult != null) Unit
        shown<HomeFragment>(intro.supportFragmentManager)!!.binding<FlowNavigationBinding>().contentLayout.performClick()
        fun <F : Fragment, B : ViewDataBinding> step(type: Class<F>): B {
            await { shown(intro.supportFragmentManager, type)?.isResumed == true }
            return DataBindingUtil.getBinding(shown(intro.supportFragmentManager, type)!!.requireView())!!
        }
        step<SelectGenderFragment, RegisterFlowBinding>(SelectGenderFragment::class.java).sendButton.performClick()
        step<SelectFirstNameFragment, RegisterFormBinding>(SelectFirstNameFragment::class.java).run {
            inputField.setText("Ola"); submitButton.performClick()
        }
        step<SelectBirthdayFragment, RegisterFormBinding13>(SelectBirthdayFragment::class.java).run {
            datePicker.setText("06/05/2000"); nextButton.performClick()
        }
        step<SelectEmailFragment, RegisterFormBinding6>(SelectEmailFragment::class.java).run {
            // The step first opens the device's account chooser; the user closes it and types the address
            await { shadowOf(intro).peekNextStartedActivityForResult() != null }
            shadowOf(intro).receiveResult(shadowOf(intro).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            emailInput.setText("ola_kroki@example.org"); submitButton.performClick()
        }
        step<SelectLoginFragment, RegisterFormBinding4>(SelectLoginFragment::class.java).run {
            // the login the server suggests for the address fills the field first; she types her own over it
            await { !inputField.text.isNullOrEmpty() }
            inputField.setText("ola_kroki"); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); submitButton.performClick()
        }
        step<SelectPasswordFragment, FragmentPasswordSelectBinding>(SelectPasswordFragment::class.java).run {
            passwordValue.setText("tajne123"); checkboxAccept.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); next.performClick()
        }
        // The new account goes on to its verification and logs in with the steps' values.
        await { shown<AutoVerificationFragment>(intro.supportFragmentManager)?.view != null }
        val login = ApiClient2(RuntimeEnvironment.getApplication()).api.login("ola_kroki", "tajne123", "android").execute().body()!!.json
        assertEquals("OK", login.getString("status"))
        // The sign-up's session is the one kept: the device check sends its login and verifies the account.
        val app = RuntimeEnvironment.getApplication()
        assertEquals("ola_kroki", Session.getCurrentUser(app).login)
        shadowOf(app).grantPermissions(READ_PHONE_NUMBERS)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "ola-kroki-device")
        val auto = shown<AutoVerificationFragment>(intro.supportFragmentManager)!!.binding<FragmentRegisterConfirmationBinding>()
        auto.submitButton.performClick()
        await { auto.footerView.text.toString() == app.getString(R.string.verification_success) }
        assertTrue(Session.isLogged(app) && isVerified("ola_kroki"))
        // Logged out, no request carries the sign-up's session any more
        Session.logout(app)
        assertEquals(null, ApiSession.from(app).sid)
        // nor a cookie set on the sign-up's calls: the app's cookie store sends the API none
        var cookie: String? = null
        OkHttpClient.Builder().addInterceptor(PersistentCookieNetworkInterceptor())
            .addInterceptor { cookie = it.request().header("Cookie"); it.proceed(it.request()) }
            .addInterceptor(ApiHostSetting.interceptor())
            .build().newCall(Request.Builder().url("https://api.community.example/v3/account").build()).execute().close()
        assertEquals(null, cookie)
    }

    @Test
    fun aBirthDateTypedAgainAfterDeletingItsYearTakesTheStepOn() {
        ApiStandIn.start()
        val intro = StartScreen.launch() as FragmentActivity
        while (shadowOf(intro).nextStartedActivityForResult != null) Unit
        val fm = intro.supportFragmentManager
        shown<HomeFragment>(fm)!!.binding<FlowNavigationBinding>().contentLayout.performClick()
        step(fm, SelectGenderFragment::class.java).binding<RegisterFlowBinding>().sendButton.performClick()
        step(fm, SelectFirstNameFragment::class.java).binding<RegisterFormBinding>().run {
            inputField.setText("Ola"); submitButton.performClick()
        }
        step(fm, SelectBirthdayFragment::class.java).binding<RegisterFormBinding13>().run {
            for (text in listOf("06/05/2000", "06/05/", "06/05/2000")) {
                datePicker.setText(text); shadowOf(Looper.getMainLooper()).idle()
            }
            nextButton.performClick()
        }
        step(fm, SelectEmailFragment::class.java)
    }

    @Test
    fun aRefusedSignUpShowsTheServersMessageAndRetryGoesBackToTheHomeScreen() {
        ApiStandIn.start()
        val app = RuntimeEnvironment.getApplication()
        introController = Robolectric.buildActivity(IntroActivity::class.java, Intent(app, IntroActivity::class.java).putExtra("should_sign_up", true))
        val fm = introController.setup().get().supportFragmentManager
        await { shown<RegisterHostFragment>(fm)?.view != null }
        // The password step hands its host the message of a sign-up the server refused
        shown<RegisterHostFragment>(fm)!!.showRegisterError("E-mail jest zajęty")
        await { shown<RegisterErrorFragment>(fm)?.isResumed == true }
        assertEquals("E-mail jest zajęty", ShadowToast.getTextOfLatestToast())
        shown<RegisterErrorFragment>(fm)!!.binding<ErrorBinding>().retryButton.performClick()
        await { shown<HomeFragment>(fm)?.isResumed == true }
    }

    @Test
    fun theSignUpStaysOpenWhenTheUserComesBackOrTurnsThePhone() {
        ApiStandIn.start()
        val app = RuntimeEnvironment.getApplication()
        introController = Robolectric.buildActivity(IntroActivity::class.java, Intent(app, IntroActivity::class.java).putExtra("should_sign_up", true))
        val fm = introController.setup().get().supportFragmentManager
        await { shown<RegisterHostFragment>(fm)?.view != null }
        // The user leaves the app and comes back, then turns the phone
        introController.pause().stop().restart().start().resume()
        introController.recreate()
        await { shown<RegisterHostFragment>(introController.get().supportFragmentManager)?.isResumed == true }
    }

    /**
     * Signs up from the home screen's [button] with the device's [account]: the sign-up form comes with what the
     * service gave ([proposed] checks it); the user picks [login], gives what the service did not, accepts the terms
     * and sends it. Then logs out.
     */
    private fun signUpWith(account: Account, button: Int, login: String, proposed: (RegisterFormBinding12) -> Unit = {}) {
        ApiStandIn.start()
        IntegrityStandIn.start()
        val app = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("deviceRegistered", true).commit()
        shadowOf(AccountManager.get(app)).addAccount(account)
        val intro = StartScreen.launch() as FragmentActivity
        tap(intro.window.decorView, app.getString(button))
        await { (shown<RegisterSSOFragment>(intro.supportFragmentManager)?.view as? ViewGroup)?.childCount == 1 }
        val form = DataBindingUtil.getBinding<RegisterFormBinding12>(
            (shown<RegisterSSOFragment>(intro.supportFragmentManager)!!.requireView() as ViewGroup).getChildAt(0))!!
        proposed(form)
        form.nameInput.setText(login)
        form.genderFemaleToggle.performClick()
        form.birthDatePicker.setText("03/04/1999")
        form.termsCheckBox.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The server checks the typed login first; the form takes it once the check has passed
        val viewModel = ViewModelProvider(shown<RegisterSSOFragment>(intro.supportFragmentManager)!!)[RegisterViewModel::class.java]
        await { viewModel.state.value.login == login }
        form.submitButton.performClick()
        await { shown<AutoVerificationFragment>(intro.supportFragmentManager)?.view != null }
        Session.clearCurrentUser(app)
    }

    @Test
    fun signsUpWithGoogleFromTheHomeScreenAndInWithItOnTheLogInScreen() {
        // The device's Google account, which Google's sign-in offers
        signUpWith(Account("ala.g@example.org", "com.google"), R.string.join_with_google, "ala_google")
        // Logged out, the same Google account logs in to the account it signed up.
        val again = StartScreen.launch() as FragmentActivity
        again.findViewById<android.view.View>(R.id.btn_log_in)!!.performClick()
        tap(again.window.decorView, again.getString(R.string.sign_in_with_google))
        await { again.isFinishing }
        assertEquals("ala_google", Session.getCurrentUser(again)!!.login)
    }

    @Test
    fun signsUpWithFacebookFromTheHomeScreenAndInWithItThere() {
        // The Facebook app's user on this device, whom Facebook's log-in grants; the login is proposed from its name
        signUpWith(Account("ela.fb@example.org", "com.facebook.auth.login"), R.string.join_with_fb, "ela_fb") {
            assertEquals("Ela", it.nameInput.text.toString())
        }
        // Logged out, the home screen's Facebook button logs the same user in to the account it signed up
        val again = StartScreen.launch() as FragmentActivity
        tap(again.window.decorView, again.getString(R.string.join_with_fb))
        await { again.isFinishing }
        assertEquals("ela_fb", Session.getCurrentUser(again)!!.login)
    }

    @Test
    fun theLoginCollectorWritesTheLoginFieldIntoTheForm() {
        ApiStandIn.start()
        val viewModel = hiltViewModel<RegisterViewModel>()
        val scope = MainScope()
        scope.launch { LaunchLoginCollector(viewModel)(this) }
        viewModel.genderField.value = "f"
        viewModel.loginField.value = "ola_pole"
        await { viewModel.state.value.login == "ola_pole" }
        scope.cancel()
    }

    @Test
    fun aBirthDateTwoDaysShortOfEighteenYearsIsRefused() {
        ApiStandIn.start()
        val viewModel = hiltViewModel<RegisterViewModel>()
        // as the birth-date step sets it, for someone who turns 18 the day after tomorrow
        viewModel.birthdateField.value = DateValue(java.time.LocalDate.now().minusYears(18).plusDays(2).toString(), "yyyy-MM-dd")
        val state = kotlinx.coroutines.runBlocking { viewModel.birthdateField.validate() }
        assertTrue(state.toString(), state is pl.fenrira.core.utils.StartedStateFlow.FilterState.Failed)
    }
}
