/*
 * Loads the profile backgrounds and keeps the last result: deliverResult stores each result but
 * passes it on only while the loader is started, and onStartLoading shows the stored list or
 * starts a new load.
 */
package pl.fenrira.core.sync;

import android.content.Context;

import java.io.IOException;

import pl.fenrira.core.models.BackgroundsList;
import pl.fenrira.core.utils.ApiClient2;

/**
 * Loader of the profile backgrounds offered to the user; null when the request fails.
 */
public class BackgroundsLoader extends androidx.loader.content.AsyncTaskLoader<BackgroundsList> {
    private BackgroundsList backgrounds;

    public BackgroundsLoader(Context context) {
        super(context);
    }

    @Override
    public BackgroundsList loadInBackground() {
        try {
            return ApiClient2.getInstance().getApi().getBackgrounds().execute().body();
        } catch (IOException e) {
            // A network failure yields null, and since onStartLoading reloads whenever nothing is
            // stored, a failed load is tried again on the next start.
            return null;
        }
    }

    @Override
    public void deliverResult(BackgroundsList data) {
        backgrounds = data;
        if (isStarted()) super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        if (backgrounds != null) deliverResult(backgrounds);
        else forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
