package results;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.CursorRecyclerAdapter;

import pl.fenrira.core.loaders.ImageLoader;
import pl.fenrira.core.models.SearchUser;
import pl.renlabex.app.R;

/**
 * Search results from the search table as photo tiles in a grid of the given column count; each
 * tile's avatar carries the user's id and login as tags for the click listener.
 */
public class SearchResultsAdapter extends CursorRecyclerAdapter {

    private final View.OnClickListener clickListener;
    private final int columns;

    static class ResultHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final TextView loginView;
        final TextView cityView;

        ResultHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.userAvatar);
            loginView = itemView.findViewById(R.id.userLogin);
            cityView = itemView.findViewById(R.id.userLine2);
        }
    }

    public SearchResultsAdapter(Context context, int columns, View.OnClickListener clickListener) {
        super(context, null);
        this.columns = columns;
        this.clickListener = clickListener;
    }

    /** The rows shown, so an opened profile can page through the other results. */
    public Cursor getItems() {
        return getCursor();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_item, parent, false);
        view.setOnClickListener(clickListener);
        return new ResultHolder(view);
    }

    @Override
    public void bindCursorItem(RecyclerView.ViewHolder holder, Cursor cursor) {
        ResultHolder h = (ResultHolder) holder;
        int id = cursor.getInt(cursor.getColumnIndexOrThrow(SearchUser.ID));
        String login = cursor.getString(cursor.getColumnIndexOrThrow(SearchUser.LOGIN));
        int age = cursor.getInt(cursor.getColumnIndexOrThrow(SearchUser.AGE));
        String city = cursor.getString(cursor.getColumnIndexOrThrow(SearchUser.CITY));
        int width = cursor.getInt(cursor.getColumnIndexOrThrow(SearchUser.WIDTH));
        int height = cursor.getInt(cursor.getColumnIndexOrThrow(SearchUser.HEIGHT));

        // Tags are rewritten on every bind, since a recycled tile keeps the previous row's tags.
        h.avatarView.setTag(R.id.TAG_ID, id);
        h.avatarView.setTag(R.id.TAG_LOGIN, login);
        // The tile keeps the photo's aspect ratio at 1/columns of the list width.
        int tileWidth = h.itemView.getResources().getDisplayMetrics().widthPixels / columns;
        h.avatarView.getLayoutParams().height = width > 0 && height > 0 ? tileWidth * height / width : tileWidth;
        ImageLoader.getInstance().loadUrl(cursor.getString(cursor.getColumnIndexOrThrow(SearchUser.URL)), h.avatarView);
        h.loginView.setText(age > 0 ? login + ", " + age : login);
        h.cityView.setText(city != null ? city : "");
    }
}
