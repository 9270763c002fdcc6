/*
 * Wraps one target string as an event that can travel inside a Parcel. writeToParcel and the
 * Parcel constructor write and read that single string in the same order.
 */
package pl.fenrira.core.events;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenFragmentEvent extends BaseEvent implements Parcelable {

    private String target;

    public OpenFragmentEvent(String target) {
        this.target = target;
    }

    /**
     * Must read fields in the same order writeToParcel writes them. Adding a field means changing
     * both methods together.
     */
    protected OpenFragmentEvent(Parcel in) {
        target = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(target);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<OpenFragmentEvent> CREATOR = new Creator<OpenFragmentEvent>() {
        @Override
        public OpenFragmentEvent createFromParcel(Parcel in) {
            return new OpenFragmentEvent(in);
        }

        @Override
        public OpenFragmentEvent[] newArray(int size) {
            return new OpenFragmentEvent[size];
        }
    };
}
