/*
 * Declares the two-way mapping between UploadResult and WorkManager Data, lazily defaulting to a
 * JSON-backed UploadResultDataConverter.
 */
package pl.fenrira.core.sync.upload

import androidx.work.Data
import pl.fenrira.core.utils.JsonConverter

interface UploadResultConverter {
    fun fromData(data: Data): UploadResult?
    fun toData(result: UploadResult): Data

    companion object {
        val DEFAULT: UploadResultConverter by
        lazy { UploadResultDataConverter(JsonConverter) }
    }
}
