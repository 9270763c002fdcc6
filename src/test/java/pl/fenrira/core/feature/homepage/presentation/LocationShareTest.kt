package pl.fenrira.core.feature.homepage.presentation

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
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.fenrira.core.feature.auth.common.data.RegistrationApi
import pl.fenrira.core.models.Location2
import pl.fenrira.core.models.SaveState
import pl.fenrira.core.models.Session
import pl.fenrira.core.utils.ApiClient2
import pl.fenrira.core.utils.createService
import standin.api.ApiStandIn
import start.StartRunner

@RunWith(StartRunner::class)
class LocationShareTest {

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
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    @Test
    fun findsAPlaceByNameAndSharesIt() {
        ApiStandIn.start()
        createService(RegistrationApi::class, "https://api.community.example/v3/").register("none", "", "ola_l", "tajne1",
            "2000-05-06", "f", "Ola", false, "ola_l@example.org", "user").execute()
        val context = RuntimeEnvironment.getApplication()
        val login = ApiClient2(context).api.login("ola_l", "tajne1", "android").execute().body()!!.json
        Session.setNewSid(context, login.getString("sessid"))

        // The screens' view model, as the app's Hilt factory makes it.
        val viewModel = hiltViewModel<HomepageViewModel>()

        viewModel.stateFlow.value = "Kra"
        await { viewModel.state.value.queryResult.isNotEmpty() }
        val place = viewModel.state.value.queryResult.single()
        assertEquals("Kraków", (place as Location2).name)

        viewModel.selectLocation(place)
        viewModel.saveLocation()
        await { viewModel.state.value.shareState != SaveState.Unknown }
        assertEquals(SaveState.Success, viewModel.state.value.shareState)
        assertEquals("Kraków", (viewModel.state.value.shared as Location2).name)
    }
}
