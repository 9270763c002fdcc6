package pl.fenrira.core.feature.homepage.presentation

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import pl.fenrira.core.feature.auth.common.data.RegistrationApi
import pl.fenrira.core.models.Location2
import pl.fenrira.core.models.SaveState
import pl.fenrira.core.models.Session
import pl.fenrira.core.utils.ApiClient2
import pl.fenrira.core.utils.createService
import standin.api.ApiStandIn
import start.StartRunner
import start.awaitOnMainLooper
import start.hiltViewModel

@RunWith(StartRunner::class)
class LocationShareTest {

    private fun await(condition: () -> Boolean) = awaitOnMainLooper(10000, condition)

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
