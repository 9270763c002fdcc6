package pl.fenrira.core.services

import android.content.Intent
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import pl.fenrira.core.models.Session
import pl.fenrira.core.utils.ApiClient2
import start.StartRunner
import start.signIn
import start.awaitOnMainLooper

/** The presence service, started forced as the new-user wizard does on a location fix, brings the server's session into the app's. */
@RunWith(StartRunner::class)
class KeepAliveServiceTest {
    @Test
    fun aForcedKeepAliveTakesTheAvatarChangedOnTheServer() {
        signIn("iga_keep")
        val app = RuntimeEnvironment.getApplication()
        // the avatar changed from another device
        val photoId = ApiClient2.obtain(app).api.changeAvatar(byteArrayOf(1, 2, 3).toRequestBody("image/jpeg".toMediaType())).execute().body()!!.id
        Robolectric.buildService(KeepAlive::class.java, Intent(app, KeepAlive::class.java).putExtra("force", true)).create().startCommand(0, 1)
        awaitOnMainLooper(15_000) { Session.getCurrentUser(app).photoId == photoId }
    }
}
