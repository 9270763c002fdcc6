/*
 * Image record that extends AbstractImage with a video flag, two Uris and a modification time, and
 * can be passed through a Parcel. The Uris and time are filled later through setContent, so right
 * after either public constructor they are null and zero.
 */
package pl.fenrira.core.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class LocalImage extends AbstractImage {
	public static final Parcelable.Creator<LocalImage> CREATOR = new Parcelable.Creator<LocalImage>() {
		@Override
		public LocalImage createFromParcel(Parcel source) {
			return new LocalImage(source);
		}

		@Override
		public LocalImage[] newArray(int size) {
			return new LocalImage[size];
		}
	};
	long datetimeModified;
	private boolean video;
	Uri path;
	Uri relativePath;

	/**
	 * Reads in exactly the order writeToParcel writes: superclass state first, then the video
	 * byte, path, relativePath and modification time; changing one side without the other corrupts
	 * every later field.
	 */
	protected LocalImage(Parcel in) {
		super(in);
		this.video = in.readByte() == 1;
		this.path = in.readParcelable(Uri.class.getClassLoader());
		this.relativePath = in.readParcelable(Uri.class.getClassLoader());
		this.datetimeModified = in.readLong();
	}

	public LocalImage(String imageTag) {
		super(imageTag);
	}

	public LocalImage(String imageTag, long userPhotosId, boolean video) {
		super(userPhotosId, imageTag);
		this.video = video;
	}

	public long getDatetimeModified() {
		return datetimeModified;
	}

	public Uri getPath() {
		return path;
	}

	public Uri getRelativePath() {
		return relativePath;
	}

	public boolean isVideo() {
		return video;
	}

	public void setContent(Uri path, Uri relativePath, long datetimeModified) {
		this.path = path;
		this.relativePath = relativePath;
		this.datetimeModified = datetimeModified;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeByte((byte) (video ? 1 : 0));
		dest.writeParcelable(this.path, flags);
		dest.writeParcelable(this.relativePath, flags);
		dest.writeLong(this.datetimeModified);
	}
}
