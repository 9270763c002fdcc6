package pl.fenrira.core.features.votes;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import pl.fenrira.core.features.SyncLocalBroadcastReceiver;
import pl.fenrira.core.models.Votes;
import pl.fenrira.core.utils.BaseCursorLoader;
import pl.fenrira.core.utils.DatabaseHelper;

/**
 * Loader of the stored votes (votes_users), newest first. It starts the VotesFeature sync with the
 * same args (force, page); fresh rows arrive through the VotesGetRemote broadcast.
 */
public class VotesLoader extends BaseCursorLoader {
    private final Bundle args;

    public VotesLoader(Context context, Bundle args) {
        super(context);
        this.args = args == null ? new Bundle() : args;
    }

    @Override
    protected Cursor loadCursor() {
        SyncLocalBroadcastReceiver.startSync(getContext(), VotesFeature.class.getName(), args);
        return Votes.getCursor(DatabaseHelper.getHelper(getContext().getApplicationContext()));
    }
}
