/*
 * Parcelable event built from a login, also holding url, count and source. writeToParcel writes
 * url, count and login in that order, and the Parcel constructor reads them back in the same
 * order.
 */
package pl.fenrira.core.events.profil;

import android.os.Parcel;
import android.os.Parcelable;

import pl.fenrira.core.events.BaseEvent;

public class ShareFacebookEvent extends BaseEvent implements Parcelable {

	private String url;
	private int count;
	private String login;

	public ShareFacebookEvent(String login) {
		this.login = login;
	}

	public String getLogin() {
		return login;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeInt(count);
		dest.writeString(login);
	}

	/**
	 * Reads url, count and login in the order writeToParcel wrote them.
	 */
	protected ShareFacebookEvent(Parcel in) {
		url = in.readString();
		count = in.readInt();
		login = in.readString();
	}

	public static final Creator<ShareFacebookEvent> CREATOR  = new Creator<ShareFacebookEvent>() {
		@Override
		public ShareFacebookEvent createFromParcel(Parcel source) { return new ShareFacebookEvent(source); }

		@Override
		public ShareFacebookEvent[] newArray(int size) { return new ShareFacebookEvent[size]; }
	};

	/** Where the share was asked for (1: the cams room, which hands the event to the main screen). */
	private int source;

	/**
	 * source is not written by writeToParcel, so an event rebuilt from a parcel has source 0
	 * whatever value was set here.
	 */
	public void setSource(int source) {
		this.source = source;
	}
}
