/*
 * Holds a photo's picture and source addresses, filled by Gson from the JSON keys "picture" and
 * "source", and carried between Android components as a Parcelable whose CREATOR rebuilds it from
 * a Parcel.
 */
package pl.fenrira.core.uploads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * GooglePhoto holds the source and picture addresses of a photo.
 */
public class GooglePhoto implements Parcelable {
    @SerializedName("picture")
    public String pictureUrl;
    @SerializedName("source")
    public String sourceUrl;

    /**
     * Reads source then picture, the same order writeToParcel writes them; changing only one of
     * the two orders would swap the fields.
     */
    protected GooglePhoto(Parcel in) {
        sourceUrl = in.readString();
        pictureUrl = in.readString();
    }

    public static final Creator<GooglePhoto> CREATOR = new Creator<GooglePhoto>() {
        @Override
        public GooglePhoto createFromParcel(Parcel in) {
            return new GooglePhoto(in);
        }

        @Override
        public GooglePhoto[] newArray(int size) {
            return new GooglePhoto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sourceUrl);
        dest.writeString(pictureUrl);
    }
}
