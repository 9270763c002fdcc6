package pl.fenrira.core.feature.auth.register.presentation

import android.app.Activity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.internal.GeneratedComponentManager
import org.robolectric.Robolectric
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
import pl.fenrira.core.utils.ApiClient2
import standin.api.ApiStandIn
import standin.integrity.IntegrityStandIn
import start.StartRunner

@RunWith(StartRunner::class)
class RegisterFlowTest {

    /** A view model from the app's @HiltViewModel map, as the app's component gives it to its screens. */
    private inline fun <reified T : ViewModel> hiltViewModel(): T {
        val app = RuntimeEnvironment.getApplication() as GeneratedComponentManager<*>
        val retained = (app.generatedComponent() as HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint)
            .retainedComponentBuilder().build() as ActivityComponentManager.ActivityComponentBuilderEntryPoint
        val activity = retained.activityComponentBuilder().activity(Robolectric.buildActivity(Activity::class.java).get())
            .build() as HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint
        val viewModels = activity.viewModelComponentBuilder.savedStateHandle(SavedStateHandle()).build()
            as HiltViewModelFactory.ViewModelFactoriesEntryPoint
        return viewModels.hiltViewModelMap.getValue(T::class.java).get() as T
    }

    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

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
}
