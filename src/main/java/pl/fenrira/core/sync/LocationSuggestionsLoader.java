/*
 * Loads location suggestions for one query through a blocking API call limited to country,
 * voivodeship and city results. It keeps the last result, so a restart can redeliver it when its
 * search string matches the query ignoring case.
 */
package pl.fenrira.core.sync;

import android.content.Context;

import java.io.IOException;

import pl.fenrira.core.models.LocationSuggestions;
import pl.fenrira.core.utils.ApiClient2;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Loader, that loads user's locations suggestions
 */
public class LocationSuggestionsLoader extends androidx.loader.content.AsyncTaskLoader<LocationSuggestions> {

    private String query;
    private LocationSuggestions suggestions;

    public LocationSuggestionsLoader(Context context, String query) {
        super(context);
        this.query = query;
    }

    @Override
    public LocationSuggestions loadInBackground() {
        // Queries under three characters make no request and return whatever result is already
        // held, or null if none.
        if (query.length() >= 3) {
            Call<LocationSuggestions> call = ApiClient2.getInstance().getApi().getLocationSuggestions(query, "country,voivodeship,city");
            try {
                Response<LocationSuggestions> response = call.execute();
                suggestions = response.body();
            } catch (IOException e) {
            }
        }
        return suggestions;
    }

    @Override
    protected void onReset() {
        super.onReset();
        cancelLoad();
        suggestions = null;
    }

    @Override
    protected void onStartLoading() {
        // Delivers null when nothing matching is cached, so observers see no stale results while
        // the reload runs.
        if (query.length() >= 3 && suggestions != null && query.equalsIgnoreCase(suggestions.getSearchString())) {
            deliverResult(suggestions);
        } else {
            deliverResult(null);
        }
        if (takeContentChanged() || suggestions == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
