// Stand-in for ExtractorMediaSource, which the served ExoPlayer 2.19.1 no longer has: its Factory
// builds a ProgressiveMediaSource of 2.19.1 for the URI and registers the event listener on it.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource {

    private ExtractorMediaSource() {
    }

    public static final class Factory {

        private final ProgressiveMediaSource.Factory factory;

        public Factory(DataSource.Factory dataSourceFactory) {
            factory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        }

        public MediaSource createMediaSource(Uri uri, Handler eventHandler, MediaSourceEventListener eventListener) {
            MediaSource source = factory.createMediaSource(MediaItem.fromUri(uri));
            if (eventHandler != null && eventListener != null) {
                source.addEventListener(eventHandler, eventListener);
            }
            return source;
        }
    }
}
