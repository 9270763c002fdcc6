package pl.fenrira.core.events.pw;

import android.os.Bundle;

import pl.fenrira.core.events.BaseEvent;

/**
 * A private message to send to the talk partner; type tells its kind (4 photo, 5 location),
 * extras carry what the kind needs (e.g. latitude and longitude). getBundle gives the send job's arguments.
 */
public class PwTalkSendMessageEvent extends BaseEvent {
    private final int userId;
    private final String login;
    private final int photoId;
    private final String gender;
    private final String photo;
    private final int type;
    private Bundle extras;

    public PwTalkSendMessageEvent(int userId, String login, int photoId, String gender, String photo, int type) {
        this.userId = userId;
        this.login = login;
        this.photoId = photoId;
        this.gender = gender;
        this.photo = photo;
        this.type = type;
    }

    public void setExtras(Bundle extras) { this.extras = extras; }

    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("userId", userId);
        bundle.putString("login", login);
        bundle.putInt("photoId", photoId);
        bundle.putString("gender", gender);
        bundle.putString("photo", photo);
        bundle.putInt("type", type);
        bundle.putBoolean("force", true);   // each send is the user's: the sync's 5-minute lock of automatic runs does not hold it
        if (extras != null) bundle.putAll(extras);
        return bundle;
    }
}
