package app.gallery

import pl.fenrira.core.models.AbstractDirectory

data class ImageGalleryUiState(
    val isLoading : Boolean = false,
    val viewMethod: SourceType = SourceType.Directories,

    val directories : List<AbstractDirectory<*>> = emptyList(),
    val selectedDirectory : AbstractDirectory<*>? = null,
    val state : Int = 0,

    val singleDirectory : Boolean = false,

    val selectedUrls : List<String>? = null
){
    /**
     * A null selection and an empty list both count as zero selected URLs.
     */
    fun getSelectedUrlCount(): Int = selectedUrls?.size ?: 0
}
