package pl.fenrira.core.services

import android.content.Intent
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import pl.fenrira.core.feature.auth.common.data.RegistrationApi
import pl.fenrira.core.models.Session
import pl.fenrira.core.models.User
import pl.fenrira.core.utils.ApiClient2
import pl.fenrira.core.utils.createService
import standin.api.ApiStandIn
import start.StartRunner
import start.awaitOnMainLooper

/** The presence service, started forced as the new-user wizard does on a location fix, brings the server's session into the app's. */
@RunWith(StartRunner::class)
class KeepAliveServiceTest {
    @Test
    fun aForcedKeepAliveTakesTheAvatarChangedOnTheServer() {
        ApiStandIn.start()
        val app = RuntimeEnvironment.getApplication()
        val api = ApiClient2.obtain(app).api
        createService(RegistrationApi::class, "https://api.community.example/v3/").register("none", "", "iga_keep", "tajne1",
            "2000-05-06", "f", "Iga", false, "iga_keep@example.org", "user").execute()
        Session.setCurrentUser(User.createUser(api.login("iga_keep", "tajne1", "android").execute().body()!!.json, null)!!, app)
        // the avatar changed from another device
        val photoId = api.changeAvatar(byteArrayOf(1, 2, 3).toRequestBody("image/jpeg".toMediaType())).execute().body()!!.id
        Robolectric.buildService(KeepAlive::class.java, Intent(app, KeepAlive::class.java).putExtra("force", true)).create().startCommand(0, 1)
        awaitOnMainLooper(15_000) { Session.getCurrentUser(app).photoId == photoId }
    }
}
