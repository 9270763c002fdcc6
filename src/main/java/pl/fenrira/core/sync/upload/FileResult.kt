/*
 * Serializable record pairing a file name with an optional error message.
 */
package pl.fenrira.core.sync.upload

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class FileResult(
    val fileName: String,
    val errorMessage: String? = null,
) : Serializable
