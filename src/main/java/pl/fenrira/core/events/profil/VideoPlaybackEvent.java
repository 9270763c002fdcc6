/*
 * Immutable playback request for the video of the given photo id; listeners read its play and
 * restart flags through shouldPlay and shouldRestart.
 */
package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * Asks the profile video to play, from the start when restart is set.
 */
public class VideoPlaybackEvent extends BaseEvent {
    private final int photoId;
    private final boolean play;
    private final boolean restart;

    /**
     * This shorthand always sets play to true, so only restart is left to choose.
     */
    public VideoPlaybackEvent(int photoId, boolean restart) {
        this(photoId, true, restart);
    }

    public VideoPlaybackEvent(int photoId, boolean play, boolean restart) {
        this.photoId = photoId;
        this.play = play;
        this.restart = restart;
    }

    public int getPhotoId() { return photoId; }
    public boolean shouldPlay() { return play; }
    public boolean shouldRestart() { return restart; }
}
