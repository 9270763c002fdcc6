/*
 * Both tests follow one path. The test work runner is set up before sign-in, the main activity is
 * built and a JPEG is written under target. An upload request for the file then goes to
 * UploadRepository.generateId with the tracker from the Hilt entry point. Each test then waits up
 * to 30 s for a shown UploadNotificationSnackbarView in the activity's window and checks that its
 * text includes the upload success string. The second test changes only the account and the file
 * path.
 */
package pl.fenrira.core.ui

import android.graphics.Bitmap
import app.contract.ComponentProvider
import app.contract.RequestConfig
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import pl.fenrira.core.sync.upload.UploadRepository
import pl.fenrira.core.ui.views.UploadNotificationSnackbarView
import pl.renlabex.app.R
import pl.renlabex.app.ui.MainActivity
import start.StartRunner
import start.idle
import start.runWorkHere
import start.signIn
import start.texts
import start.views

/** A photo picked for upload from the gallery is uploaded by its work, whose success shows as an in-app snackbar over the app. */
@RunWith(StartRunner::class)
class UploadSnackbarTest {
    @Test
    fun anUploadedPhotoShowsAsASnackbar() {
        val context = RuntimeEnvironment.getApplication()
        // Called before sign-in and before the request is queued.
        runWorkHere(context)
        signIn("ola_upload")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val file = File("target/upload-test.jpg").absoluteFile
        file.outputStream().use { Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // as the upload menu's gallery choice does with the picked file
        val tracker = EntryPointAccessors.fromApplication(context, ComponentProvider::class.java).uploadTracker
        // The request repeats the login inside its key with id 1, names the device gallery as
        // source and lists the single file path.
        UploadRepository(context, tracker).generateId("ola_upload", RequestConfig("upload_task[key:ola_upload,id:1]", "device|gallery", listOf(file.path)))
        // idle returns whether the condition held in time, so a snackbar that never shows fails
        // here.
        assertTrue(idle(30_000) { views<UploadNotificationSnackbarView>(activity.window.decorView).any { it.isShown } })
        // first() is safe to call only because the wait above found at least one snackbar.
        assertTrue(texts(views<UploadNotificationSnackbarView>(activity.window.decorView).first()).contains(context.getString(R.string.upload_success)))
    }

    /** A picked photo whose name has a space, in a folder whose name has a dot, is uploaded as a photo too. */
    @Test
    fun aPhotoNamedWithASpaceInADottedFolderIsUploaded() {
        val context = RuntimeEnvironment.getApplication()
        runWorkHere(context)
        signIn("ola_upload2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // mkdirs creates target/upload.dir first, since opening an output stream fails in a folder
        // that doesn't exist.
        val file = File("target/upload.dir/upload test.jpg").absoluteFile.apply { parentFile!!.mkdirs() }
        file.outputStream().use { Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val tracker = EntryPointAccessors.fromApplication(context, ComponentProvider::class.java).uploadTracker
        // Same request shape as the first test, with this account's login in both the key and the
        // first argument.
        UploadRepository(context, tracker).generateId("ola_upload2", RequestConfig("upload_task[key:ola_upload2,id:1]", "device|gallery", listOf(file.path)))
        assertTrue(idle(30_000) { views<UploadNotificationSnackbarView>(activity.window.decorView).any { it.isShown } })
        assertTrue(texts(views<UploadNotificationSnackbarView>(activity.window.decorView).first()).contains(context.getString(R.string.upload_success)))
    }
}
