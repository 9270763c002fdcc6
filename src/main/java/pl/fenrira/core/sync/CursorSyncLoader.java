package pl.fenrira.core.sync;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import pl.fenrira.core.features.SyncLocalBroadcastReceiver;
import pl.fenrira.core.models.PwContacts;
import pl.fenrira.core.utils.BaseCursorLoader;
import pl.fenrira.core.utils.DatabaseHelper;

/**
 * Loader of the private-message contacts: starts the conversation sync for the given page and
 * returns the locally stored contacts, newest first. Fresh rows arrive through the sync broadcast.
 */
public class CursorSyncLoader extends BaseCursorLoader {
    static final String PW_GET = "pl.fenrira.core.features.pw.PwGet";

    private final int page;
    private final boolean force;

    public CursorSyncLoader(Context context) {
        this(context, 1, false);
    }

    public CursorSyncLoader(Context context, int page, boolean force) {
        super(context);
        this.page = page;
        this.force = force;
    }

    /** Starts the sync only, for callers that need no cursor. */
    public void load() {
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        bundle.putBoolean("force", force);
        SyncLocalBroadcastReceiver.startSync(getContext(), PW_GET, bundle);
    }

    @Override
    protected Cursor loadCursor() {
        load();
        return PwContacts.getCursor(DatabaseHelper.getHelper(getContext().getApplicationContext()));
    }
}
