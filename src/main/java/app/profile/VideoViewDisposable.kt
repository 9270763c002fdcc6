/*
 * Disposable that, when disposed, posts a ProfileVideoAudioEvent with true for the photo's id.
 */
package app.profile

import events.ProfileVideoAudioEvent
import java.util.concurrent.CancellationException
import pl.fenrira.core.models.Photo
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.interfaces.Disposable2

class VideoViewDisposable(private val photo: Photo) : Disposable2 {
    override fun onDispose() {
        try {
            EventBus2.getInstance().post(ProfileVideoAudioEvent(photo.id, true))
        } catch (e: Exception) {
            // Other errors while posting are ignored, but cancellation is rethrown.
            if (e is CancellationException) throw e
        }
    }
}
