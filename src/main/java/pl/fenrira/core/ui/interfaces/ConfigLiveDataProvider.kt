/*
 * Declares a source of LiveData chosen by an optional Config, whose defaults allow multiple files
 * but no video.
 */
package pl.fenrira.core.ui.interfaces

import androidx.lifecycle.LiveData

interface ConfigLiveDataProvider {
    fun pick(config: Config?): LiveData<*>

    data class Config(
        val items: List<*>? = null,
        val title: String? = null,
        val allowVideoFiles: Boolean = false,
        val allowMultipleFiles: Boolean = true,
    )
}
