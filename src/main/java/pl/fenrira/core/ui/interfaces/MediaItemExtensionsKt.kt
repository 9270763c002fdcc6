/*
 * Hands the callback an image built from the media item's URI; the item must carry a local
 * configuration.
 */
package pl.fenrira.core.ui.interfaces

import com.google.android.exoplayer2.MediaItem
import pl.fenrira.core.sync.imageFrom

fun ThumbnailCallback.addMediaItem(mediaItem: MediaItem, setExpire: Boolean) {
    onThumbnailUpdated(
        imageFrom(
            mediaItem.localConfiguration!!.uri.toString()
        ), null, setExpire
    )
}
