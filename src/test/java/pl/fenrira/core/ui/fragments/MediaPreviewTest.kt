package pl.fenrira.core.ui.fragments

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.databinding.ImageViewerBinding
import app.databinding.VideoPlayerBinding3
import app.upload.UploadCallback
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import pl.fenrira.core.R
import pl.fenrira.core.media.camera.CameraFragment
import pl.fenrira.core.models.User
import pl.renlabex.app.ui.MainActivity
import start.StartRunner
import start.awaitOnMainLooper
import start.awaitShown
import start.call
import start.runWorkHere
import start.signIn

/**
 * The upload menu's camera choices: after a capture the camera screen shows its preview, whose close goes back to the
 * camera and whose accept hands the file on to the upload, which reaches the API stand-in. No camera runs here, so the
 * test writes the captured file and shows it as the camera screen does after a capture.
 */
@RunWith(StartRunner::class)
class MediaPreviewTest {
    /** The user's profile photo on the API stand-in: 0 until the first upload. */
    private fun photoId(id: Int, sid: String) = call("users/$id/profile", sid, method = "GET").getJSONObject("result").getInt("photo_id")

    /** Waits until the upload has reached the API stand-in, then deletes it there: the stand-in's photos outlive the test, and other tests' lists show only their first rows. */
    private fun awaitUpload(user: User) {
        awaitOnMainLooper(30_000) { photoId(user.id, user.sid) != 0 }
        call("photos/delete", user.sid, "id" to photoId(user.id, user.sid))
    }

    /** The file the camera screen was handed to write its capture to (the newest of [ext] in the app's files). */
    private fun capturedFile(ext: String) = RuntimeEnvironment.getApplication().filesDir.listFiles()!!
        .filter { it.name.startsWith("file_") && it.name.endsWith(".$ext") }.maxBy { it.lastModified() }

    private fun CameraFragment.previewContainer() = requireView().findViewById<View>(R.id.preview_container)!!

    /**
     * Signs [login] in on the home screen and makes the upload menu's choice [choose]: [case] gets the camera screen, its
     * preview [P] shown with it and the file the capture goes to (of [ext]); then the upload reaches the API stand-in.
     */
    private inline fun <reified P : Fragment> captured(login: String, ext: String, choose: UploadCallback.() -> Unit,
                                                      case: (CameraFragment, P, File) -> Unit) {
        runWorkHere(RuntimeEnvironment.getApplication())
        val user = signIn(login)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.viewFileUploaderDelegate.choose()
        val camera = main.awaitShown<CameraFragment>()
        val file = capturedFile(ext)
        // the capture's result, as the camera screen keeps it once the capture has started
        CameraFragment::class.java.getDeclaredField("result").apply { isAccessible = true }.set(camera, CameraFragment.Result(file))
        case(camera, main.awaitShown<P>(), file)
        awaitUpload(user)
    }

    @Test
    fun aTakenPhotoIsPreviewedThenUploaded() = captured<ImagePreviewFragment>("ola_cam", "jpg", { onCancel() }) { camera, previewFragment, file ->
        // the upload menu's "take a photo" (onCancel)
        val preview = DataBindingUtil.getBinding<ImageViewerBinding>(previewFragment.requireView())!!
        file.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // as the camera screen does once the picture is saved
        camera.previewContainer().isVisible = true
        previewFragment.showBitmap(BitmapFactory.decodeFile(file.path))
        assertNotNull(preview.touchImage.drawable)
        preview.image.performClick()   // close: back to the camera
        assertFalse(camera.previewContainer().isVisible)
        camera.previewContainer().isVisible = true
        preview.actionButton.performClick()
    }

    @Test
    fun aRecordedVideoIsPreviewedThenUploaded() = captured<PwPreviewVideoFragment>("ola_rec", "mp4", { onStart() }) { camera, previewFragment, file ->
        // the upload menu's "record a video" (onStart)
        val preview = DataBindingUtil.getBinding<VideoPlayerBinding3>(previewFragment.requireView())!!
        file.writeBytes(ByteArray(2048))
        // as the camera screen does once the recording is finalized
        camera.previewContainer().isVisible = true
        previewFragment.loadFile(file)
        preview.btnSend.performClick()
    }
}
