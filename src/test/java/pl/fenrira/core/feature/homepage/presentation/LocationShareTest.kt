/*
 * Signs in, then drives the homepage view model with no screen. Writing "Kra" to stateFlow acts as
 * the search query, and the test polls state until queryResult fills. It then selects the single
 * result and saves it, polling until shareState leaves Unknown. The place must be selected before
 * saveLocation is called.
 */
package pl.fenrira.core.feature.homepage.presentation

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import pl.fenrira.core.models.Location2
import pl.fenrira.core.models.SaveState
import start.StartRunner
import start.signIn
import start.awaitOnMainLooper
import start.hiltViewModel

@RunWith(StartRunner::class)
class LocationShareTest {

    /**
     * Every wait in this test passes the same limit of 10000 to awaitOnMainLooper.
     */
    private fun await(condition: () -> Boolean) = awaitOnMainLooper(10000, condition)

    @Test
    fun findsAPlaceByNameAndSharesIt() {
        signIn("ola_l")

        // The screens' view model, as the app's Hilt factory makes it.
        val viewModel = hiltViewModel<HomepageViewModel>()

        viewModel.stateFlow.value = "Kra"
        await { viewModel.state.value.queryResult.isNotEmpty() }
        // single() throws unless "Kra" matched exactly one place.
        val place = viewModel.state.value.queryResult.single()
        assertEquals("Kraków", (place as Location2).name)

        viewModel.selectLocation(place)
        viewModel.saveLocation()
        // Any state other than Unknown ends the wait, so a failed share fails at the next
        // assertion instead of timing out.
        await { viewModel.state.value.shareState != SaveState.Unknown }
        assertEquals(SaveState.Success, viewModel.state.value.shareState)
        assertEquals("Kraków", (viewModel.state.value.shared as Location2).name)
    }
}
