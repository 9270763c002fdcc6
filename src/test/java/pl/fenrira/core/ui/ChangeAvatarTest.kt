package pl.fenrira.core.ui

import android.graphics.Bitmap
import android.view.View
import app.actions.AvatarChangeLauncher
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import pl.fenrira.core.services.AvatarUploadIntentService
import pl.fenrira.core.ui.views.crop.CropImageView
import pl.renlabex.app.ui.MainActivity
import app.resources.ResourceIds
import app.resources.StringRes
import android.widget.TextView
import app.solnotix.UploadProgressDialog
import start.awaitShown
import start.StartRunner
import start.awaitOnMainLooper
import start.signIn
import pl.fenrira.core.models.Session

/** The profile's avatar change: the chosen picture opens the crop screen, whose crop goes to the avatar upload, whose end its progress dialog shows. */
@RunWith(StartRunner::class)
class ChangeAvatarTest {
    @Test
    fun theCropOfTheChosenPictureIsUploaded() {
        signIn("ola_avatar")
        val file = File("target/avatar-test.png").absoluteFile
        file.outputStream().use { Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val photoId = Session.getCurrentUser(main).photoId
        runBlocking { AvatarChangeLauncher(main).request(file.path) }
        val crop = Robolectric.buildActivity(ChangeAvatarActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // the picture loads, and the crop screen lays its default crop over it
        awaitOnMainLooper(10_000) { crop.findViewById<CropImageView>(ResourceIds.userAvatar)!!.highlightViews.isNotEmpty() }
        crop.findViewById<View>(ResourceIds.buttonOk)!!.performClick()
        // the app's other services (the ad id's among them) are started on the same list
        val upload = generateSequence { shadowOf(crop).nextStartedService }.first { it.component?.className == AvatarUploadIntentService::class.java.name }
        assertTrue(upload.getByteArrayExtra("avatarBitmap")!!.isNotEmpty())
        // the crop screen's progress dialog tells of the upload's success; its button closes the screen
        Robolectric.buildService(AvatarUploadIntentService::class.java, upload).create().startCommand(0, 1)
        val progress = crop.awaitShown<UploadProgressDialog>().requireView()
        awaitOnMainLooper(15_000) { progress.findViewById<TextView>(ResourceIds.uploadStatus)!!.text == crop.getString(StringRes.avatar_upload_success) }
        awaitOnMainLooper(15_000) { Session.getCurrentUser(crop).photoId == photoId + 1 }   // the account's photo is the upload
        progress.findViewById<View>(ResourceIds.uploadCancel)!!.performClick()
        awaitOnMainLooper(5_000) { crop.isFinishing }
    }
}
