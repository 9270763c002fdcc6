/*
 * Packs a RequestConfig into WorkManager Data for the upload worker and reads it back again, using
 * four fixed keys that both directions share.
 */
package pl.fenrira.core.sync.upload

import androidx.work.Data
import androidx.work.workDataOf
import app.contract.RequestConfig

interface UploadInputConverter {
    fun toData(input: RequestConfig): Data
    fun fromData(data: Data): RequestConfig?

    companion object {
        val DEFAULT: UploadInputConverter by lazy {
            object : UploadInputConverter {
                private val dataKey = "data"
                private val taskIdKey = "taskId"
                private val providerKey = "provider"
                private val accessTokenKey = "accessToken"
                /**
                 * When a key is missing, taskId becomes the string "null", files becomes an empty
                 * list and accessToken stays null, while a missing provider throws
                 * IllegalArgumentException from requireNotNull.
                 */
                override fun fromData(data: Data): RequestConfig {
                    return RequestConfig(
                        taskId = data.getString(taskIdKey) ?: "null",
                        provider = requireNotNull(data.getString(providerKey)),
                        files = data.getStringArray(dataKey)?.toList() ?: emptyList(),
                        accessToken = data.getString(accessTokenKey)
                    )
                }
                override fun toData(input: RequestConfig): Data {
                    // Files are stored as a String array, which is the form getStringArray reads
                    // back in fromData.
                    return workDataOf(
                        taskIdKey to input.taskId,
                        providerKey to input.provider,
                        dataKey to input.files.toTypedArray(),
                        accessTokenKey to input.accessToken,
                    )
                }
            }
        }
    }
}
