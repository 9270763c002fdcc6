// Stand-in for the pedro rtplibrary (not served by any registry): the recording state a record
// controller keeps, and the sample helpers it calls. Camera and encoders are not part of it, so it
// records nothing itself; a subclass writes the samples.
package com.pedro.rtplibrary.base.recording;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class BaseRecordController {

    public enum Status {
        STARTED, STOPPED, RECORDING, RESUMED
    }

    public interface Listener {
        void onStatusChange(Status status);
    }

    protected Status status = Status.STOPPED;
    protected Listener listener;
    protected int videoTrack = -1;
    protected int audioTrack = -1;
    protected boolean isOnlyAudio;
    protected boolean isOnlyVideo;
    protected long pauseMoment;
    protected long pauseTime;
    protected MediaCodec.BufferInfo videoInfo = new MediaCodec.BufferInfo();
    protected MediaCodec.BufferInfo audioInfo = new MediaCodec.BufferInfo();

    public abstract void recordVideo(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);

    public abstract void recordAudio(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);

    public abstract void resetFormats();

    public abstract void setVideoFormat(MediaFormat videoFormat, boolean isOnlyVideo);

    public abstract void setAudioFormat(MediaFormat audioFormat, boolean isOnlyAudio);

    public abstract void startRecord(String path, Listener listener) throws IOException;

    public abstract void startRecord(FileDescriptor fd, Listener listener) throws IOException;

    public abstract void stopRecord();

    /** Copies the sample info into the kept one, with the paused time taken off its timestamp. */
    protected void updateFormat(MediaCodec.BufferInfo newInfo, MediaCodec.BufferInfo oldInfo) {
        newInfo.set(oldInfo.offset, oldInfo.size, oldInfo.presentationTimeUs - pauseTime, oldInfo.flags);
    }

    /** True when the buffer holds an H.264 IDR slice (NAL unit type 5) after a start code. */
    protected boolean isKeyFrame(ByteBuffer buffer) {
        int start = buffer.position();
        int end = buffer.limit() - 3;
        for (int i = start; i < end; i++) {
            if (buffer.get(i) == 0 && buffer.get(i + 1) == 0 && buffer.get(i + 2) == 1) {
                if ((buffer.get(i + 3) & 0x1f) == 5) return true;
            }
        }
        return false;
    }
}
