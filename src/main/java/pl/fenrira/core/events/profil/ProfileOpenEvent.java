/*
 * Parcelable event that describes a user profile: id, login, city, age, flags, counts, status,
 * thumbnail, source and a list of known logins for that user. Events come from several
 * constructors or from ProfileOpenEventBuilder, whose build() copies its values in through
 * package-level static setters, because most fields have no instance setter. The public
 * constructors seed logins with the primary login, and the Cursor variants append further distinct
 * logins read from a "login" column. writeToParcel and the Parcel constructor share one field
 * order that both must keep.
 */
package pl.fenrira.core.events.profil;

import android.database.Cursor;

import java.util.ArrayList;

import pl.fenrira.core.events.BaseEvent;

import pl.fenrira.core.models.User;

public class ProfileOpenEvent extends BaseEvent implements android.os.Parcelable {
    private int userId;
    private String login;
    private String city;
    private int age;
    private boolean favorite = false;
    private boolean blocked = false;
    private int visits;
    private int views;
    private String status;
    private String thumbnail;
    private String photoUrl;
    private boolean selected;
    private boolean premium;
    private ArrayList logins;
    private String source;

    /**
     * These package-level static setters let build() fill a freshly constructed event, and they
     * store each value as given, so setLogins keeps the builder's list itself rather than a copy.
     */
    static void setAge(ProfileOpenEvent profileOpenEvent, int age) {
        profileOpenEvent.age = age;
    }

    static void setViews(ProfileOpenEvent profileOpenEvent, int views) {
        profileOpenEvent.views = views;
    }

    static void setCity(ProfileOpenEvent profileOpenEvent, String city) {
        profileOpenEvent.city = city;
    }

    static void setStatus(ProfileOpenEvent profileOpenEvent, String status) {
        profileOpenEvent.status = status;
    }

    static void setUserId(ProfileOpenEvent profileOpenEvent, int userId) {
        profileOpenEvent.userId = userId;
    }

    static void setThumbnail(ProfileOpenEvent profileOpenEvent, String thumbnail) {
        profileOpenEvent.thumbnail = thumbnail;
    }

    static void setLogins(ProfileOpenEvent profileOpenEvent, ArrayList logins) { profileOpenEvent.logins = logins; }

    static void setPremium(ProfileOpenEvent profileOpenEvent, boolean premium) { profileOpenEvent.premium = premium; }

    static void setBlocked(ProfileOpenEvent profileOpenEvent, boolean blocked) { profileOpenEvent.blocked = blocked; }

    static void setFavorite(ProfileOpenEvent profileOpenEvent, boolean favorite) { profileOpenEvent.favorite = favorite; }

    static void setSource(ProfileOpenEvent profileOpenEvent, String source) { profileOpenEvent.source = source; }

    public int getAge() {
        return age;
    }

    public int getViews() {
        return views;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getCity() {
        return city;
    }

    public String getStatus() {
        return status;
    }

    public int getUserId() {
        return userId;
    }

    public String getLogin() {
        return login;
    }

    public ArrayList getLogins() { return logins; }

    public void setSelected(boolean value) {
        selected = value;
    }

    /**
     * Collects profile values for build(). status starts as "k", while premium, blocked, thumbnail
     * and source have no with-method and keep their false or null defaults.
     */
    public static class ProfileOpenEventBuilder {
        private int userId;
        private String login;
        private String city;
        private boolean premium;
        private int age;
        private boolean favorite;
        private boolean blocked;
        private int visits;
        private int views;
        private String status = "k";
        private String thumbnail;
        private ArrayList logins;
        private String source;

        public ProfileOpenEventBuilder() {
        }

        /**
         * When login is non-empty and logins is null or empty, logins becomes a one-element list
         * holding login, so withLogin("abc") alone gives ["abc"]. With no login and no logins, the
         * event's logins ends up null, and withLogins of an empty list with no login leaves that
         * empty list.
         */
        public ProfileOpenEvent build() {
            if (this.login != null && !this.login.equals("")) {
                if (this.logins == null || this.logins.size() == 0) {
                    this.logins = new ArrayList<>();
                    logins.add(this.login);
                }
            }

            // The constructor seeds [login], but setLogins below overwrites it with the builder's
            // list, so the builder's value decides the final logins.
            ProfileOpenEvent event = new ProfileOpenEvent(this.login);
            setUserId(event, this.userId);
            setCity(event, this.city);
            setAge(event, this.age);
            setStatus(event, this.status);
            setThumbnail(event, this.thumbnail);
            setViews(event, this.views);
            setFavorite(event, this.favorite);
            setBlocked(event, this.blocked);
            setPremium(event, this.premium);
            setLogins(event, this.logins);
            setSource(event, this.source);

            return event;
        }

        /**
         * Replaces logins with a fresh list that starts with login when it is set, so call
         * withLogin before this and don't call withLogins after it. Each cursor row's "login"
         * value is appended when it is not already in the list, is non-empty and does not equal
         * any of the three excluded strings ignoring case. The duplicate check is case-sensitive:
         * with login "abc" and rows "abc", "ABC", "", "?", the list becomes ["abc", "ABC"].
         */
        public ProfileOpenEventBuilder loadLogins(Cursor cursor) {
            logins = new ArrayList();
            if (login != null) {
                logins.add(login);
            }

            // moveToFirst rewinds the cursor, so rows read elsewhere are read again. An empty
            // cursor reports isAfterLast at once and adds nothing. The cursor is left open, past
            // its last row, and closing it is up to the caller.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String curLog = cursor.getString(cursor.getColumnIndex("login"));
                if (logins.indexOf(curLog) == -1 && curLog.length() > 0 && !curLog.equalsIgnoreCase("Konto usunięte") && !curLog.equalsIgnoreCase("ukryty profil") && !curLog.equalsIgnoreCase("?")) {
                    logins.add(cursor.getString(cursor.getColumnIndex("login")));
                }
                cursor.moveToNext();
            }

            return this;
        }

        public ProfileOpenEventBuilder withAge(int age) {
            this.age = age;
            return this;
        }

        public ProfileOpenEventBuilder withViews(int views) {
            this.views = views;
            return this;
        }

        public ProfileOpenEventBuilder withVisits(int visits) {
            this.visits = visits;
            return this;
        }

        public ProfileOpenEventBuilder withCity(String city) {
            this.city = city;
            return this;
        }

        public ProfileOpenEventBuilder withStatus(String status) {
            this.status = status;
            return this;
        }

        public ProfileOpenEventBuilder withUserId(int userId) {
            this.userId = userId;
            return this;
        }

        public ProfileOpenEventBuilder withLogin(String login) {
            this.login = login;
            return this;
        }

        public ProfileOpenEventBuilder withLogins(ArrayList logins) { this.logins = logins; return this; }

        public ProfileOpenEventBuilder withFavorite(boolean favorite) { this.favorite = favorite; return this; }
    }

