/*
 * Pairs a track config with its track id, both fixed at construction and exposed through getters.
 */
package muxer;

import config.TrackConfig;
import format.TrackFormat;

public class TrackInfo {

  private TrackConfig config;
  private int trackId;


  public TrackInfo(TrackConfig config, int trackId, TrackFormat format) {
    this.config = config;
    this.trackId = trackId;
  }

  public TrackFormat getFormat(){
    return null;
  }

  public TrackConfig getConfig() {
    return config;
  }

  public int getTrackId() {
    return trackId;
  }
}
