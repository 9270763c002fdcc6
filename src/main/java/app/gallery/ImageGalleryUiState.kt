/*
 * Holds the immutable state of the image gallery screen: the loading flag, view mode, loaded
 * directories, the chosen directory and the selected URLs.
 */
package app.gallery

import pl.fenrira.core.models.AbstractDirectory
import pl.fenrira.core.models.AbstractImage

data class ImageGalleryUiState(
    val isLoading : Boolean = false,
    val viewMethod: SourceType = SourceType.Directories,

    val directories : List<AbstractDirectory<out AbstractImage>> = emptyList(),
    val selectedDirectory : AbstractDirectory<out AbstractImage>? = null,
    val state : Int = 0,

    val singleDirectory : Boolean = false,

    val selectedUrls : List<String>? = null
){
    /**
     * A null selection counts as zero.
     */
    fun getSelectedUrlCount(): Int = selectedUrls?.size ?: 0
}
