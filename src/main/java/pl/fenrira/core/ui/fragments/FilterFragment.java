/*
 * Edits a Filter through optional UI sections chosen by a bitmask: 1 gender, 2 age range, 4
 * regions, 8 location and login search. The type value decides which part of the Filter is read
 * and written back: 0 uses filter.search, 2 is the cams filter, and any other value uses the
 * top-level fields. Every control change updates local fields, sets dirty, and reports through
 * filterListener.onFilterChanged. applyFilter later copies the local values into the Filter,
 * stores it through Session and notifies both listeners. Type and modules must be set before
 * onCreateView, through newInstance, setType, onInflate or restored state, because the view is
 * built from them.
 */
package pl.fenrira.core.ui.fragments;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.media.LocationAdapter;
import formatting.TextFormatter;
import resources.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.fenrira.core.features.SyncLocalBroadcastReceiver;
import pl.fenrira.core.models.Filter;
import pl.fenrira.core.models.LocationSuggestionItem;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.ui.views.LocationOptionSpinner;
import pl.fenrira.core.ui.views.MultiSpinner;
import pl.fenrira.core.utils.preferences.RangeSeekBar;
import pl.fenrira.core.utils.preferences.RangeSeekBarWidget;

public class FilterFragment extends Fragment implements View.OnClickListener {
    /**
     * applyFilter calls onOtherFilterApplied for types 0 and 2 and onCurrentFilterApplied for
     * every other type.
     */
    public interface FilterListener {
        void onCurrentFilterApplied(Filter filter);

        void onOtherFilterApplied(Filter filter);
    }

    /**
     * Gives every callback an empty default. It adds onFilterChanged, which is called on each
     * change while the user edits, before anything is applied.
     */
    public static abstract class FilterListenerAdapter implements FilterListener
    {
        @Override
        public void onCurrentFilterApplied(Filter filter) {

        }

        @Override
        public void onOtherFilterApplied(Filter filter) {

        }

        public void onFilterChanged(Filter filter) {

        }
    }

    private View rootView;

    private String login;
    /**
     * Bitmask of visible sections. Zero means none chosen yet, which lets setType fill in
     * defaults.
     */
    private int modules = 0;
    /**
     * Remembers which thumb moved alone on the last age callback: 1 is min only, 2 is max only. It
     * keeps its value across callbacks and decides which thumb gets pushed back when the range
     * gets too narrow.
     */
    private int ageRangeState = 0;
    private int maxAge;
    private int minAge;
    /**
     * Defaults to 1, so a fragment made through newInstance writes the current filter.
     */
    private int type = 1;
    private String gender;
    private TextView ageRangeText;
    private Filter filter = null;
    /**
     * applyFilter writes nothing and notifyListener stays silent until some control has set this.
     */
    private boolean dirty = false;
    private FilterListener externalListener;
    private FilterListenerAdapter filterListener;

    /**
     * True only when every bit of moduleId is set. For example, modules 7 (1|2|4) gives true for 4
     * and false for 8.
     */
    private boolean hasModule(int moduleId) {
        return (modules & moduleId) == moduleId;
    }

    private void notifyListener()
    {
        if (filterListener != null && dirty)
        {
            filterListener.onFilterChanged(filter);
        }
    }

    private void onRegionsChanged(List list) {
        // Reference comparison: the same list object as the stored regions counts as no change.
        if(list != filter.regionsNames)
        {
            filter.parseRegionList(list, getContext());
            dirty = true;
            notifyListener();
        }
    }

