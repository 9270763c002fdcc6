package pl.fenrira.core.features.rank;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import pl.fenrira.core.features.SyncLocalBroadcastReceiver;
import pl.fenrira.core.models.PhotosRanked;
import pl.fenrira.core.utils.BaseCursorLoader;
import pl.fenrira.core.utils.DatabaseHelper;

/**
 * Loader of the stored photo ranking (photos_ranked), in the ranking's order. It starts the
 * RankSyncFeature sync with the same args (force); fresh rows arrive through the RankGetRemote
 * broadcasts.
 */
public class RankLoader extends BaseCursorLoader {
    private final Bundle args;

    public RankLoader(Context context, Bundle args) {
        super(context);
        this.args = args == null ? new Bundle() : args;
    }

    @Override
    protected Cursor loadCursor() {
        SyncLocalBroadcastReceiver.startSync(getContext(), RankSyncFeature.class.getName(), args);
        return PhotosRanked.getCursor(DatabaseHelper.getHelper(getContext().getApplicationContext()));
    }
}
