/*
 * Sealed interface, so a when over these events must handle all five cases; the data classes
 * compare and print by their fields.
 */
package pl.fenrira.core.feature.image_gallery.presentation

import pl.fenrira.core.models.AbstractDirectory
import pl.fenrira.core.models.AbstractImage
import pl.fenrira.core.ui.interfaces.TextProvider

/** What the gallery screen and its view model tell each other. */
sealed interface ImageGalleryEvent {
    /**
     * The directory may be null.
     */
    data class DirectorySelected(val directory: AbstractDirectory<out AbstractImage>?) : ImageGalleryEvent
    data class FilterChanged(val selectedUrls: List<String>) : ImageGalleryEvent
    data class SelectAll(val urls: List<String>) : ImageGalleryEvent
    data class ErrorEvent(val text: TextProvider) : ImageGalleryEvent
    /**
     * It carries no data, so one shared object serves every use.
     */
    object NavigateBack : ImageGalleryEvent
}
