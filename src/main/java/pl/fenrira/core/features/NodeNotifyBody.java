/*
 * Holds one NodeNotify together with the title and text that buildBody made for it, where the
 * title may be null, and carries all three through a Parcel. The text goes in first, then the
 * title, then the nested entry, and the Parcel constructor reads them back in that same order.
 */
package pl.fenrira.core.features;

import android.os.Parcel;
import android.os.Parcelable;

public class NodeNotifyBody implements Parcelable{
	private String text, title;
	private NodeNotify notify;
	public String getText()
	{
		return text;
	}
	public NodeNotify getNotify()
	{
		return notify;
	}
	public String getTitle()
	{
		return title;
	}
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.text);
		dest.writeString(this.title);
		dest.writeParcelable(this.notify, flags);
	}

	public NodeNotifyBody(NodeNotify notify, String title, String text)
	{
		this.text = text;
		this.title = title;
		this.notify = notify;
	}

	protected NodeNotifyBody(Parcel in)
	{
		this.text = in.readString();
		this.title = in.readString();
		// Passes NodeNotify's class loader so the nested entry's CREATOR can be found.
		this.notify = in.readParcelable(NodeNotify.class.getClassLoader());
	}

	public static final Parcelable.Creator<NodeNotifyBody> CREATOR = new Parcelable.Creator<NodeNotifyBody>()
	{
		@Override
		public NodeNotifyBody createFromParcel(Parcel source)
		{
			return new NodeNotifyBody(source);
		}

		@Override
		public NodeNotifyBody[] newArray(int size)
		{
			return new NodeNotifyBody[size];
		}
	};
}
