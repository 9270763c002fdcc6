/*
 * Cursor loader for the online-user list. Each load first asks SyncLocalBroadcastReceiver to start
 * OnlineUserFetcher with this loader's arguments. It then returns a cursor over the OnlineUser
 * rows currently in the database, obtained through the application context's DatabaseHelper.
 */
package onlineusers;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import pl.fenrira.core.features.SyncLocalBroadcastReceiver;
import pl.fenrira.core.models.OnlineUser;
import pl.fenrira.core.utils.BaseCursorLoader;
import pl.fenrira.core.utils.DatabaseHelper;

public class OnlineUserCursorLoader extends BaseCursorLoader {

    private Bundle arguments;

    public OnlineUserCursorLoader(Context ctx, Bundle args) {
        super(ctx);
        arguments = args;
    }

    // Triggers a remote sync and returns the locally stored online users.
    @Override
    protected Cursor loadCursor() {
        Context context = getContext();
        SyncLocalBroadcastReceiver.startSync(context, OnlineUserFetcher.class.getName(), arguments);
        return OnlineUser.getCursor(DatabaseHelper.getHelper(context.getApplicationContext()));
    }

}
