/*
 * Parcelable event that carries either a count with a message or a bare id, and each constructor
 * fills one form while leaving the other fields at 0 or null. writeToParcel writes count, message
 * and id in that order, and the Parcel constructor reads them back in the same order, so the two
 * must change together.
 */
package pl.fenrira.core.events;


public class SolnoTixOpenEvent extends BaseEvent implements android.os.Parcelable {

    private final int count;
    private final String message;
    private final int id;

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Goes through the count-and-message constructor, giving count 0, a null message and id 0.
     */
    public SolnoTixOpenEvent() {
        this(0, null);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeString(this.message);
        dest.writeInt(this.id);
    }

    public SolnoTixOpenEvent(int count, String message) {
        // id is final, so this constructor must assign it, and the count-and-message form always
        // carries id 0.
        id = 0;

        this.count = count;
        this.message = message;
    }

    /**
     * The id form always has count 0 and a null message.
     */
    public SolnoTixOpenEvent(int id) {
        this.count = 0;
        this.message = null;

        this.id = id;
    }

    protected SolnoTixOpenEvent(android.os.Parcel in) {
        this.count = in.readInt();
        this.message = in.readString();
        this.id = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SolnoTixOpenEvent> CREATOR = new Creator<SolnoTixOpenEvent>() {
        @Override
        public SolnoTixOpenEvent createFromParcel(android.os.Parcel source) {
            return new SolnoTixOpenEvent(source);
        }

        @Override
        public SolnoTixOpenEvent[] newArray(int size) {
            return new SolnoTixOpenEvent[size];
        }
    };
}
