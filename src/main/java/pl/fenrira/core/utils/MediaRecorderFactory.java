/*
 * Creates a new MediaRecorder bound to the given Context on every call.
 */
package pl.fenrira.core.utils;

import android.content.Context;
import android.media.MediaRecorder;

public abstract class MediaRecorderFactory {

    public static MediaRecorder createMediaRecorder(final Context context) {
        return new MediaRecorder(context);
    }

}
