/*
 * Image model that passes its path or parcel to the AbstractImage constructors, and adds a CREATOR
 * so Android can rebuild FbImage instances from a parcel.
 */
package pl.fenrira.core.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FbImage extends AbstractImage {

    public FbImage(String path) {
        super(path);
    }

    protected FbImage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<FbImage> CREATOR = new Parcelable.Creator<FbImage>() {
        @Override
        public FbImage createFromParcel(Parcel source) {
            return new FbImage(source);
        }

        @Override
        public FbImage[] newArray(int size) {
            return new FbImage[size];
        }
    };
}
