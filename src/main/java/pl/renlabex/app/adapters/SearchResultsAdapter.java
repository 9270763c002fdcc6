package pl.renlabex.app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pl.fenrira.core.loaders.ImageLoader;
import pl.fenrira.core.models.SearchUser;
import pl.renlabex.app.R;

/**
 * Search results from the search table as photo tiles of SearchResultsFragment's GridView; each
 * tile carries the user's id and login as tags for the grid's item click.
 */
public class SearchResultsAdapter extends CursorAdapter {

    public SearchResultsAdapter(Context context) {
        super(context, null, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.search_result_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String login = cursor.getString(cursor.getColumnIndexOrThrow(SearchUser.LOGIN));
        int age = cursor.getInt(cursor.getColumnIndexOrThrow(SearchUser.AGE));
        String city = cursor.getString(cursor.getColumnIndexOrThrow(SearchUser.CITY));
        // Rewritten on every bind, since a recycled tile keeps the previous row's tags.
        view.setTag(R.id.TAG_ID, cursor.getInt(cursor.getColumnIndexOrThrow(SearchUser.ID)));
        view.setTag(R.id.TAG_LOGIN, login);
        ImageLoader.getInstance().loadUrl(cursor.getString(cursor.getColumnIndexOrThrow(SearchUser.URL)),
                (ImageView) view.findViewById(R.id.userAvatar));
        ((TextView) view.findViewById(R.id.userLogin)).setText(age > 0 ? login + ", " + age : login);
        ((TextView) view.findViewById(R.id.userLine2)).setText(city != null ? city : "");
    }
}
