/*
 * Autocomplete field for choosing a location: each text change restarts a one-second timer, and
 * when the timer fires the current text is sent as searchString to loader id 1, which builds a
 * LocationSuggestionsLoader. setLoaderManager must be called before the first timer fires because
 * the search runnable uses loaderManager, and that call also starts an initial search with an
 * empty query. setLocation copies a saved Search into selectedLocation, shows its name and fills
 * the distance spinner, so setOptionSpinner must be called first.
 */
package pl.renlabex.app.ui.fragments;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.renlabex.app.R;
import pl.fenrira.core.models.LocationSuggestionItem;
import pl.fenrira.core.models.LocationSuggestions;
import pl.fenrira.core.models.Search;
import pl.fenrira.core.sync.LocationSuggestionsLoader;
import pl.fenrira.core.ui.views.LocationOptionSpinner;

public class LocationSearchTextView extends AppCompatAutoCompleteTextView implements LoaderManager.LoaderCallbacks {

    /**
     * Set only through setLoaderManager; until then a fired search runnable has no manager to use.
     */
    private LoaderManager loaderManager;

    private LocationSuggestionItem selectedLocation;
    /**
     * Kept for building the suggestions loader in onCreateLoader.
     */
    private Context context;
    private Handler handler;
    /**
     * One runnable instance is reused so that removeCallbacks can cancel the pending search before
     * a new one is scheduled.
     */
    private Runnable searchRunnable;
    private LocationOptionSpinner optionSpinner;

    public interface LocationChangedListener{
    }

    public void setLocationChangedListener(LocationChangedListener listener){

    }

    @Override
    public void showDropDown() {
        super.showDropDown();
    }

    public LocationSearchTextView(Context context) {
        super(context);
        initialize(context);
    }

    public LocationSearchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public LocationSearchTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public void setOptionSpinner(LocationOptionSpinner spinner){
        this.optionSpinner = spinner;
    }
    /**
     * Called from every constructor, after the superclass constructor has finished.
     */
    public void initialize(Context context){
        this.context = context;
        // The no-argument Handler is bound to the looper of the constructing thread, so the
        // delayed search runs on that thread.
        handler = new Handler();
        searchRunnable = new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // The text is read when the runnable fires, not when it was scheduled, so only the
                // latest text is searched.
                bundle.putString("searchString", LocationSearchTextView.this.getText().toString());
                // restartLoader with the same id 1 replaces the earlier query and does not add a
                // second loader.
                loaderManager.restartLoader(1, bundle, LocationSearchTextView.this);
            }
        };
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reading the selected suggestion is not supported; this always fails
                if (getAdapter() != null) {
                    throw new ClassCastException();
                }
                throw null;
            }
        });
        setDropDownVerticalOffset(0);
    }

    /**
     * The option set follows the most specific non-zero id: a place id gives the full
     * searchDistancesNew array, otherwise a province id gives one region entry, otherwise a
     * country id gives one country entry, and all zero ids give an empty list. Example: place id 0
     * and province id 7 give a single tab-prefixed region label; a saved distance of 0 selects it,
     * while a saved distance of 3 is not below the option count of 1 and leaves the spinner's
     * default selection. selectedLocation and optionSpinner must both be set before this runs.
     */
    private void updateDistanceOptions(){
        List spinnerOptions = new ArrayList<>();
        if(selectedLocation.getMiejscowoscId() != 0) {
            spinnerOptions = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.searchDistancesNew)));
        }
        else if(selectedLocation.getWojewodztwoId() != 0){
            spinnerOptions.add(String.format("\t%s", getContext().getString(R.string.filter_location_region)));
        }
        else if(selectedLocation.getKrajId() != 0){
            spinnerOptions.add(String.format("\t%s", getContext().getString(R.string.filter_location_country)));
        }

        ArrayAdapter spinnerAdapter = new ArrayAdapter(getContext(), R.layout.multispinner_location_item, spinnerOptions);
        optionSpinner.setAdapter(spinnerAdapter);

        if(selectedLocation.getOdleglosc() < spinnerOptions.size()) {
            optionSpinner.setSelection(selectedLocation.getOdleglosc());
        }
    }

    /**
     * Setting the manager immediately runs a search for an empty string, so suggestions are
     * requested before the user types.
     */
    public void setLoaderManager(LoaderManager loaderManager) {
        this.loaderManager = loaderManager;

        Bundle bundle = new Bundle();
        bundle.putString("searchString", "");
        loaderManager.restartLoader(1, bundle, this);
    }

    public void setLocation(Search location){
        // A new item is built on each call, copying the place, province and country ids and the
        // distance index from the Search.
        selectedLocation = new LocationSuggestionItem();
        selectedLocation.setName(location.locationName);
        selectedLocation.setMiejscowoscId(location.placeId);
        selectedLocation.setWojewodztwoId(location.provinceId);
        selectedLocation.setKrajId(location.countryId);
        selectedLocation.setOdleglosc(location.distance);

        // setText goes through onTextChanged, so it also schedules a suggestion search for the
        // location name one second later.
        setText(selectedLocation.getName());
        updateDistanceOptions();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Both callers in this class pass a non-null bundle holding searchString.
        return new LocationSuggestionsLoader(context, args.getString("searchString"));
    }

    public void onSuggestionsLoaded(Loader loader, LocationSuggestions data) {
        // A null loader, null data, or a result with no suggestion items leaves the field
        // unchanged.
        if(loader != null && data != null && data.getSuggestionItems() != null && data.getSuggestionItems().size()>0) {
            // The suggestions cannot be put into the current adapter; this always fails
            if (getAdapter() != null) {
                throw new ClassCastException();
            }
            throw null;
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Loader id 1 is expected to deliver LocationSuggestions; any other type fails this cast.
        onSuggestionsLoaded(loader, (LocationSuggestions) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Not used
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

        // The superclass constructor can call onTextChanged before initialize() has created the
        // handler, so a null handler only skips scheduling.
        if(handler != null) {
            // Debounce: each change cancels the pending search and schedules a new one 1000 ms
            // later, so three quick keystrokes give one search for the final text, one second
            // after the last key.
            handler.removeCallbacks(searchRunnable);
            handler.postDelayed(searchRunnable, 1000);
        }

        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }
}
