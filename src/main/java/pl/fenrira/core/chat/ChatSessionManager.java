package pl.fenrira.core.chat;

/**
 * A stream session joined by its id: the cams room's YouTube player (YoutubePlayerView) connects to
 * a room's YouTube stream through it (CamNativeActivity.playYoutubeStream).
 */
public interface ChatSessionManager {

    void connect(String streamId, ChatSessionOptions options);

    /** How the session is opened; the embedded player page reads none of them (PlayerOptions). */
    final class ChatSessionOptions {
        public final boolean muted;
        public final boolean showControls;

        public ChatSessionOptions(boolean muted, boolean showControls) {
            this.muted = muted;
            this.showControls = showControls;
        }
    }
}
