/*
 * Binds one cursor row per vote tile into a reused avatar row layout and reports clicks with the
 * row's current adapter position. The adapter starts without a cursor, and bindCursorItem reads
 * the row at the cursor's current position. The click hands over the row's itemView, which is
 * where bind puts the voter's tags, so the listener finds the voter's data on the view it
 * receives.
 */
package pl.fenrira.core.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.CursorRecyclerAdapter;
import app.resources.LayoutIds;
import app.resources.PluralRes;
import pl.fenrira.core.R;
import pl.fenrira.core.loaders.ImageLoader;
import pl.fenrira.core.models.Votes;
import pl.fenrira.core.utils.RelativeDateFormatter;

/**
 * The votes list's tiles (VotesFragment), one a row of votes_users: the voter's avatar, login, how
 * many votes and when the last came. A click hands the tile, tagged with the voter's id, login and
 * avatar URL, to the listener.
 */
public class VotesAdapter extends CursorRecyclerAdapter {

    public interface OnItemClickListener {
        void onItemClick(View item, int position);
    }

    private final Context context;
    private final OnItemClickListener listener;

    /**
     * The listener may be null; clicks are then dropped.
     */
    public VotesAdapter(Context context, OnItemClickListener listener) {
        super(context, null);
        this.context = context;
        this.listener = listener;
    }

    static class VoteHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView login;
        final TextView count;
        final TextView date;

        VoteHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.userAvatar);
            login = itemView.findViewById(R.id.userLogin);
            count = itemView.findViewById(R.id.userLine1);
            date = itemView.findViewById(R.id.userLine2);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.avatar_viewer_item, parent, false);
        final VoteHolder holder = new VoteHolder(view);
        // The position is read at click time rather than captured here, since the holder is reused
        // for other rows. NO_POSITION, as for a row being removed, drops the click.
        view.setOnClickListener(v -> {
            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void bindCursorItem(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        VoteHolder holder = (VoteHolder) viewHolder;
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks a column, so
        // the query must select every column read here.
        String login = cursor.getString(cursor.getColumnIndexOrThrow(Votes.LOGIN));
        String url = cursor.getString(cursor.getColumnIndexOrThrow(Votes.AVATAR_URL));
        int count = cursor.getInt(cursor.getColumnIndexOrThrow(Votes.OK_COUNT));
        // Recycled tiles keep the previous row's tags, so all three are set on every bind.
        holder.itemView.setTag(R.id.TAG_USER_ID, cursor.getInt(cursor.getColumnIndexOrThrow(Votes.USER_ID)));
        holder.itemView.setTag(R.id.TAG_LOGIN, login);
        holder.itemView.setTag(R.id.TAG_URL, url);

        holder.login.setText(login);
        // The count both picks the locale's plural form and fills its placeholder, so 5 votes
        // selects the form for 5 and formats the number 5 into it.
        holder.count.setText(context.getResources().getQuantityString(PluralRes.votes_placeholder_votes, count, count));
        holder.date.setText(RelativeDateFormatter.INSTANCE.format4(context,
                cursor.getLong(cursor.getColumnIndexOrThrow(Votes.DATETIME)), "d MMMM"));
        ImageLoader.getInstance().loadUrl(url, holder.avatar);
    }
}
