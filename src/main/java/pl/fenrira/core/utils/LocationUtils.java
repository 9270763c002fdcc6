/*
 * Parses a longitude, a latitude and an optional zoom from a URI's query string into a parcelable
 * LatLng. parseLatLng returns null for null input or a missing or unparsable coordinate. LatLng
 * holds the values and writes and reads them through a Parcel in one fixed order.
 */
package pl.fenrira.core.utils;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public abstract class LocationUtils {

    /**
     * US locale keeps '.' as the decimal separator whatever the device locale; both parsing and
     * toString use it.
     */
    private static final Locale US_LOCALE = Locale.US;

    static Locale getLocale() {
        return US_LOCALE;
    }

    public static LatLng parseLatLng(String uriString) {
        if (uriString != null) {
            // Links taken from HTML can carry "&amp;" entities, which would otherwise hide every
            // parameter after the first.
            Uri uri = Uri.parse(uriString.replace("&amp;", "&"));

            if (uri.getQueryParameter("lng") != null
                    && uri.getQueryParameter("lat") != null) {
                // NumberFormat.parse reads a leading number and ignores trailing text, so
                // "52.2abc" gives 52.2. Text without a leading number throws ParseException, and
                // the method returns null.
                NumberFormat numberFormat = NumberFormat.getInstance(US_LOCALE);
                try {
                    float longitude = numberFormat.parse(uri.getQueryParameter(
                            "lng")).floatValue();
                    float latitude = numberFormat.parse(uri.getQueryParameter("lat"))
                            .floatValue();
                    LatLng latLng = new LatLng(longitude, latitude);
                    try {
                        // Zoom is clamped to -1..21 after intValue truncation: 30 gives 21, -5
                        // gives -1, 7.9 gives 7. An unparsable zoom keeps -1 but still returns the
                        // point.
                        if (uri.getQueryParameter("zoom") != null)
                            latLng.setZoom(
                                    Math.min(Math.max(numberFormat.parse(uri.getQueryParameter("zoom")).intValue(), -1), 21));
                    } catch (ParseException ignore) {
                    }
                    return latLng;
                } catch (ParseException ignore) {
                }
            }
        }
        return null;
    }


    public static class LatLng implements Parcelable {

        public final float longitude;
        public final float latitude;
        /**
         * -1 means no zoom was given.
         */
        public int zoom = -1;

        public LatLng(float longitude, float latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }

        public void setZoom(int value) {
            zoom = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return String.format(getLocale(), "longitude=%f;latitude=%f;zoom=%d;", longitude,
                    latitude, zoom);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order (longitude, latitude, zoom) must match the read order in
            // LatLng(Parcel), or the fields swap.
            dest.writeFloat(this.longitude);
            dest.writeFloat(this.latitude);
            dest.writeInt(this.zoom);
        }

        protected LatLng(Parcel in) {
            this.longitude = in.readFloat();
            this.latitude = in.readFloat();
            this.zoom = in.readInt();
        }

        public static final Parcelable.Creator<LatLng> CREATOR = new Parcelable.Creator<LatLng>() {
            @Override
            public LatLng createFromParcel(Parcel source) {
                return new LatLng(source);
            }

            @Override
            public LatLng[] newArray(int size) {
                return new LatLng[size];
            }
        };
    }
}
