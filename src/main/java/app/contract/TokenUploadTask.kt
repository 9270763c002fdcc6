/*
 * Uploads image identifiers with an access token and reports the outcome to listeners. It writes
 * the error message itself before notifying, so getError is filled even when no listener is
 * registered.
 */
package app.contract

import pl.fenrira.core.sync.upload.FileResult
import pl.fenrira.core.utils.ApiClient2

class TokenUploadTask(
    private val taskId: String,
    private val images: List<String>,
    private val accessToken: String
) : UploadTaskBase() {

    private var error: String? = null

    override fun getError(): String? = error

    override fun upload(): Boolean {
        // Cleared first so that a retry which succeeds leaves no stale message.
        error = null
        return try {
            val response = requireNotNull(ApiClient2.fetchJsonForIdsWithKey(ArrayList<String>(images), accessToken))
            if (ApiClient2.isStatusOk(response)) {
                val results = images.map { FileResult(it, null) }
                notifyResults(taskId, results)
                true
            } else {
                // The first non-empty of info, errorInfo and errorMessage wins, falling back to a
                // fixed text.
                val errorInfo = response.optString("info").takeIf { it.isNotEmpty() }
                    ?: response.optString("errorInfo").takeIf { it.isNotEmpty() }
                    ?: response.optString("errorMessage").takeIf { it.isNotEmpty() }
                    ?: "Something went wrong."
                error = errorInfo
                notifyError(taskId, IllegalStateException(errorInfo))
                false
            }
        } catch (e: Exception) {
            error = e.message
            notifyError(taskId, e)
            false
        }
    }
}
