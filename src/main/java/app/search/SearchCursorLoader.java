/*
 * Supplies a cursor over the locally stored search users, first asking SyncLocalBroadcastReceiver
 * to start a SearchSyncTask with the given extras when extras were supplied.
 */
package app.search;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import pl.fenrira.core.features.SyncLocalBroadcastReceiver;
import pl.fenrira.core.models.SearchUser;
import pl.fenrira.core.utils.BaseCursorLoader;
import pl.fenrira.core.utils.DatabaseHelper;

public class SearchCursorLoader extends BaseCursorLoader
{
	private Bundle extras;

	public SearchCursorLoader(Context context, Bundle extras)
	{
		super(context);
		this.extras = extras;
	}

	@Override
	protected Cursor loadCursor()
	{
		Cursor cursor;

		// With null extras no sync is requested, and the cursor simply reflects what the database
		// already holds.
		if (extras != null)
		{
			SyncLocalBroadcastReceiver.startSync(this.getContext(), SearchSyncTask.class.getName(), extras);
		}

		DatabaseHelper helper = DatabaseHelper.getHelper(getContext());
		cursor = SearchUser.getCursor(helper);

		return cursor;
	}
}
