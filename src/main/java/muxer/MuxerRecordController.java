/*
 * Writes encoded audio and video buffers into an MP4 through MediaMuxer, driven by the status
 * field shared with the base controller. startRecord opens the muxer and sets STARTED. The muxer
 * starts only once the needed formats are known and, for video, on a key frame, which moves the
 * status to RECORDING. From then on each sample is written, and stopRecord finalizes the file and
 * resets the tracks.
 */
package muxer;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.pedro.rtplibrary.base.recording.BaseRecordController;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;

public class MuxerRecordController extends BaseRecordController {

    private MediaFormat videoFormat, audioFormat;
    private MediaMuxer muxer;

    /**
     * MediaMuxer needs every track added before start, so the audio track is added here after any
     * video track, and nothing is written until status becomes RECORDING.
     */
    private void startMuxer() {
        if (!isOnlyVideo) audioTrack = muxer.addTrack(audioFormat);
        muxer.start();
        status = Status.RECORDING;
        if (listener != null) listener.onStatusChange(status);
    }

    private void writeSample(int track, ByteBuffer buffer, MediaCodec.BufferInfo bufferInf) {
        try {
            // A failed write, such as one after the muxer stopped, is swallowed so a lost sample
            // does not break the encoder callback.
            muxer.writeSampleData(track, buffer, bufferInf);
        } catch (IllegalStateException | IllegalArgumentException e) {
            //ignore exception when fail write sample
        }
    }

    @Override
    public void recordAudio(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        if (status == Status.RECORDING) {
            updateFormat(audioInfo, bufferInfo);
            writeSample(audioTrack, byteBuffer, audioInfo);
        }
    }

    @Override
    public void recordVideo(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        // Starting needs the video format, plus the audio format unless the recording is
        // video-only; the muxer then waits for a sync frame so the file opens on a decodable
        // frame.
        if (status == Status.STARTED && videoFormat != null && (audioFormat != null || isOnlyVideo)) {
            if (bufferInfo.flags == MediaExtractor.SAMPLE_FLAG_SYNC || isKeyFrame(byteBuffer)) {
                videoTrack = muxer.addTrack(videoFormat);
                startMuxer();
            }
        } else if (status == Status.RESUMED) {
            // After a resume, writing restarts only at the next key frame; earlier video frames
            // and any audio are dropped until then.
            if (bufferInfo.flags == MediaExtractor.SAMPLE_FLAG_SYNC || isKeyFrame(byteBuffer)) {
                status = Status.RECORDING;
                if (listener != null) listener.onStatusChange(status);
            }
        }
        if (status == Status.RECORDING) {
            updateFormat(videoInfo, bufferInfo);
            writeSample(videoTrack, byteBuffer, videoInfo);
        }
    }

    @Override
    public void resetFormats() {
        videoFormat = null;
        audioFormat = null;
    }

    @Override
    public void setVideoFormat(MediaFormat videoFormat, boolean isOnlyVideo) {
        this.videoFormat = videoFormat;
        this.isOnlyVideo = isOnlyVideo;
    }

    @Override
    public void setAudioFormat(MediaFormat audioFormat, boolean isOnlyAudio) {
        this.audioFormat = audioFormat;
        this.isOnlyAudio = isOnlyAudio;
        // In audio-only mode the muxer can start as soon as this format arrives while a recording
        // is pending.
        if (this.isOnlyAudio && status == Status.STARTED) startMuxer();
    }

    @Override
    public void startRecord(String path, Listener l) throws IOException {
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        listener = l;
        status = Status.STARTED;
        if (listener != null) listener.onStatusChange(status);
        // Audio-only recordings start at once if the format was set before startRecord; otherwise
        // setAudioFormat starts them.
        if (this.isOnlyAudio && audioFormat != null) startMuxer();
    }

    @Override
    public void startRecord(FileDescriptor fd, Listener l) throws IOException {
        muxer = MuxerFactory.create(fd, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        listener = l;
        status = Status.STARTED;
        if (listener != null) listener.onStatusChange(status);
        if (this.isOnlyAudio && audioFormat != null) startMuxer();
    }

    @Override
    public void stopRecord() {
        // Track ids go back to -1 so a later recording adds its tracks again; stop errors are
        // ignored and the muxer is still dropped.
        videoTrack = -1;
        audioTrack = -1;
        status = Status.STOPPED;
        if (muxer != null) {
            try {
                muxer.stop();
                muxer.release();
            } catch (Exception ignored) {
                //sometimes stop can launch exception
            }
        }
        muxer = null;
        pauseMoment = 0;
        pauseTime = 0;
        if (listener != null) {
            listener.onStatusChange(status);
        }
    }


}
