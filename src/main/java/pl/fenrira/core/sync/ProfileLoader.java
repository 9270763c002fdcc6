/*
 * Fetches a user's profile off the main thread and caches the merged result in profile, so a
 * restarted loader hands it back at once. onStartLoading delivers that cache and runs
 * loadInBackground only when there is none or the content changed; onStopLoading cancels a running
 * load and onReset also clears the cache.
 */
package pl.fenrira.core.sync;

import android.content.Context;
import androidx.loader.content.AsyncTaskLoader;

import java.io.IOException;

import pl.fenrira.core.models.DynamicProfilData;
import pl.fenrira.core.models.StaticProfilData;
import pl.fenrira.core.utils.ApiClient2;
import pl.fenrira.core.utils.interfaces.LegacyApiService;

/**
 * Loads a profile by login: the dynamic part first, then the static part for the timestamp the
 * dynamic part names, merged into one StaticProfilData. Null when either request fails.
 */
public class ProfileLoader extends AsyncTaskLoader<StaticProfilData> {

    private final String login;
    private StaticProfilData profile;

    public ProfileLoader(Context context, String login) {
        super(context);
        this.login = login;
    }

    public ProfileLoader(Context context, StaticProfilData profile) {
        // A null profile gives a null login, and loadInBackground then returns null without any
        // request.
        this(context, profile != null ? profile.getLogin() : null);
    }

    @Override
    public StaticProfilData loadInBackground() {
        if (login == null) {
            return null;
        }
        LegacyApiService api = ApiClient2.getInstance().getApi();
        try {
            // Both requests run synchronously on the loader's worker thread; the second needs the
            // timestamp the first one returns.
            DynamicProfilData dynamic = api.getDynamicProfile(login).execute().body();
            if (dynamic == null) {
                return null;
            }
            StaticProfilData loaded = api.getStaticProfile(login, dynamic.getTimestamp()).execute().body();
            if (loaded != null) {
                loaded.cloneDynamic(dynamic);
            }
            // A missing static body stores null here and drops the cache; a missing dynamic body
            // or an IOException returns early and leaves the earlier cache in place.
            profile = loaded;
        } catch (IOException e) {
            return null;
        }
        return profile;
    }

    @Override
    protected void onStartLoading() {
        if (profile != null) {
            deliverResult(profile);
        }
        if (takeContentChanged() || profile == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        cancelLoad();
        profile = null;
    }
}
