package pl.fenrira.core.features.pw;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import pl.fenrira.core.features.SyncLocalBroadcastReceiver;
import pl.fenrira.core.models.PwTalk;
import pl.fenrira.core.utils.BaseCursorLoader;
import pl.fenrira.core.utils.DatabaseHelper;

/**
 * Loader of one talk's stored messages (args: userId, force, direction), oldest first. It starts
 * the PwGet sync with the same args; fresh rows arrive through the PW_GET_COMPLETE broadcast.
 */
public class PwTalkLoader extends BaseCursorLoader {
    private final Bundle args;

    public PwTalkLoader(Context context, Bundle args) {
        super(context);
        this.args = args == null ? new Bundle() : args;
    }

    @Override
    protected Cursor loadCursor() {
        int userId = args.getInt("userId");
        SyncLocalBroadcastReceiver.startSync(getContext(), PwGet.class.getName(), args);
        return PwTalk.getCursor(DatabaseHelper.getHelper(getContext().getApplicationContext()), userId);
    }
}
