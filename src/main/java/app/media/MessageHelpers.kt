/*
 * Small helpers for message media. They read the duration and thumbnail size from message metadata
 * and recognise the API error for a message that can't be opened again. They also format and
 * toggle an ExoPlayer and set a play button's drawable state.
 */
package app.media

import android.widget.ImageView
import errors.ApiException
import app.messaging.room.AccountDeleteOptViewModel
import app.messaging.room.isAvailableForStar
import app.messaging.room.isNotAvailable
import app.resources.AttrIds
import com.google.android.exoplayer2.ExoPlayer
import pl.fenrira.core.models.MessageData
import pl.fenrira.core.models.Session
import pl.fenrira.core.models.Thumbnail
import java.util.concurrent.TimeUnit

fun getMetadataCount(data: MessageData?): Int {

    // A null message, null metadata or null duration all give 0.
    return data?.metadata?.duration ?: 0

}

fun isCannotOpenMessage(e: Throwable?): Boolean {

    return (e is ApiException && e.errorCode == "cannotOpenMessageAgain")

}

fun getThumbnail(incomingMessage: MessageData?): Thumbnail? {

    if (incomingMessage == null) return null

    val metadata = incomingMessage.metadata

    // Both dimensions must be positive; a width or height of 0 gives no thumbnail.
    return if ((metadata != null) &&

        (metadata.width > 0) && (metadata.height > 0)) {

        Thumbnail(metadata.width, metadata.height, metadata.thumbnail)

    } else {

        null

    }

}

fun ExoPlayer.formatDuration(): String {

    // Whole minutes, ":" and the remaining seconds padded to two digits; an unknown duration gives
    // "0:00".
    // For example, 7,400 ms gives "0:07".
    val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(this.duration.coerceAtLeast(0L))
    val duration = (totalSeconds / 60).toString() + ":" + (totalSeconds % 60).toString().padStart(2, '0')

    return duration.trim()

}

fun togglePlayback(player: ExoPlayer?): Boolean {

    // Returns false only when there is no player; otherwise it pauses a playing player or starts a
    // stopped one and returns true.
    if (player == null) return false

    if (player.isPlaying) {

        player.pause()

    } else {

        player.play()

    }

    return true

}

fun updateImageState(imageViewPlay: ImageView, isPlaying: Boolean, outgoingMessage: MessageData?) {

    imageViewPlay.isSelected = isPlaying

    if (outgoingMessage == null) {

        imageViewPlay.setImageState(intArrayOf(-AttrIds.state_available_1, -AttrIds.state_available_2), true)

    } else {

        // Negative ids in the state set clear that state. If the message is available for star, or
        // is not available but the user has premium, only state_available_2 is set. If it is not
        // available and the user has no premium, only state_available_1 is set; anything else
        // clears both. The current user is fetched only when isAvailableForStar is false and
        // isNotAvailable is true.
        if (AccountDeleteOptViewModel.isAvailableForStar(outgoingMessage) || (

                AccountDeleteOptViewModel.isNotAvailable(outgoingMessage) && Session.getCurrentUser(imageViewPlay.context)

                    .hasPremium()

                )) {

            imageViewPlay.setImageState(intArrayOf(-AttrIds.state_available_1, AttrIds.state_available_2), true)

        } else if (AccountDeleteOptViewModel.isNotAvailable(outgoingMessage)) {

            imageViewPlay.setImageState(intArrayOf(AttrIds.state_available_1, -AttrIds.state_available_2), true)

        } else {

            imageViewPlay.setImageState(intArrayOf(-AttrIds.state_available_1, -AttrIds.state_available_2), true)

        }

    }

}
