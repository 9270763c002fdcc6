/*
 * Uploads a list of image identifiers without an access token and turns the server's JSON status
 * into a success or failure notification to every registered listener. The error text is never set
 * directly in upload: a listener added in the init block copies each reported error's message, so
 * getError shows the last failure since upload began.
 */
package app.contract

import pl.fenrira.core.sync.upload.FileResult
import pl.fenrira.core.utils.ApiClient2

class AnonymousUploadTask(
    private val taskId: String,
    private val images: List<String>
) : UploadTaskBase() {

    private var error: String? = null

    override fun getError(): String? = error

    override fun upload(): Boolean {
        error = null
        return try {
            // A null response makes requireNotNull throw, which the catch below reports like any
            // other failure.
            val response = requireNotNull(ApiClient2.fetchJsonForIds(ArrayList<String>(images)))
            if (ApiClient2.isStatusOk(response)) {
                val results = images.map { FileResult(it, null) }
                notifyResults(taskId, results)
                true
            } else {
                // The first non-empty of info, errorInfo and errorMessage wins; for example, an
                // empty info and a set errorInfo yields errorInfo.
                val errorInfo = response.optString("info").takeIf { it.isNotEmpty() }
                    ?: response.optString("errorInfo").takeIf { it.isNotEmpty() }
                    ?: response.optString("errorMessage").takeIf { it.isNotEmpty() }
                    ?: "Something went wrong."
                notifyError(taskId, IllegalStateException(errorInfo))
                false
            }
        } catch (e: Exception) {
            notifyError(taskId, e)
            false
        }
    }

    init {
        addListener(object : Reporter {
            override fun reportError(id: String, error: Throwable) {
                this@AnonymousUploadTask.error = error.message
            }

            override fun reportBatch(id: String, results: List<*>) {
                // No-op: error cleared at upload start
            }
        })
    }
}
