package pl.fenrira.core.features.newphotos;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import pl.fenrira.core.features.SyncLocalBroadcastReceiver;
import pl.fenrira.core.models.PhotosLast;
import pl.fenrira.core.utils.BaseCursorLoader;
import pl.fenrira.core.utils.DatabaseHelper;

/**
 * Loader of the stored newest photos (photos_last), newest first. It starts the
 * NewPhotosSyncFeature sync with the same args (force); fresh rows arrive through the
 * NewPhotosGetRemote broadcasts.
 */
public class NewPhotosLoader extends BaseCursorLoader {
    private final Bundle args;

    public NewPhotosLoader(Context context, Bundle args) {
        super(context);
        this.args = args == null ? new Bundle() : args;
    }

    @Override
    protected Cursor loadCursor() {
        SyncLocalBroadcastReceiver.startSync(getContext(), NewPhotosSyncFeature.class.getName(), args);
        return PhotosLast.getCursor(DatabaseHelper.getHelper(getContext().getApplicationContext()));
    }
}
