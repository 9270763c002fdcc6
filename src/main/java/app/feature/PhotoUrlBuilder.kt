package app.feature

import pl.fenrira.core.models.Photo
import pl.fenrira.core.models.ViewMethod

/**
 * Builds the tracked profile view path from the view method and the photo.
 */
internal class PhotoUrlBuilder(
    private val viewModel: ProfileViewModel,
) {
    suspend fun startWith(viewMethod: ViewMethod, showLink: Boolean, photo: Photo): String? {
        // NO_VIEW and OVERLAID_VIEW never get a path, so the analytics step receives null and logs
        // nothing.
        return if (showLink && viewMethod !in listOf(ViewMethod.NO_VIEW, ViewMethod.OVERLAID_VIEW)) {
            // A partial view ends the path in 0 instead of the photo id, e.g.
            // "/profil/<session>/PARTIAL_VIEW/0".
            val photoId: Int = if (viewMethod == ViewMethod.PARTIAL_VIEW) 0 else photo.id
            "/profil/" + viewModel.getUserSession() + "/" + viewMethod + "/" + photoId
        } else {
            null
        }
    }
}
