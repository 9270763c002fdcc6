/*
 * Wraps a search string and a list of LocationSuggestionItem objects. writeToParcel stores the
 * list with writeTypedList and the parcel constructor rebuilds it through
 * LocationSuggestionItem.CREATOR, so both sides depend on that item class keeping its own field
 * order.
 */
package pl.fenrira.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Locale;

public class LocationSuggestions implements Parcelable {
    public static final Creator<LocationSuggestions> CREATOR = new Creator<LocationSuggestions>() {
        @Override
        public LocationSuggestions createFromParcel(Parcel source) {
            return new LocationSuggestions(source);
        }

        @Override
        public LocationSuggestions[] newArray(int size) {
            return new LocationSuggestions[size];
        }
    };
    @Expose
    private String searchString;
    @Expose
    private ArrayList<LocationSuggestionItem> suggestionItems = new ArrayList<>(0);

    protected LocationSuggestions(Parcel in) {
        // createTypedArrayList yields a new ArrayList, or null if a null list was written, and it
        // replaces the default empty list.
        this.suggestionItems = in.createTypedArrayList(LocationSuggestionItem.CREATOR);
    }

    public String getSearchString() {
        return searchString;
    }

    public ArrayList<LocationSuggestionItem> getSuggestionItems() {
        return suggestionItems;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public void setSuggestionItems(ArrayList<LocationSuggestionItem> suggestionItems) {
        this.suggestionItems = suggestionItems;
    }

    @Override
    public String toString() {
        StringBuilder suggestions = new StringBuilder();
        // Each item's own multi-line text is followed by a newline inside the outer braces; an
        // empty list gives just the header and the closing brace.
        for (LocationSuggestionItem item : suggestionItems) {
            suggestions.append(item.toString()).append("\n");
        }
        return String.format(Locale.getDefault(), "LocationSuggestions: {\n%s}", suggestions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.suggestionItems);
    }
}
