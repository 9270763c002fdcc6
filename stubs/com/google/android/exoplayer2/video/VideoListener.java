// Stand-in for VideoListener, which the served ExoPlayer 2.19.1 no longer has: a Player.Listener
// of 2.19.1 that hands each video size change on as width, height, rotation and pixel ratio.
package com.google.android.exoplayer2.video;

import com.google.android.exoplayer2.Player;

public interface VideoListener extends Player.Listener {

    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    @Override
    default void onVideoSizeChanged(VideoSize videoSize) {
        onVideoSizeChanged(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees,
                videoSize.pixelWidthHeightRatio);
    }
}
