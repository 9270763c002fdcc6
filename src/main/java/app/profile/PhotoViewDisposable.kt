/*
 * Disposable that, when disposed, posts a PhotoViewEvent for the photo's id with both flags false.
 */
package app.profile

import app.events.PhotoViewEvent
import java.util.concurrent.CancellationException
import pl.fenrira.core.models.Photo
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.interfaces.Disposable2

class PhotoViewDisposable(private val photo: Photo) : Disposable2 {
    override fun onDispose() {
        try {
            EventBus2.getInstance().post(PhotoViewEvent(false, photo.id, false))
        } catch (e: Exception) {
            // Any failure while posting is swallowed, except cancellation, which is rethrown.
            if (e is CancellationException) throw e
        }
    }
}
