package pl.fenrira.core.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Google photo offered for import: its source URL (the image's url, which the grid shows) and
 * its picture URL, the one sent to the server.
 */
public class GoogleImage extends AbstractImage {
    private final String picture;

    public GoogleImage(String source, String picture) {
        super(source);
        this.picture = picture;
    }

    protected GoogleImage(Parcel in) {
        super(in);
        picture = in.readString();
    }

    public String getPicture() {
        return picture;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(picture);
    }

    public static final Parcelable.Creator<GoogleImage> CREATOR = new Parcelable.Creator<GoogleImage>() {
        @Override
        public GoogleImage createFromParcel(Parcel source) {
            return new GoogleImage(source);
        }

        @Override
        public GoogleImage[] newArray(int size) {
            return new GoogleImage[size];
        }
    };
}
