/*
 * A data-free event that can cross a Parcel boundary: nothing is written or read, so CREATOR
 * always rebuilds a plain empty instance.
 */
package pl.fenrira.core.events.profil;

import android.os.Parcel;
import android.os.Parcelable;

import pl.fenrira.core.events.BaseEvent;

public class BlacklistOpenEvent extends BaseEvent implements Parcelable {
	public BlacklistOpenEvent() {}
	@Override public int describeContents()											{ return 0;}
	/**
	 * Writes nothing, so the Parcel constructor must keep reading nothing to stay in step.
	 */
	@Override public void writeToParcel(Parcel out, int flags)						{}
	protected BlacklistOpenEvent(Parcel in)											{}
	public static final Parcelable.Creator<BlacklistOpenEvent> CREATOR =
		new Parcelable.Creator<BlacklistOpenEvent>() {
			@Override public BlacklistOpenEvent createFromParcel(Parcel source)		{return new BlacklistOpenEvent(source);}
			@Override public BlacklistOpenEvent[] newArray(int size)				{return new BlacklistOpenEvent[size];}
		};
}
