/*
 * Parcelable event that identifies a user by a final id and login and carries optional unread
 * count, photo and avatar URLs, thread id, chat total, priority and a visible flag.
 * PwTalkOpenEventBuilder creates its event up front and fills it through package-level static
 * setters. writeToParcel and the Parcel constructor must keep the same nine-value order and types.
 */
package pl.fenrira.core.events.pw;

import android.os.Parcelable;

import java.util.Locale;

import pl.fenrira.core.events.BaseEvent;

public class PwTalkOpenEvent extends BaseEvent implements Parcelable {
    private final int userId;
    private final String login;
    private int unread;
    private String photoUrl;
    private String avatarUrl;
    private int chatTotal;
    private String threadId;
    private int priority;
    private boolean visible;

    public int getChatTotal() {
        return chatTotal;
    }

    public int getUserId() { return userId; }

    public String getLogin() {
        return login;
    }

    public String getPhotoUrl() { return photoUrl; }

    public boolean getVisible() {
        return visible;
    }

    /**
     * This is the public setter, while threadId, chatTotal and visible change outside the
     * constructors only through the package-level static setters below.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    static void setThreadId(PwTalkOpenEvent pwTalkOpenEvent, String threadId) {
        pwTalkOpenEvent.threadId = threadId;
    }

    static void setChatTotal(PwTalkOpenEvent pwTalkOpenEvent, int chatTotal) {
        pwTalkOpenEvent.chatTotal = chatTotal;
    }

    static void setVisible(PwTalkOpenEvent pwTalkOpenEvent, boolean visible) {
        pwTalkOpenEvent.visible = visible;
    }

    /**
     * Holds one event created in the constructor, and each with-call mutates it directly. Repeated
     * build() calls return the same object, and with-calls made after build() change the event
     * already returned.
     */
    public static class PwTalkOpenEventBuilder {
        private PwTalkOpenEvent event;

        public PwTalkOpenEventBuilder(int userId, String login) {
            event = new PwTalkOpenEvent(userId, login);
        }

        public PwTalkOpenEvent build() {
            return this.event;
        }

        public PwTalkOpenEventBuilder withThreadId(String threadId) {
            setThreadId(this.event, threadId);
            return this;
        }

        public PwTalkOpenEventBuilder withChatTotal(int chatTotal) {
            setChatTotal(this.event, chatTotal);
            return this;
        }

        public PwTalkOpenEventBuilder withVisible(boolean visible) {
            setVisible(this.event, visible);
            return this;
        }
    }

    @Override
    public String toString() {
        // Formats with the device's default locale, so %d may use that locale's digits. For id 5
        // and login "abc" it gives "PwTalkOpenEvent[ id: 5, login: abc ]".
        return String.format(Locale.getDefault(), "PwTalkOpenEvent[ id: %d, login: %s ]", this.userId, this.login);
    }

    public PwTalkOpenEvent(int userId, String login) {
        this.userId = userId;
        this.login = login;
    }

    public PwTalkOpenEvent(int userId, String login, pl.fenrira.core.models.Photo photo, String avatarUrl) {
        this(userId, login);
        this.avatarUrl = avatarUrl;
    }

    public PwTalkOpenEvent(int userId, String login, int priority) {
        this(userId, login);
        this.priority = priority;
    }

    /**
     * Sets unread and photoUrl, which the other public constructors leave at 0 and null.
     */
    public PwTalkOpenEvent(int userId, String login, int unread, String photoUrl) {
        this.userId = userId;
        this.login = login;
        this.unread = unread;
        this.photoUrl = photoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeInt(this.userId);
        dest.writeString(this.login);
        dest.writeInt(this.unread);
        dest.writeString(this.photoUrl);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.threadId);
        dest.writeInt(this.priority);
        dest.writeInt(this.visible ? 1 : 0);
        dest.writeInt(this.chatTotal);
    }

    /**
     * An unparcelled event keeps the visible state it had before writing.
     */
    protected PwTalkOpenEvent(android.os.Parcel in) {
        this.userId = in.readInt();
        this.login = in.readString();
        this.unread = in.readInt();
        this.photoUrl = in.readString();
        this.avatarUrl = in.readString();
        this.threadId = in.readString();
        this.priority = in.readInt();
        // Any non-zero int reads as true.
        this.visible = in.readInt() != 0;
        this.chatTotal = in.readInt();
    }

    /**
     * Android's Parcelable mechanism uses CREATOR to rebuild events through the protected Parcel
     * constructor.
     */
    public static final Creator<PwTalkOpenEvent> CREATOR = new Creator<PwTalkOpenEvent>() {
        @Override
        public PwTalkOpenEvent createFromParcel(android.os.Parcel source) {
            return new PwTalkOpenEvent(source);
        }

        @Override
        public PwTalkOpenEvent[] newArray(int size) {
            return new PwTalkOpenEvent[size];
        }
    };
}
