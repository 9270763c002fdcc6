/*
 * A comment as Gson reads it from JSON and as it is passed between Android components through a
 * Parcel. The Parcel constructor reads the fields in exactly the order writeToParcel writes them.
 */
package pl.fenrira.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Comment implements Parcelable {

	public static final int SENDING = -1;

	public int id;
	public int numer;
	public String body;
	public int datetime;
	/**
	 * Gson fills these fields from the snake_case JSON keys named in the annotations, and the
	 * unannotated fields from their own names.
	 */
	@SerializedName("user_id")		public int userId;
	@SerializedName("user_foto_id")	public int userPhotoId;
	@SerializedName("user_star")	public int userStar;
	@SerializedName("user_login")	public String userLogin;
	@SerializedName("av_64")		public String avatarUrl64;
	@SerializedName("av_96")		public String avatarUrl;

	public Comment() {}

	@Override public int describeContents() { return 0; }

	/**
	 * Two comments are equal when datetime and userId match, whatever their id or body. For
	 * example, two comments by user 7 with the same datetime are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Comment) {
			Comment comment = (Comment) o;
			return comment.datetime == this.datetime && comment.userId == this.userId;
		}
		return false;
	}

	/**
	 * Ten values go out in a fixed order, so a new field needs the same position in the Parcel
	 * constructor.
	 */
	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(numer);
		dest.writeString(body);
		dest.writeInt(datetime);
		dest.writeInt(userId);
		dest.writeInt(userPhotoId);
		dest.writeInt(userStar);
		dest.writeString(userLogin);
		dest.writeString(avatarUrl64);
		dest.writeString(avatarUrl);
	}

	/**
	 * id and numer stay at 0.
	 */
	public Comment(String body, int datetime, int userId, int userPhotoId, int userStar,
				   String userLogin, String avatarUrl64, String avatarUrl) {
		this.body = body;
		this.datetime = datetime;
		this.userId = userId;
		this.userPhotoId = userPhotoId;
		this.userStar = userStar;
		this.userLogin = userLogin;
		this.avatarUrl64 = avatarUrl64;
		this.avatarUrl = avatarUrl;
	}

	protected Comment(Parcel in) {
		id = in.readInt();
		numer = in.readInt();
		body = in.readString();
		datetime = in.readInt();
		userId = in.readInt();
		userPhotoId = in.readInt();
		userStar = in.readInt();
		userLogin = in.readString();
		avatarUrl64 = in.readString();
		avatarUrl = in.readString();
	}

	public static final Creator<Comment> CREATOR = new Creator<Comment>() {
		@Override
		public Comment createFromParcel(Parcel in) {
			return new Comment(in);
		}

		@Override
		public Comment[] newArray(int size) {
			return new Comment[size];
		}
	};
}
