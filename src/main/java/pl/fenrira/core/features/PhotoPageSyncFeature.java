package pl.fenrira.core.features;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import app.retry.RetryTask;

/**
 * The photo grids' sync (NewPhotosSyncFeature, RankSyncFeature): fetches the first page of
 * PAGE_SIZE photos, stores them as rows in the grid's table, which it replaces, then tells the
 * list through the action's _COMPLETE, or its _ERROR.
 */
public abstract class PhotoPageSyncFeature<P, R> extends RetryTask {

    protected static final int PAGE_SIZE = 100;

    private final String action;

    protected PhotoPageSyncFeature(String action) {
        this.action = action;
    }

    /** The page's photos (an empty list when the answer has none), or null when the call failed. */
    protected abstract List<P> fetchPage(Context context) throws Exception;

    protected abstract R toRow(P photo);

    /** Replaces the table's rows; false when nothing was stored. */
    protected abstract boolean store(Context context, List<R> rows);

    @Override
    public void execute(Bundle data) {
        Context context = getContext();
        Intent result;
        try {
            List<P> photos = fetchPage(context);
            if (photos == null) {
                if (retry(data)) return;
                throw new IllegalStateException(action + " failed");
            }
            List<R> rows = new ArrayList<>();
            for (P photo : photos) {
                rows.add(toRow(photo));
            }
            // The tables' addPhotos answer false for an empty list too; only a failed insert is an error.
            if (!store(context, rows) && !rows.isEmpty()) {
                throw new IllegalStateException(action + " not stored");
            }
            result = new Intent("pl.renlabex.app." + action + "_COMPLETE");
        } catch (Exception e) {
            result = new Intent("pl.renlabex.app." + action + "_ERROR");
        }
        // Released before the broadcast, so the reload it starts may sync again when forced.
        SyncLocalBroadcastReceiver.clearRunningLock(getClass().getName());
        LocalBroadcastManager.getInstance(context).sendBroadcast(result);
    }
}
