/*
 * Minimal user data that Gson fills from the JSON keys named in each @SerializedName, and that
 * Android can pass between components as a Parcel. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, because a Parcel has no field names and only keeps the
 * order in which values were written.
 */
package pl.fenrira.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 *
 * Minimalny opis uzytkownika zdeserializowany z JSON
 *
 */
public class PoorUser implements Parcelable {

	/** ID uzytkownika */
	@SerializedName("user_id")
	public int userId;
	/** login uzytkownika */
	@SerializedName("login")
	public String login;
	/** imie uzytkownika */
	@SerializedName("first_name")
	public String name;
	/** wiek uzytkownika */
	@SerializedName("age")
	public int age;
	/** adres URL 32px thumbnail'a */
	@SerializedName("av_url_32")
	public String avatarUrl32;
	/** adres URL avatara */
	@SerializedName("av_url")
	public String avatarUrl;
	/** plec uzytkownika */
	@SerializedName("gender")
	public String gender;
	@SerializedName("ft")
	public boolean renlabexTeam;
	@SerializedName("fp")
	public boolean renlabexFriend;
	
	/**
	 * Leaves every field at its default: 0, null or false.
	 */
	public PoorUser()
	{
		
	}
	
	/**
	 * Sets only the id and login; every other field keeps its default.
	 */
	public PoorUser(int userId, String login)
	{
		this.userId = userId;
		this.login = login;
	}
		
	@Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// This order must match the reads in the Parcel constructor; any change needs the same
    	// change there.
    	dest.writeInt(userId);
        dest.writeString(login);
        dest.writeString(name);
        dest.writeInt(age);
        dest.writeString(avatarUrl32);
        dest.writeString(avatarUrl);
        dest.writeString(gender);
        // Booleans go out as one byte, 1 or 0; reading treats any non-zero byte as true.
        dest.writeByte((byte) (renlabexTeam ? 1 : 0));
        dest.writeByte((byte) (renlabexFriend ? 1 : 0));
    }
    
    /**
     * Android uses this to rebuild a PoorUser from a Parcel, and to make typed arrays of them.
     */
    public static final Creator<PoorUser> CREATOR = new Creator<PoorUser>() {
        @Override
        public PoorUser createFromParcel(Parcel in) {
            return new PoorUser(in);
        }

        @Override
        public PoorUser[] newArray(int size) {
            return new PoorUser[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes; swapping two reads shifts every value read
     * after them.
     */
    protected PoorUser(Parcel in) {
    	userId = in.readInt();
    	login = in.readString();
        name = in.readString();
        age = in.readInt();
        avatarUrl32 = in.readString();
        avatarUrl= in.readString();
        gender = in.readString();
        renlabexTeam = in.readByte() != 0;
        renlabexFriend = in.readByte() != 0;
    }
}
