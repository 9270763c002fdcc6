package pl.fenrira.core.feature.auth.common.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner
import org.robolectric.RuntimeEnvironment
import pl.fenrira.core.models.Session
import pl.fenrira.core.utils.ApiClient2
import pl.fenrira.core.utils.createService
import standin.api.ApiStandIn

@RunWith(StartRunner::class)
class RegistrationApiTest {

    @Test
    fun registersLogsInAndReadsTheAccountBack() {
        ApiStandIn.start()
        val registration = createService(RegistrationApi::class, "https://api.community.example/v3/")
        val registered = registration.register("none", "", "ola_r", "tajne1", "2000-05-06", "f", "Ola", false,
            "ola_r@example.org", "user").execute().body()!!
        assertTrue(registered.isOk())
        assertNotNull(registered.result!!.sessionId)

        val context = RuntimeEnvironment.getApplication()
        val legacy = ApiClient2(context).api
        val login = legacy.login("ola_r", "tajne1", "android").execute().body()!!.json
        assertEquals("OK", login.getString("status"))
        Session.setNewSid(context, login.getString("sessid"))

        val session = legacy.session.execute().body()!!
        assertEquals("ola_r", session.login)
        assertEquals(login.getInt("id"), session.id)
    }
}
