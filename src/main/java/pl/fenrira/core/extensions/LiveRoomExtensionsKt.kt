package pl.fenrira.core.extensions

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import pl.fenrira.core.models.LiveRoomParameters

fun LiveRoomParameters.hasStreamSource(): Boolean {
    return when (this) {
        is LiveRoomParameters.RenlabexRoomParameters -> uri.toString().isNotEmpty()
        is LiveRoomParameters.YoutubeRoomParameters -> streamId.isNotEmpty()
    }
}

/**
 * Renlabex rooms return an ExoPlayer source that plays HLS first and then the plain uri. YouTube
 * rooms return only the stream id.
 */
fun LiveRoomParameters.createMediaSource(context: Context): Any {
    return when (this) {
        is LiveRoomParameters.RenlabexRoomParameters -> {
            // The !! calls throw if CommandHandler cannot build a source for either address.
            val hlsSource = Uri.parse(streamHls()).toMediaSource(context)!!
            val fallbackSource = uri.toMediaSource(context)!!
            ConcatenatingMediaSource(hlsSource, fallbackSource)
        }
        is LiveRoomParameters.YoutubeRoomParameters -> {
            streamId
        }
    }
}