    @Override
    public String toString() {
        return "ProfilOpenEvent: " + getUserId() + " " + getLogin();
    }

    /**
     * logins starts as a one-element list holding login, even when login is null.
     */
    public ProfileOpenEvent(String login) {
        this.login = login;

        this.logins = new ArrayList();
        this.logins.add(login);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeInt(this.userId);
        dest.writeString(this.login);
        dest.writeString(this.city);
        dest.writeInt(this.age);
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
        dest.writeByte(this.blocked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.visits);
        dest.writeInt(this.views);
        dest.writeString(this.status);
        dest.writeString(this.thumbnail);
        dest.writeString(this.photoUrl);
        dest.writeStringList(this.logins);
        dest.writeString(this.source);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.premium ? (byte) 1 : (byte) 0);
    }

    public ProfileOpenEvent(int userId, String login) {
        this.userId = userId;
        this.login = login;
        this.logins = new ArrayList();
        this.logins.add(login);
    }

    /**
     * Seeds logins with login, then appends cursor values with the same filters as the builder's
     * loadLogins, rewinding the cursor first and leaving it open afterwards.
     */
    public ProfileOpenEvent(int userId, String login, Cursor cursor) {
        this.userId = userId;
        this.login = login;
        this.logins = new ArrayList();
        this.logins.add(login);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String curLog = cursor.getString(cursor.getColumnIndex("login"));
            if (logins.indexOf(curLog) == -1 && curLog.length() > 0 && !curLog.equalsIgnoreCase("Konto usunięte") && !curLog.equalsIgnoreCase("ukryty profil") && !curLog.equalsIgnoreCase("?")) {
                logins.add(cursor.getString(cursor.getColumnIndex("login")));
            }
            cursor.moveToNext();
        }
    }

    /**
     * Delegates login loading to the Cursor constructor and then sets source, which the other
     * public constructors leave null.
     */
    public ProfileOpenEvent(int userId, String login, Cursor cursor, String source) {
        this(userId, login, cursor);
        this.source = source;
    }

    /**
     * Copies id, login, city and age from the user, taking age through getAge(). status stays null
     * here, unlike the builder's default of "k".
     */
    public ProfileOpenEvent(User user, boolean favorite) {
        this.userId = user.id;
        this.login = user.login;
        this.city = user.city;
        this.age = user.getAge();
        this.favorite = favorite;

        this.logins = new ArrayList();
        this.logins.add(user.login);
    }

    /**
     * Reads values in the order writeToParcel wrote them, and any non-zero byte counts as true.
     */
    protected ProfileOpenEvent(android.os.Parcel in) {
        this.userId = in.readInt();
        this.login = in.readString();
        this.city = in.readString();
        this.age = in.readInt();
        this.favorite = in.readByte() != 0;
        this.blocked = in.readByte() != 0;
        this.visits = in.readInt();
        this.views = in.readInt();
        this.status = in.readString();
        this.thumbnail = in.readString();
        this.photoUrl = in.readString();
        // A logins list written as null comes back null here.
        this.logins = in.createStringArrayList();
        this.source = in.readString();
        this.selected = in.readByte() != 0;
        this.premium = in.readByte() != 0;
    }

    /**
     * Android's Parcelable mechanism uses CREATOR to rebuild events through the protected Parcel
     * constructor.
     */
    public static final Creator<ProfileOpenEvent> CREATOR = new Creator<ProfileOpenEvent>() {
        @Override
        public ProfileOpenEvent createFromParcel(android.os.Parcel source) {
            return new ProfileOpenEvent(source);
        }

        @Override
        public ProfileOpenEvent[] newArray(int size) {
            return new ProfileOpenEvent[size];
        }
    };
}
