package pl.fenrira.core.workers

import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import pl.fenrira.core.feature.auth.common.data.RegistrationApi
import pl.fenrira.core.models.Session
import pl.fenrira.core.models.User
import pl.fenrira.core.services.FCMListenerService
import pl.fenrira.core.utils.ApiClient2
import pl.fenrira.core.utils.createService
import standin.api.ApiStandIn
import start.StartRunner
import start.awaitOnMainLooper

/** The keep-alive pushes start and stop the app's periodic presence work. */
@RunWith(StartRunner::class)
class KeepAliveWorkTest {
    @Test
    fun theKeepAlivePushesScheduleAndCancelThePresenceWork() {
        ApiStandIn.start()
        val app = RuntimeEnvironment.getApplication()
        createService(RegistrationApi::class, "https://api.community.example/v3/").register("none", "", "ela_online", "tajne1",
            "2000-05-06", "f", "Ela", false, "ela_online@example.org", "user").execute()
        Session.setCurrentUser(User.createUser(ApiClient2.obtain(app).api.login("ela_online", "tajne1", "android").execute().body()!!.json, null)!!, app)
        val service = Robolectric.buildService(FCMListenerService::class.java).create().get()
        fun push(type: String) = service.onMessageReceived(RemoteMessage.Builder("standin@fcm.example").setData(mapOf("type" to type, "data" to "{}")).build())
        fun state() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("sendKeepAlive").get().singleOrNull()?.state

        push("startKeepAlive")
        awaitOnMainLooper(15_000) { state() != null }
        assertEquals(KeepAliveWorker::class.java.name, WorkManager.getInstance(app).getWorkInfosForUniqueWork("sendKeepAlive").get().single().tags.first())
        push("stopKeepAlive")
        awaitOnMainLooper(15_000) { state() == WorkInfo.State.CANCELLED }
    }
}
