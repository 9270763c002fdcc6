package pl.fenrira.core.feature.auth.register.presentation

import android.os.Looper
import androidx.preference.PreferenceManager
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
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.fenrira.core.feature.auth.common.data.RegistrationApi
import pl.fenrira.core.utils.ApiClient2
import pl.fenrira.core.utils.createService
import standin.api.ApiStandIn
import standin.integrity.IntegrityStandIn
import start.StartRunner
import start.awaitOnMainLooper
import start.hiltViewModel

@RunWith(StartRunner::class)
class RegisterFlowTest {

    private fun await(condition: () -> Boolean) = awaitOnMainLooper(15000, condition)

    @Test
    fun registersANewAccountWithTheStepsValues() {
        ApiStandIn.start()
        IntegrityStandIn.start()
        // This device counts as registered for push already: the push services' components are not
        // in this build's manifest, so the sign-up's push registration could not run here.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean("deviceRegistered", true).commit()
        // The step screens' view model, as the app's Hilt factory makes it, and the screens'
        // collection of its events.
        val viewModel = hiltViewModel<RegisterViewModel>()
        val events = mutableListOf<Any?>()
        val scope = MainScope()
        scope.launch { viewModel.getEvents().collect { events += it } }

        // Each step's field and its change observer, as the step screens set them.
        viewModel.onLoginChanged()
        viewModel.loginField.value = "ola_reg"
        await { viewModel.state.value.login == "ola_reg" }
        viewModel.onGenderChanged()
        viewModel.genderField.value = "f"
        viewModel.onFirstNameChanged()
        viewModel.firstNameField.value = "Ola"
        viewModel.onBirthdateChanged()
        viewModel.birthdateField.value = DateValue("2000-05-06", "yyyy-MM-dd")
        viewModel.onEmailChanged()
        viewModel.emailField.value = EmailValue("ola_reg@example.org", EmailType.Unknown)
        viewModel.passwordField.value = "tajne123"
        viewModel.termsField.value = true
        await {
            with(viewModel.state.value) { gender == "f" && name == "Ola" && birthdate.isNotEmpty() && email.isNotEmpty() }
        }

        viewModel.submit()
        await { events.any { it is RegisterEvent.Result.Successful || it is RegisterEvent.Result.Failed } }
        scope.cancel()
        val result = events.last { it is RegisterEvent.Result }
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
}
