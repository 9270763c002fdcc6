/*
 * Builds the image list a gallery screen shows, from the selected directory or merged from all
 * directories, and can order it by modification time.
 */
package app.gallery

import pl.fenrira.core.models.AbstractImage
import pl.fenrira.core.models.LocalImage
import pl.fenrira.core.models.OrderBy

internal fun ImageGalleryUiState.sortedContent(
    by: OrderBy? = OrderBy.DESC
): List<AbstractImage>? {
    // Only this branch can give null, when the selected directory has no content, and the function
    // then returns null; an empty path counts as no selection.
    val content = if(selectedDirectory != null && selectedDirectory.path != "") {
        selectedDirectory.content
    } else {
        // Directories with null content are skipped, so merging yields a list that may be empty
        // but is never null.
        directories.fold(mutableListOf()) { acc: MutableList<AbstractImage>, item ->
            item.content?.let {
                acc.addAll(it)
            }
            acc
        }
    } ?: return null

    return when (by) {
        null -> content
        // Images that are not LocalImage sort as time 0, so they go last in DESC and first in ASC.
        OrderBy.DESC -> content.sortedWith { a, b ->
            compareValues(
                if (b is LocalImage) b.datetimeModified else 0L,
                if (a is LocalImage) a.datetimeModified else 0L
            )
        }
        OrderBy.ASC -> content.sortedWith { a, b ->
            compareValues(
                if (a is LocalImage) a.datetimeModified else 0L,
                if (b is LocalImage) b.datetimeModified else 0L
            )
        }
    }
}
