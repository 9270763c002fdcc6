/*
 * Autocomplete box that searches locations through loader id 1. Each text change cancels the
 * pending search and schedules a new one a second later, and loader results replace the
 * LocationAdapter contents. Choosing a suggestion, or calling setLocation, records the item,
 * rebuilds the option spinner's choices for that item, and (for a click) informs the listener. The
 * adapter, loader manager, listener and option spinner must all be set before text changes, clicks
 * or setLocation reach the code that uses them.
 */
package pl.fenrira.core.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.media.LocationAdapter;
import resources.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.fenrira.core.models.LocationSuggestionItem;
import pl.fenrira.core.models.LocationSuggestions;
import pl.fenrira.core.models.Search;
import pl.fenrira.core.sync.LocationSuggestionsLoader;
import pl.fenrira.core.ui.views.LocationOptionSpinner;

public class LocationSearchTextView extends androidx.appcompat.widget.AppCompatAutoCompleteTextView implements LoaderManager.LoaderCallbacks {

    public interface OnLocationChangedListener {
        void onLocationSelected(LocationSuggestionItem selectedSuggestion);
    }

    private Context context;
    /**
     * Created in init. onTextChanged checks for null because it can run before init has assigned
     * it.
     */
    private Handler handler;
    private Runnable searchRunnable;
    private OnLocationChangedListener locationListener;
    private LoaderManager loaderManager;
    /**
     * Last chosen or preset location. updateOptionSpinner builds its choices from this item's ids.
     */
    private LocationSuggestionItem selectedItem;
    private LocationOptionSpinner optionSpinner;
    
    public LocationSearchTextView(Context context) {
        super(context);
        init(context);
    }

    public LocationSearchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LocationSearchTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The most specific non-zero id decides the options. A place gives the distance list, a
     * province gives one region entry, a country gives one country entry, and no id gives an empty
     * list.
     */
    private void updateOptionSpinner() {
        List<String> optionList = new ArrayList<String>();
        
        if(selectedItem.getMiejscowoscId() != 0) {
            optionList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.searchDistancesNew)));
        } else if(selectedItem.getWojewodztwoId() != 0) {
            optionList.add(String.format("\t%s", getContext().getString(R.string.filter_location_region)));
        } else if(selectedItem.getKrajId() != 0) {
            optionList.add(String.format("\t%s", getContext().getString(R.string.filter_location_country)));
        }
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                R.layout.multispinner_location_item, optionList);
        optionSpinner.setAdapter(adapter);

        // The stored distance is used as an index only when it fits. For example, distance 3 with
        // a one-entry list leaves the selection unchanged.
        if(selectedItem.getOdleglosc() < optionList.size()) {
            optionSpinner.setSelection(selectedItem.getOdleglosc());
        }
    }
    
    public void init(final Context context) {
        this.context = context;
        this.handler = new Handler();

        this.searchRunnable = new Runnable() {
            @Override
            public void run() {
                Bundle args = new Bundle();
                args.putString("searchString", getText().toString());
                // Restarting with the same id replaces any running query with one for the current
                // text.
                loaderManager.restartLoader(1, args, LocationSearchTextView.this);
            }
        };


        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener must have been set before any click, because it is called without a
                // null check.
                selectedItem = (LocationSuggestionItem) ((LocationAdapter)getAdapter()).getItem(position);
                if(selectedItem != null) {
                    setText(selectedItem.getName());
                    setSelection(getText().length());
                    updateOptionSpinner();
                    locationListener.onLocationSelected(selectedItem);
                }
            }
        });

        setDropDownVerticalOffset(0);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showSuggestions(loader, (LocationSuggestions) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Only a non-empty result replaces the adapter contents. A null or empty result leaves the
     * previous suggestions in place.
     */
    public void showSuggestions(Loader loader, LocationSuggestions suggestions) {
        if(loader != null) {
            if(suggestions != null) {
                if(suggestions.getSuggestionItems() != null) {
                    if(suggestions.getSuggestionItems().size() > 0) {
                        ((LocationAdapter)getAdapter()).clear();
                        ((LocationAdapter)getAdapter()).addAll(suggestions.getSuggestionItems());
                        ((LocationAdapter)getAdapter()).notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        // Builds the loader from the search text that setLoaderManager or the delayed search put
        // in args.
        return new LocationSuggestionsLoader(context, args.getString("searchString"));
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if(handler != null) {
            handler.removeCallbacks(searchRunnable);
            // Debounce: typing three letters 300 ms apart runs one search, one second after the
            // last letter. The setText calls in setLocation and on selection also land here and
            // schedule a search.
            handler.postDelayed(searchRunnable, 1000);
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    public void setLoaderManager(LoaderManager manager)
    {
        this.loaderManager = manager;
        
        Bundle args = new Bundle();
        args.putString("searchString", "");
        // initLoader reuses an existing loader with id 1, starting it with an empty query only if
        // none exists.
        manager.initLoader(1, args, this);
    }

    /**
     * Rebuilds the selected item from the saved search, including its distance index. The option
     * spinner must already be set, because updateOptionSpinner uses it.
     */
    public void setLocation(Search search)
    {
        selectedItem = new LocationSuggestionItem();
        selectedItem.setName(search.locationName);
        selectedItem.setMiejscowoscId(search.placeId);
        selectedItem.setWojewodztwoId(search.provinceId);
        selectedItem.setKrajId(search.countryId);
        selectedItem.setOdleglosc(search.distance);
        
        setText(selectedItem.getName());
        updateOptionSpinner();
    }

    public void setLocationChangedListener(OnLocationChangedListener listener) {
        locationListener = listener;
    }

    public void setOptionSpinner(LocationOptionSpinner spinner)
    {
        this.optionSpinner = spinner;
    }

    @Override
    public void showDropDown() {
        super.showDropDown();
    }

}
