/*
 * Maps a URI to an ExoPlayer MediaSource by the prefix of its string form, or returns null for any
 * other scheme.
 */
package pl.fenrira.core.extensions

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource

fun Uri.toMediaSource(context: Context): MediaSource? {
    return when {
        // The prefix check is case-sensitive and also matches https, so every http or https
        // address is treated as an HLS stream.
        toString().startsWith("http") -> HlsMediaSource.Factory(DefaultDataSource.Factory(context)).createMediaSource(MediaItem.fromUri(this))
        toString().startsWith("rtmp") || toString().startsWith("rtsp") -> ProgressiveMediaSource.Factory(RtmpDataSource.Factory()).createMediaSource(MediaItem.fromUri(this))
        else -> null
    }
}
