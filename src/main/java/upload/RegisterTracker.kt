package upload

import android.content.Context
import app.contract.UploadTaskBase
import pl.fenrira.core.sync.upload.FileResult
import pl.fenrira.core.utils.ErrorCallback

/**
 * Registers a file path under an upload task's token. A path already registered under the token
 * is reported as uploaded, so a file named twice in one task is sent once; a new path is
 * registered and reported as not found. Errors while reading or writing the register go to errors.
 */
class RegisterTracker(
    private val context: Context,
    private val token: String,
    private val path: String,
    private val errors: ErrorCallback,
) : UploadTaskBase() {

    override fun getError(): String? = null

    override fun upload(): Boolean {
        val registered = try {
            synchronized(RegisterTracker::class.java) {
                val prefs = context.getSharedPreferences("app.upload_files", Context.MODE_PRIVATE)
                val paths = prefs.getStringSet(token, emptySet()).orEmpty()
                if (path !in paths) prefs.edit().putStringSet(token, paths + path).commit()
                path in paths
            }
        } catch (e: Exception) {
            errors.onError(e)
            false
        }
        if (registered) notifyResults(token, listOf(FileResult(path)))
        else notifyError(token, NoSuchElementException(path))
        return registered
    }
}
