/*
 * Writes a JPEG to disk and shares it into ShareActivity as an ACTION_SEND stream. The test then
 * takes the service start that the activity recorded and checks that it names the file, and runs
 * that same intent through MediaUploadIntentService. Success is read back through the API client
 * as the avatar's photo id, polled until it is positive.
 */
package pl.fenrira.core.services

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.fenrira.core.ui.ShareActivity
import pl.fenrira.core.utils.ApiClient2
import start.StartRunner
import start.signIn
import start.awaitOnMainLooper

/** The media upload service, started with the intent the share screen sends, stores the picture on the API stand-in. */
@RunWith(StartRunner::class)
class UploadServicesTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so ApiClient2.obtain first runs inside avatarId, which the test calls only after
     * signIn.
     */
    private val api by lazy { ApiClient2.obtain(context).api }

    /**
     * A 200×200 bitmap compressed at quality 90 gives real JPEG bytes for the shared file.
     */
    private fun jpeg(): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray()

    /**
     * optInt yields 0 while photo_id is absent, and the wait below treats that as not yet
     * uploaded; the !! fails on an empty body.
     */
    private fun avatarId() = api.getAvatar().execute().body()!!.json.optInt("photo_id")

    @Test
    fun aPictureSharedFromAnotherAppIsUploaded() {
        signIn("ola_share")
        val file = File("target/share-test.jpg").absoluteFile.apply { writeBytes(jpeg()) }
        val share = Robolectric.buildActivity(ShareActivity::class.java, Intent(Intent.ACTION_SEND).setType("image/jpeg")
            .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))).setup().get()
        // Robolectric records, but does not run, the service the share screen starts;
        // nextStartedService takes that intent off the record.
        val started = shadowOf(share).nextStartedService
        // The media extra must hold exactly one entry, the shared file's absolute path.
        assertEquals(listOf(file.path), started.getStringArrayListExtra("media"))
        Robolectric.buildService(MediaUploadIntentService::class.java, started).create().startCommand(0, 1)
        // Polls the API for up to 15 s on the main looper until the upload shows as the account's
        // avatar.
        awaitOnMainLooper(15_000) { avatarId() > 0 }
    }
}
