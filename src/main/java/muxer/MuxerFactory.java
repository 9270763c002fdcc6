package muxer;

import android.media.MediaMuxer;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Creates a MediaMuxer that writes to the given file descriptor in the given output format.
 */
    public abstract class MuxerFactory {

    /**
     * Throws IOException when no muxer can be opened on the descriptor.
     */
    public static MediaMuxer create(FileDescriptor fd, int format) throws IOException {
        return new MediaMuxer(fd, format);
    }


}
