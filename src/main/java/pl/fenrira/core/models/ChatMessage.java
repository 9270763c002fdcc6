/*
 * Chat message model that can be parceled, Java-serialized, or flattened by toString into a
 * marker-delimited string that fromString parses back. Only the body, sender id, login and avatar
 * URL survive the string form. The parcel form also keeps the cache flag, gift id, type and draft
 * flag.
 */
package pl.fenrira.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ChatMessage implements Serializable, Parcelable {
    /**
     * Allowed values for type; a freshly built message has type 0, the normal kind.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_NORMAL_STREAM_OWNER = 1;
    public static final int TYPE_WELCOME = 2;
    private static final long serialVersionUID = 583796133825972157L;
    public String body;
    public int senderId;
    public String senderLogin;
    public String senderAvatarUrl;
    public boolean fromCache = false;
    public String privilege = "";
    public int giftId;
    public int type;
    public boolean draft;

    public ChatMessage() {
    }

    /**
     * Takes each field from its marker up to the next one, using first occurrences, so the markers
     * must appear in the order b##, sid##, sl##, surl## that toString writes. For example
     * "b##hisid##7sl##u1surl##x" gives body "hi", sender id 7, login "u1" and avatar "x". A
     * non-numeric id throws NumberFormatException.
     */
    public void fromString(String cached) {
        this.body = cached.substring(cached.indexOf("b##") + 3, cached.indexOf("sid##"));
        this.senderId = Integer.valueOf(cached.substring(cached.indexOf("sid##") + 5,
                cached.indexOf("sl##")));
        this.senderLogin = cached.substring(cached.indexOf("sl##") + 4,
                cached.indexOf("surl##"));
        this.senderAvatarUrl = cached.substring(cached.indexOf("surl##") + 6);
    }

    @Override
    public String toString() {
        return "b##" + this.body + "sid##" + this.senderId + "sl##" + this.senderLogin + "surl##" + this.senderAvatarUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same order the Parcel constructor reads, with each boolean as one byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.body);
        dest.writeInt(this.senderId);
        dest.writeString(this.senderLogin);
        dest.writeString(this.senderAvatarUrl);
        dest.writeByte((byte) (fromCache ? 1 : 0));
        dest.writeInt(this.giftId);
        dest.writeInt(this.type);
        dest.writeByte((byte) (this.draft ? 1 : 0));
    }

    protected ChatMessage(Parcel in) {
        this.body = in.readString();
        this.senderId = in.readInt();
        this.senderLogin = in.readString();
        this.senderAvatarUrl = in.readString();
        this.fromCache = in.readByte() != 0;
        this.giftId = in.readInt();
        this.type = in.readInt();
        this.draft = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ChatMessage> CREATOR = new Parcelable.Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel source) {
            return new ChatMessage(source);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };

    /**
     * Source-only annotation, so it leaves nothing behind at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageType {
    }
}
