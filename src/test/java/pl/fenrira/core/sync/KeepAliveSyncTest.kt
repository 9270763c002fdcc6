package pl.fenrira.core.sync

import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import pl.fenrira.core.App
import pl.fenrira.core.models.Session
import pl.fenrira.core.utils.ApiClient2
import standin.api.ApiStandIn
import start.StartRunner
import start.registeredUser

/** The app's keep-alive sync takes the new avatar's addresses when the photo changed on the server. */
@RunWith(StartRunner::class)
class KeepAliveSyncTest {
    @Test
    fun theKeepAliveSyncTakesTheNewAvatar() {
        ApiStandIn.start()
        val app = RuntimeEnvironment.getApplication() as App
        val api = ApiClient2.obtain(app).api
        Session.setCurrentUser(registeredUser("ola_avatar"), app)
        val photoId = api.changeAvatar(byteArrayOf(1, 2, 3).toRequestBody("image/jpeg".toMediaType())).execute().body()!!.id
        runBlocking { app.keepAliveManager.sync() }
        val user = Session.getCurrentUser(app)
        assertEquals(photoId, user.photoId)
        assertEquals(api.getAvatar().execute().body()!!.json!!.getString("av_64"), user.avatarUrl64)
    }
}
