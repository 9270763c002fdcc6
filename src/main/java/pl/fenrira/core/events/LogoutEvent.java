/*
 * Parcelable event whose only state is a token string, so writeToParcel and the Parcel constructor
 * each handle exactly that one value and must stay in step.
 */
package pl.fenrira.core.events;

import android.os.Parcel;
import android.os.Parcelable;


public class LogoutEvent extends BaseEvent implements Parcelable {
	private String token;

	public LogoutEvent(String token) {
		this.token = token;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.token);
	}

	/**
	 * Called by CREATOR to rebuild an event from the single string that writeToParcel wrote.
	 */
	protected LogoutEvent(Parcel in) {
		this.token = in.readString();
	}

	public static final Parcelable.Creator<LogoutEvent> CREATOR = new Parcelable.Creator<LogoutEvent>() {
		@Override
		public LogoutEvent createFromParcel(Parcel source) {
			return new LogoutEvent(source);
		}

		@Override
		public LogoutEvent[] newArray(int size) {
			return new LogoutEvent[size];
		}
	};
}
