/*
 * Describes a camera that opens one facing with a listener and a quality selector, runs a preview,
 * records to a file path and can be muted. Being Closeable, it is released through close(). A
 * QualitySelector picks one VideoQuality from the list it is offered: either a preset level or a
 * strict quality with width, height, fps and bitrate. Recording reports progress, errors and the
 * finished file path through RecordingListener.
 */
package pl.fenrira.core.ui.interfaces;

import java.io.Closeable;
import java.util.List;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public interface CameraController extends Closeable {

  void open(CameraFacing cameraFacing, RecordingListener listener, QualitySelector selector);

  void startPreview();

  void stopPreview();

  void startRecording(String path, RecordingListener listener);

  boolean isRecording();

  boolean isPreviewing();

  void setMuted(boolean enable);

  interface QualitySelector {
    /**
     * Receives the candidate qualities and returns the one to use.
     */
    VideoQuality select(List<VideoQuality> qualities);
  }

  interface VideoQuality {

    enum PresetQuality implements VideoQuality {


      Lowest(-1, 18f),
      SD(480, 20f),
      HD(720, 20f),
      UHD(1080, 30f),
      Highest(-2, 30f);

      /**
       * Built once from values() and held privately.
       */
      private static final EnumEntries ALL_VALUES = EnumEntriesKt.enumEntries(values());

      private final int height;
      private final float fps;

      PresetQuality(int height, float fps) {
        this.height = height;
        this.fps = fps;
      }

      public final float getFps() {
        return fps;
      }

      public final int getHeight() {
        return height;
      }
    }

    final class StrictQuality implements VideoQuality {
      /**
       * These fields are immutable, so equals and hashCode stay stable while instances sit in hash
       * sets or maps.
       */
      private final int width, height, bitrate;
      private final float fps;

      public StrictQuality(int width, int height, float fps, int bitrate) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bitrate = bitrate;
      }

      public final int getBitrate() {
        return bitrate;
      }

      public final float getFps() {
        return fps;
      }

      public final int getHeight() {
        return height;
      }

      public final int getWidth() {
        return width;
      }

      public int hashCode() {
        // Folds the four fields with multiplier 31, e.g. width 2, height 3, fps bits b, bitrate 4
        // gives ((2*31+3)*31+b)*31+4. fps enters by its raw bits, so hashCode agrees with
        // Float.compare in equals.
        return ((width * 31 + height) * 31 + Float.floatToIntBits(this.fps)) * 31 + bitrate;
      }

      public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StrictQuality)) return false;

        StrictQuality other = (StrictQuality) o;

        if (width != other.width) return false;
        if (height != other.height) return false;
        // Float.compare is used instead of != so that NaN equals NaN and 0.0f differs from -0.0f,
        // matching floatToIntBits in hashCode.
        if (Float.compare(fps, other.fps) != 0) return false;
        return bitrate == other.bitrate;
      }

      public String toString() {
        return "Strict("
            + "width="
            + width
            + ", height="
            + height
            + ", fps="
            + this.fps
            + ", bitrate="
            + bitrate
            + ")";
      }
    }
  }

  interface RecordingListener {

    /**
     * Carries the facing, current and maximum duration, and a float volume level.
     */
    void onProgress(CameraFacing cameraFacing, int duration, int maxDuration, float volume);

    void onError(Throwable t);

    void onFileReady(String path);
  }

  enum CameraFacing {

    Front,
    Back;

    /**
     * Cached at class load, so getAll returns the same entries object on every call.
     */
    private static final EnumEntries ALL = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getAll() {
      return ALL;
    }
  }
}
