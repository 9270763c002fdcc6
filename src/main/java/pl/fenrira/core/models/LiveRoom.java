package pl.fenrira.core.models;

import android.os.Parcelable;

/**
 * Parcelable contract for a live room shown to viewers.
 */
public abstract class LiveRoom implements Parcelable {
	public abstract int getId();
	public abstract int getViewerCount();
	public abstract AbsUserData getUser();
	public abstract String getDescription();
	public abstract boolean getTipsEnabled();
}
