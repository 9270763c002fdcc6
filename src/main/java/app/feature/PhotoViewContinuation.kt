package app.feature

import pl.fenrira.core.models.Photo
import pl.fenrira.core.models.ViewMethod

/**
 * Pairs the photo with its view method.
 */
internal class PhotoViewContinuation {
    /**
     * The photo comes first in the pair and the view method second.
     */
    suspend fun startWith(photo: Photo, viewMethod: ViewMethod): Pair<Photo, ViewMethod> =
        photo to viewMethod
}
