/*
 * Shows a clickable panel that summarizes the current search criteria, and tapping it shows a
 * SearchFormFragment built from the last bound arguments. bindSearchArgs stores the bundle and
 * writes a summary of gender, distance, age range and the birthday flag into the panel's text. It
 * reads searchBtnPanel, so it must be called after onCreateView has run.
 */
package pl.renlabex.app.ui.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pl.renlabex.app.R;

public class SearchTopFragment extends Fragment {
    /**
     * Stays null until bindSearchArgs is called, so a tap before then passes null to newInstance.
     */
    private Bundle searchArgs;
    private View searchBtnPanel;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.search_top_fragment, container, false);

        searchBtnPanel = view.findViewById(R.id.searchBtnPanel);
        searchBtnPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    SearchFormFragment searchForm = SearchFormFragment.newInstance(searchArgs);
                    searchForm.show(getActivity().getSupportFragmentManager().beginTransaction(), "SearchFormFragment");
                }
            }
        });

        return view;
    }

    public void bindSearchArgs(Bundle newSearchArgs) {
        searchArgs = newSearchArgs;

        TextView searchTx = (TextView) searchBtnPanel.findViewById(R.id.searchTx);

        String searchLable = "";

        // A search by login shows no summary
        if (searchArgs.getString("login") != null && searchArgs.getString("login").length() > 0) {
            // Returning here skips setText, so the previously shown summary text stays.
            return;
        } else {
            if (searchArgs.getString("gender") != null && searchArgs.getString("gender").length() > 0) {
                // Any non-empty gender other than "m" is shown as female.
                searchLable += "m".equals(searchArgs.getString("gender")) ? getResources().getString(R.string.gender_male) : getResources().getString(R.string.gender_female);
            }
            if (searchLable.length() > 0) searchLable += ", ";
            // distance is an index into the searchDistances array; a missing key reads as 0 and
            // picks the first entry.
            searchLable += getResources().getStringArray(R.array.searchDistances)[searchArgs.getInt("distance")];
            // An age of 0 means no bound: ageStart 20 with ageEnd 0 appends "20 lat", while 20 and
            // 30 give "20 - 30 lat".
            if (searchArgs.getInt("ageStart") != 0 || searchArgs.getInt("ageEnd") != 0) searchLable += ", ";
            if (searchArgs.getInt("ageStart") != 0) {
                searchLable += searchArgs.getInt("ageStart");
            }
            if (searchArgs.getInt("ageEnd") != 0) {
                if (searchArgs.getInt("ageStart") != 0) searchLable += " - ";
                searchLable += searchArgs.getInt("ageEnd");
            }
            if (searchArgs.getInt("ageStart") != 0 || searchArgs.getInt("ageEnd") != 0) {
                searchLable += " lat";
            }
            if (searchArgs.getBoolean("hasBirthday")) {
                if (searchLable.length() > 0) searchLable += ", ";
                searchLable += getActivity().getString(R.string.search_birthday);
            }
        }

        searchTx.setText(searchLable);
    }
}
