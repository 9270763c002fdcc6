/*
 * Describes one failed upload as an optional thumbnail path, a message and an ERROR_TYPES kind,
 * and carries it across Android Parcel boundaries. writeToParcel writes the three values as
 * strings in a fixed order, and the Parcel constructor reads them back in that same order.
 */
package pl.fenrira.core.models;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadErrorItem implements Parcelable {
    private String thumbnailPath;
    private String message;
    private ERROR_TYPES type;

    /**
     * Leaves path and message null but sets DEFAULT, so writeToParcel has a type name to write.
     */
    public UploadErrorItem() {
        this.type = ERROR_TYPES.DEFAULT;
    }

    /**
     * Chains to the three-argument form with a null thumbnail and the DEFAULT type.
     */
    public UploadErrorItem(String message) {
        this(null, message);
    }

    public UploadErrorItem(String thumbnailPath, String message) {
        this(thumbnailPath, message, ERROR_TYPES.DEFAULT);
    }

    public UploadErrorItem(String thumbnailPath, String message, ERROR_TYPES privilege) {
        this.thumbnailPath = thumbnailPath;
        this.message = message;
        this.type = privilege;
    }


    /**
     * The read order must match writeToParcel exactly, because Parcel values carry no keys; the
     * type comes back through valueOf, which throws IllegalArgumentException for a name that is
     * not a constant.
     */
    protected UploadErrorItem(Parcel in) {
        this.thumbnailPath = in.readString();
        this.message = in.readString();
        this.type = ERROR_TYPES.valueOf(in.readString());
    }

    public String getMessage() {
        return message;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public ERROR_TYPES getType() {
        return type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setType(ERROR_TYPES type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.thumbnailPath);
        dest.writeString(this.message);
        // type must not be null here; every constructor sets it.
        dest.writeString(this.type.name());
    }

    public static final Creator<UploadErrorItem> CREATOR = new Creator<UploadErrorItem>() {
        @Override
        public UploadErrorItem createFromParcel(Parcel in) {
            return new UploadErrorItem(in);
        }

        @Override
        public UploadErrorItem[] newArray(int size) {
            return new UploadErrorItem[size];
        }
    };

    /**
     * Kinds travel through a Parcel by name rather than ordinal, so reordering constants is
     * harmless but renaming one breaks reading.
     */
    public enum ERROR_TYPES {
        DEFAULT,
        NETWORK_LOST,
        BANNED,
        UNKNOWN
    }
}
