/*
 * Handles the viewing of a video. It posts an audio event and returns a disposable that posts a
 * follow-up event. A non-video photo yields null.
 */
package app.profile

import events.ProfileVideoAudioEvent
import pl.fenrira.core.models.Photo
import pl.fenrira.core.models.ViewMethod
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.interfaces.Disposable2

object VideoViewHandler : (Photo, ViewMethod) -> Disposable2? {
    fun onVideoViewed(photo: Photo, viewMethod: ViewMethod): Disposable2? {
        if (photo.isVideo) {
            // The flag is false for FULL_VIEW and true otherwise. It matches the true that the
            // disposable posts.
            EventBus2.getInstance().post(ProfileVideoAudioEvent(photo.id, viewMethod != ViewMethod.FULL_VIEW))
            return VideoViewDisposable(photo)
        }
        return null
    }

    override fun invoke(photo: Photo, viewMethod: ViewMethod): Disposable2? = onVideoViewed(photo, viewMethod)
}