    /**
     * Copies the suggestion's name and ids into filter.search. It then hides the soft keyboard
     * using the search box's window token.
     */
    private void onLocationChosen(LocationSearchTextView searchTextView, LocationSuggestionItem item) {
        filter.search.locationName = item.getName();
        filter.search.placeId = item.getMiejscowoscId();
        filter.search.provinceId = item.getWojewodztwoId();
        filter.search.countryId = item.getKrajId();

        ((InputMethodManager) FilterFragment.this
                .getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(
                        searchTextView.getWindowToken(), 0);
        dirty = true;
        notifyListener();
    }
    
    private void onAgeRangeChanged(final RangeSeekBarWidget rangeSeekBar, RangeSeekBar seekBar, Float minValue, Float maxValue) {
        // The Float values unbox and compare with the int ages. Moving both thumbs at once, or
        // neither, leaves the previous state in place.
        if(minValue != minAge && maxValue == maxAge)
        {
            ageRangeState = 1;
        }
        else if(minValue == minAge && maxValue != maxAge)
        {
            ageRangeState = 2;
        }

        // The range must stay at least 2 wide. Example: minAge 20, maxAge 40, min dragged to 39.
        // State becomes 1, the gap of 1 is under 2, so min drops to 37 and is pushed back to the
        // widget. minAge becomes 37.
        if(maxValue - minValue < 2)
        {
            if(ageRangeState == 1)
            {
                minValue -= 2;
                rangeSeekBar.setSelectedMinValue(minValue);
            }
            else if(ageRangeState == 2)
            {
                maxValue += 2;
                rangeSeekBar.setSelectedMaxValue(maxValue);
            }
        }

        // Rounds the float thumb values to whole years for storage and display.
        minAge = Math.round(minValue);
        maxAge = Math.round(maxValue);
        
        dirty = true;
        notifyListener();
        updateAgeText();
    }

    private void updateSexButtons(String gender) {
        // Exactly one button is selected for "all", "female" or "male". Any other value selects
        // none, and a null gender throws.
        rootView.findViewById(R.id.sexAllButton).setSelected(gender.equals("all"));
        rootView.findViewById(R.id.sexWomanButton).setSelected(gender.equals("female"));
        rootView.findViewById(R.id.sexManButton).setSelected(gender.equals("male"));
    }

    /**
     * Only the modules are set here, so the type stays at its default of 1.
     */
    public static FilterFragment newInstance(int modules) {
        FilterFragment ff = new FilterFragment();
        ff.setModules(modules);
        return ff;
    }

    /**
     * Reads minAge and maxAge, so onCreateView must load them from the filter before calling this.
     * With no context it does nothing.
     */
    private void setupAgeSeekBar(final RangeSeekBarWidget rangeSeekBar)
    {
        if (getContext() == null)
            return;

        rangeSeekBar.setNotifyWhileDragging(true);
        rangeSeekBar.setSelectedMinValue((float) minAge);
        rangeSeekBar.setSelectedMaxValue((float) maxAge);
        // Notifications fire while dragging, so the age text and the listener update continuously.
        rangeSeekBar.setOnRangeSeekBarChangeListener((bar, minValue, maxValue) ->
                onAgeRangeChanged(rangeSeekBar, bar, (Float) minValue, (Float) maxValue));
        ageRangeText = (TextView) rootView.findViewById(R.id.txAgeRange);
        updateAgeText();
    }

    private void updateAgeText()
    {
        if(ageRangeText != null)
        {
            String before = Integer.toString(minAge);
            String after = Integer.toString(maxAge);
            // Display only: values up to 18 show as "18" and values of 56 or more as "55+". For
            // example, ages 17 and 60 display "18 - 55+" while the stored values stay unchanged.
            if (minAge <= 18) before = "18";
            if (maxAge >= 56) after = "55+";
            ageRangeText.setText(String.format("%s - %s", before, after));
        }
    }

    public void applyFilter()
    {
        // With no changes since creation, nothing is written and no listener is called.
        if(dirty)
        {
            switch(type)
            {
                case 0: // search filter
                    filter.search.ageStart = minAge;
                    filter.search.ageEnd = maxAge;
                    filter.search.gender = gender;
                    filter.search.login = login;

                    Session.setCurrentFilter(filter, getContext());

                    if (externalListener != null)
                    {
                        externalListener.onOtherFilterApplied(filter);
                    }

                    if(filterListener != null)
                    {
                        filterListener.onOtherFilterApplied(filter);
                    }

                    break;
                // Java matches case 2 exactly even though its label comes after default. Only
                // types other than 0 and 2 reach this branch.
                default: // current filter
                    filter.ageStart = minAge;
                    filter.ageEnd = maxAge;
                    filter.gender = gender;

                    Session.setCurrentFilter(filter, getContext());

                    if (externalListener != null)
                    {
                        externalListener.onCurrentFilterApplied(filter);
                    }

                    if(filterListener != null)
                    {
                        filterListener.onCurrentFilterApplied(filter);
                    }

                    SyncLocalBroadcastReceiver.markLastRun("OnlineGetRemote");
                    break;
                // Only gender is written. It is stored as the cams filter through the application
                // context.
                case 2: // cams filter
                    filter.gender = gender;

                    Session.setCamsFilter(filter, getContext().getApplicationContext());

                    if (externalListener != null)
                    {
                        externalListener.onOtherFilterApplied(filter);
                    }

                    if(filterListener != null)
                    {
                        filterListener.onOtherFilterApplied(filter);
                    }
                    break;
            }
        }
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public void setFilterListener(FilterListenerAdapter listener)
    {
        this.filterListener = listener;
    }

    public void setModules(int modules) {
        this.modules = modules;
    }

    public void setType(int type) {
        this.type = type;
        // Defaults are filled in only when no modules were set. Type 0 gives 11 (gender, age,
        // location/login), 1 gives 7 (gender, age, regions), and 2 gives 1 (gender). Any other
        // type leaves 0, which shows no sections.
        if(modules == 0) {
            switch(type)
            {
                case 0:
                    modules = 1 | 2 | 8;
                    break;
                case 1:
                    modules = 1 | 2 | 4;
                    break;
                case 2:
                    modules = 1;
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // gender must already be loaded, which onCreateView does, otherwise equals throws. Only a
        // real change marks the filter dirty and repaints the buttons.
        String prevSex = gender;

        if(v.getId() == R.id.sexAllButton) {
            gender = "all";
        } else if(v.getId() == R.id.sexWomanButton) {
            gender = "female";
        } else if(v.getId() == R.id.sexManButton) {
            gender = "male";
        }

        if(!prevSex.equals(gender))
        {
            dirty = true;
            notifyListener();
            updateSexButtons(gender);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setType runs first and may fill default modules. The saved modules value then overwrites
        // them.
        if (savedInstanceState != null) {
            setType(savedInstanceState.getInt("type", type));
            setModules(savedInstanceState.getInt("modules", modules));
        }

        // The cams filter is loaded here for type 2, so onCreateView's null check keeps it. Other
        // types fall back to the session's current filter unless setFilter supplied one.
        if(type == 2) {
            setFilter(Session.getCamsFilter(getContext().getApplicationContext()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.filter_fragment, container, false);

        if (filter == null)
            filter = Session.getCurrentFilter(getContext());
        
        ViewGroup content = (ViewGroup) rootView.findViewById(R.id.filter_content);

        // Local editing values start from whichever part of the filter this type writes back to in
        // applyFilter.
        if(type == 0) {
            minAge = filter.search.ageStart;
            maxAge = filter.search.ageEnd;
            gender = filter.search.gender;
            login = filter.search.login;
        } else {
            minAge = filter.ageStart;
            maxAge = filter.ageEnd;
            gender = filter.gender;
        }

        // gender
        if (hasModule(1)) {
            inflater.inflate(R.layout.gender_new_filter, content);
            rootView.findViewById(R.id.sexAllButton).setOnClickListener(this);
            rootView.findViewById(R.id.sexWomanButton).setOnClickListener(this);
            rootView.findViewById(R.id.sexManButton).setOnClickListener(this);

            ((TextView) rootView.findViewById(R.id.sexAllButton)).setText(TextFormatter.format(getString(R.string.gender_all)));
            ((TextView) rootView.findViewById(R.id.sexManButton)).setText(TextFormatter.format(getString(R.string.gender_male)));
            ((TextView) rootView.findViewById(R.id.sexWomanButton)).setText(TextFormatter.format(getString(R.string.gender_female)));

            updateSexButtons(gender);
        }
        // age range
        if (hasModule(2)) {
            inflater.inflate(R.layout.age_new_filter, content);
            setupAgeSeekBar((RangeSeekBarWidget) rootView.findViewById(R.id.rangeSeekBar));
        }
        // regions
        if (hasModule(4)) {
            inflater.inflate(R.layout.location_filter, content);
            final MultiSpinner multiSpinner = (MultiSpinner) rootView.findViewById(R.id.spinnerRegion);
            rootView.findViewById(R.id.spinnerTriangle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    multiSpinner.performClick();
                }
            });
            List<String> stringsList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.listRegions)));

            // When extra country names exist, the last resource entry is dropped and the names are
            // appended. For example, [A, B, C] with [X, Y] becomes [A, B, X, Y].
            if(filter.addCountriesNames.size() > 0) {
                stringsList.remove(stringsList.size() - 1);

                for(String str : filter.addCountriesNames) {
                    stringsList.add(str);
                }
            }

            List selectedList = filter.regionsNames;
            // One selected region shows its name, two show "Dwa regiony", and any other count,
            // including zero, shows "Trzy regiony".
            String label = selectedList.size() == 1 ? filter.regionsNames.get(0) : (((filter.regionsNames.size() == 2) ? "Dwa" : "Trzy") + " regiony");
            multiSpinner.setItems(stringsList, selectedList, label, list -> onRegionsChanged(list));

        }
        // location and login search
        if (hasModule(8)) {
            inflater.inflate(R.layout.location_new_filter, content);
            final LocationSearchTextView autocompleteTextView = (LocationSearchTextView) rootView.findViewById(R.id.location_search_box);
            autocompleteTextView.setAdapter(new LocationAdapter(getContext()));
            autocompleteTextView.setLoaderManager(getLoaderManager());
            autocompleteTextView.setLocationChangedListener((suggestion) -> onLocationChosen(autocompleteTextView, suggestion));


            LocationOptionSpinner locationOptionSpinner = (LocationOptionSpinner)rootView.findViewById(R.id.extendedSpinnerRegion);

            locationOptionSpinner.setFocusable(true);
            locationOptionSpinner.setFocusableInTouchMode(true);
            // Gaining focus performs a click on the spinner.
            locationOptionSpinner.setOnFocusChangeListener((v1, hasFocus) -> clickIfChecked (v1, hasFocus));
            locationOptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The distance is stored as the chosen item's position in the spinner's list.
                    filter.search.distance = position;
                    dirty = true;
                    notifyListener();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            autocompleteTextView.setOptionSpinner(locationOptionSpinner);
            autocompleteTextView.setLocation(filter.search);

            EditText loginSearchBox = (EditText)rootView.findViewById(R.id.login_search_box);
            loginSearchBox.setText(filter.search.login);
            loginSearchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Text shorter than 3 characters, including a cleared box, leaves the previous
                    // login unchanged. For example, typing "abc" sets login and typing "ab" does
                    // not.
                    if(s.toString().length() >= 3) {
                        login = s.toString();
                        dirty = true;
                        notifyListener();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        
        return rootView;
    }

    /**
     * Performs a click only when the view gains focus, not when it loses it.
     */
    private static void clickIfChecked(View v, boolean hasFocus) {
        if(hasFocus) {
            v.performClick();
        }
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FilterHost);
        // The XML type takes precedence. filterModules is read only when filterType is absent,
        // with -1 meaning the attribute is not set.
        int typeAttr = a.getInt(R.styleable.FilterHost_filterType, -1);

        if (typeAttr != -1) {
            setType(typeAttr);
        } else {
            int modulesAttr = a.getInt(R.styleable.FilterHost_filterModules, -1);

            if (modulesAttr != -1) {
                setModules(modulesAttr);
            }
        }

        // The TypedArray must be recycled after use.
        a.recycle();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only type and modules survive recreation. The filter itself is reloaded from Session in
        // onCreate or onCreateView.
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
        outState.putInt("modules", modules);
    }

}
