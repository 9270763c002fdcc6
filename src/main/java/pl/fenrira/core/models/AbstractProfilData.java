/*
 * Holds the profile fields shared by profile models: id, login, gender and the blocked and
 * suspended flags. They are read from JSON through the Gson annotations and passed between Android
 * components as a Parcelable. A subclass calls the Parcel constructor first and extends
 * writeToParcel after the super call, so the base fields lead the parcel.
 */
package pl.fenrira.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public abstract class AbstractProfilData implements Parcelable {
    /**
     * Default login, kept only when a constructor never calls setLogin.
     */
    public static final String ACCOUNT_DELETED = "konto usunięte";
    @Expose
    @SerializedName("blocked")
    protected boolean isBlocked;
    @Expose
    @SerializedName("suspended")
    protected boolean isSuspended;
    @Expose
    protected int id;
    @Expose
    @SerializedName("sex")
    protected String gender = "k";
    @Expose
    protected String login = ACCOUNT_DELETED;

    AbstractProfilData() {
    }

    /**
     * Reads in the exact order writeToParcel writes: id, login, gender, then the two flags as
     * bytes. Changing either side alone shifts every later read.
     */
    AbstractProfilData(Parcel in) {
        this(in.readInt(), in.readString());
        gender = in.readString();
        isBlocked = in.readByte() != 0;
        isSuspended = in.readByte() != 0;
    }

    AbstractProfilData(String login) {
        setLogin(login);
    }

    AbstractProfilData(int id, String login) {
        this(login);
        setId(id);
    }

    public boolean getBlocked() {
        return isBlocked;
    }

    public String getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    public String getLogin() {
        return login;
    }

    public boolean isFemale() {
        return "k".equals(gender);
    }

    public boolean isSuspended() {
        return isSuspended;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    @Override
    public String toString() {
        return String.format(Locale.US,
                "{\n" +
                        "id: %d,\n" +
                        "login: %s\n" +
                        "gender: %s,\n" +
                        "getBlocked: %s\n"
                , getId(), getLogin(), gender, isBlocked);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getId());
        dest.writeString(getLogin());
        dest.writeString(gender);
        // Each boolean is stored as one byte, 1 or 0, because the Parcel constructor compares that
        // byte against 0.
        dest.writeByte((byte) (isBlocked ? 1 : 0));
        dest.writeByte((byte) (isSuspended ? 1 : 0));
    }
}
