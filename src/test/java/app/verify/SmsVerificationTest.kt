package app.verify

import android.os.Looper
import app.verification.PhoneNumber
import java.time.Duration
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.fenrira.core.feature.auth.common.data.RegistrationApi
import pl.fenrira.core.models.AreaCode
import pl.fenrira.core.models.Session
import pl.fenrira.core.utils.ApiClient2
import pl.fenrira.core.utils.createService
import standin.api.ApiStandIn
import start.StartRunner

@RunWith(StartRunner::class)
class SmsVerificationTest {

    /** Runs the main looper, where the API's answers are handed back, until [job] ends. */
    private fun <T> await(job: Deferred<T>): T {
        val end = System.currentTimeMillis() + 10_000
        while (!job.isCompleted) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        @Suppress("OPT_IN_USAGE") return job.getCompleted()
    }

    @Test
    fun theCodeSentBySmsVerifiesTheAccount() {
        ApiStandIn.start()
        val context = RuntimeEnvironment.getApplication()
        createService(RegistrationApi::class, "https://api.community.example/v3/").register("none", "", "ola_s", "tajne1",
            "2000-05-06", "f", "Ola", false, "ola_s@example.org", "user").execute()
        val api = ApiClient2(context).api
        Session.setNewSid(context, api.login("ola_s", "tajne1", "android").execute().body()!!.json.getString("sessid"))
        val repository = VerificationRepository(api)
        val phone = PhoneNumber("500600700", AreaCode("Polska", 9, 48, "pl-PL"))

        @Suppress("OPT_IN_USAGE") val io = GlobalScope
        assertTrue(await(io.async(Dispatchers.IO) { repository.handle(phone) }).isSuccess)
        val code = Regex("\\d{6}").find(ApiStandIn.sentSms("48 500600700")!!)!!.value

        val wrong = await(io.async(Dispatchers.IO) { repository.handleWith(phone, if (code == "000000") "111111" else "000000") })
        assertEquals("Nieprawidłowy kod", wrong.exceptionOrNull()?.message)
        assertTrue(await(io.async(Dispatchers.IO) { repository.handleWith(phone, code) }).isSuccess)
    }
}
