/*
 * Holds one place suggestion: place name, region name, ids for the place, its region and its
 * country, and a distance value, with bean accessors and Parcelable support so it can be handed
 * between Android components. Fields marked @Expose are the ones Gson maps when it is set to honor
 * that annotation; the distance is left out of that mapping but is still written to the parcel.
 */
package pl.fenrira.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.Locale;

public class LocationSuggestionItem implements Parcelable {
	public static final Creator<LocationSuggestionItem> CREATOR = new Creator<LocationSuggestionItem>() {
		@Override
		public LocationSuggestionItem createFromParcel(Parcel source) {
			return new LocationSuggestionItem(source);
		}

		@Override
		public LocationSuggestionItem[] newArray(int size) {
			return new LocationSuggestionItem[size];
		}
	};

	@Expose private String                  region;
	@Expose private int                     miejscowoscId;
	@Expose private int                     wojewodztwoId;
	@Expose private int                     krajId;
	private         int                     odleglosc;
	@Expose private String                  name;

	public LocationSuggestionItem() {
	}
	
	public int getKrajId() {
		return krajId;
	}
	
	public int getMiejscowoscId() {
		return miejscowoscId;
	}
	
	public String getName() {
		return name;
	}
	
	public int getOdleglosc() {
		return odleglosc;
	}
	
	public String getRegion() {
		return region;
	}
	
	public int getWojewodztwoId() {
		return wojewodztwoId;
	}

	public void setKrajId(int krajId) {
		this.krajId = krajId;
	}
	
	public void setMiejscowoscId(int miejscowoscId) {
		this.miejscowoscId = miejscowoscId;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setOdleglosc(int odleglosc) {
		this.odleglosc = odleglosc;
	}
	
	public void setRegion(String region) {
		this.region = region;
	}
	
	public void setWojewodztwoId(int wojewodztwoId) {
		this.wojewodztwoId = wojewodztwoId;
	}

	@Override
	public String toString() {
		// Prefixes the Object.toString output (class name and hash) and omits the distance; the
		// ids go through %s, so they appear as plain decimal text.
		return super.toString() + String.format(Locale.getDefault(), "LocationSuggestionItem: {\n" +
				"locatioName: %s,\n" +
				"regionName: %s,\n" +
				"miejscowoscId: %s,\n" +
				"wojewodztwoId: %s,\n" +
				"krajId: %s\n}", getName(), getRegion(), getMiejscowoscId(), getWojewodztwoId(), getKrajId());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.region);
		dest.writeInt(this.miejscowoscId);
		dest.writeInt(this.wojewodztwoId);
		dest.writeInt(this.krajId);
		dest.writeInt(this.odleglosc);
	}

	/**
	 * Field order must mirror writeToParcel: name, region, then the four ints ending with the
	 * distance.
	 */
	protected LocationSuggestionItem(Parcel in) {
		this.name = in.readString();
		this.region = in.readString();
		this.miejscowoscId = in.readInt();
		this.wojewodztwoId = in.readInt();
		this.krajId = in.readInt();
		this.odleglosc = in.readInt();
	}

}
