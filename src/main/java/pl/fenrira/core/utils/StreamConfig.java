/*
 * Streaming constants: four timeouts of 10, 15, 25 and 50 minutes in milliseconds, three preview
 * size pairs, and a size estimate from frame rate, bitrate and dimensions.
 */
package pl.fenrira.core.utils;

import android.util.Pair;

public abstract class StreamConfig {

    public static final int[] TIMEOUTS_MS = new int[]{
            10 * 60 * 1000,
            15 * 60 * 1000,
            25 * 60 * 1000,
            50 * 60 * 1000,
    };

    public static final Pair<Integer, Integer>[] PREVIEW_SIZES = new Pair[]{
            Pair.create(620, 720),
            Pair.create(480, 640),
            Pair.create(280, 400),
    };

    public static int estimateSize(final int fps, final int bitrate, final float width, final int height) {
        // Computed in float and rounded. For example, 30 fps, bitrate 1 and 640 by 480 gives 30 *
        // 307200 * 0.07 = 645120.
        return Math.round(fps * bitrate * width * height * 0.07F);
    }

}
