/*
 * Shows location suggestions in a drop-down and narrows them by typed text. Suggestions arrive
 * through clear and addAll, which also record them in a master list. The filter searches that list
 * and replaces only the displayed items, calling the superclass clear directly so the master list
 * survives. Both the filtering and publishing steps lock the adapter while reading or changing the
 * lists.
 */
package app.media;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import pl.fenrira.core.models.LocationSuggestionItem;

public class LocationAdapter extends ArrayAdapter {

    /**
     * Created lazily, so repeated getFilter calls share one filter.
     */
    private LocationFilter filter;
    /**
     * Every suggestion given through clear and addAll. The filter reads these and shows its matches,
     * so a shorter text finds again what a longer one filtered out.
     */
    private final ArrayList<LocationSuggestionItem> suggestions = new ArrayList<>();

    public LocationAdapter(Context context) {
        super(context, LayoutIds.location_filter_item);
    }

    @Override
    public synchronized void clear() {
        suggestions.clear();
        super.clear();
    }

    @Override
    public synchronized void addAll(Collection items) {
        suggestions.addAll(items);
        super.addAll(items);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new LocationFilter();
        }
        return filter;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final View current;
        // Rows are recycled through convertView when one is offered.
        if (convertView == null) {
            current = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.location_filter_item, parent, false);
        } else {
            current = convertView;
        }

        TextView name = (TextView) current.findViewById(ResourceIds.location_search_name);
        TextView region = (TextView) current.findViewById(ResourceIds.location_search_region);

        name.setText(((LocationSuggestionItem) getItem(position)).getName());

        // The comma is made invisible rather than gone when the region is empty, so it still takes
        // its space in the row.
        if (((LocationSuggestionItem) getItem(position)).getRegion().equals("")) {
            current.findViewById(ResourceIds.location_comma).setVisibility(View.INVISIBLE);
        } else {
            current.findViewById(ResourceIds.location_comma).setVisibility(View.VISIBLE);
        }
        region.setText(((LocationSuggestionItem) getItem(position)).getRegion());
        return current;
    }

    private class LocationFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // Empty text yields a result with count 0, which publishResults turns into an empty
            // list.
            if (TextUtils.isEmpty(constraint)) {
                return result;
            }

            String filterString = constraint.toString().toLowerCase();
            // Matching starts at four characters; text of one to three characters also publishes
            // an empty list.
            if (filterString.length() > 3) {
                ArrayList<LocationSuggestionItem> foundItems = new ArrayList<>();
                synchronized (LocationAdapter.this) {
                for (int i = 0; i < suggestions.size(); i++) {
                    if (suggestions.get(i) != null) {
                        // Matching is a case-insensitive substring test on the name only, and null
                        // entries are skipped.
                        if (suggestions.get(i).getName().toLowerCase().contains(filterString)) {
                            foundItems.add(suggestions.get(i));
                        }
                    }
                    result.values = foundItems;
                    result.count = foundItems.size();
                }
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            synchronized (LocationAdapter.this) {
            // The superclass clear is called directly so only the shown items are emptied, not
            // suggestions.
            LocationAdapter.super.clear();
            // ArrayAdapter.clear notifies by default, so an empty result still refreshes the list
            // without this call.
            if (results.count > 0) {
                LocationAdapter.super.addAll((ArrayList) results.values);
                notifyDataSetChanged();
            }
            }
        }
    }

}
