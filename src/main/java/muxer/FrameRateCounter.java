/*
 * Counts tick calls within a one-second window measured on the wall clock, clearing the count and
 * restarting the window once a second has passed.
 */
package muxer;

public class FrameRateCounter {

  public static interface Listener {
  }

  private long windowStart;
  private int frameCount;


  public FrameRateCounter() {
    this.frameCount = 0;
    this.windowStart = System.currentTimeMillis();
  }

  public void tick() {
    frameCount++;
    long now = System.currentTimeMillis();
    if (now - windowStart >= 1000L) {
      frameCount = 0;
      windowStart = System.currentTimeMillis();
    }
  }

  public void setListener(Listener listenerVideoEncoder) {

  }
}
