/*
 * Handles the viewing of a non-video photo. It posts a view event and returns a disposable that
 * posts a matching event later. A video yields null.
 */
package app.profile

import app.events.PhotoViewEvent
import pl.fenrira.core.models.Photo
import pl.fenrira.core.models.ViewMethod
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.interfaces.Disposable2

object PhotoViewHandler : (Photo, ViewMethod) -> Disposable2? {
    fun onPhotoViewed(photo: Photo, viewMethod: ViewMethod): Disposable2? {
        if (!photo.isVideo) {
            EventBus2.getInstance().post(
                PhotoViewEvent(viewMethod == ViewMethod.FULL_VIEW, photo.id, false)
            )
            return PhotoViewDisposable(photo)
        }
        return null
    }

    override fun invoke(photo: Photo, viewMethod: ViewMethod): Disposable2? = onPhotoViewed(photo, viewMethod)
}
