/*
 * Closed set of upload states: unknown, progress as current of size, success with an id and
 * per-file results, or failure with an optional exception.
 */
package pl.fenrira.core.sync.upload

import androidx.annotation.Keep

sealed interface UploadResult {
    data object Unknown : UploadResult

    @Keep
    data class Progress(val current: Int, val size: Int) : UploadResult

    @Keep
    data class Success(
        val id: String,
        val data: List<FileResult>,
    ) : UploadResult

    @Keep
    data class Failure(val error: Exception?) : UploadResult
}
