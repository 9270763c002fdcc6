package pl.fenrira.core.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pl.fenrira.core.R;
import pl.fenrira.core.loaders.ImageLoader;
import pl.fenrira.core.models.PwTalk;
import pl.fenrira.core.models.User;

/**
 * Rows of one private talk from the message table cursor: the partner's messages (direction 1)
 * with the partner's avatar, the user's own with their sending state.
 */
public class PwTalkListAdapter extends CursorAdapter {

    /** The talk screen hosting the list. */
    public interface TalkListener {
        void refreshFooter();

        int getUserId();
    }

    private final User user;
    private TalkListener talkListener;

    public PwTalkListAdapter(Context context, Cursor cursor, User user) {
        super(context, cursor, 0);
        this.user = user == null ? new User() : user;
    }

    public void setTalkListener(TalkListener talkListener) {
        this.talkListener = talkListener;
    }

    /** The talk partner. */
    public User getUser() {
        return user;
    }

    /** Swaps the cursor without closing the old one; the loader owns it. An empty talk asks for the footer when asked to. */
    public void setCursor(Cursor cursor, boolean refreshFooter) {
        swapCursor(cursor);
        if (refreshFooter && talkListener != null && (cursor == null || cursor.getCount() == 0)) {
            talkListener.refreshFooter();
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Cursor cursor = (Cursor) getItem(position);
        return cursor != null && cursor.getInt(cursor.getColumnIndex(PwTalk.DIRECTION)) == 1 ? 0 : 1;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        boolean in = cursor.getInt(cursor.getColumnIndex(PwTalk.DIRECTION)) == 1;
        return LayoutInflater.from(context).inflate(in ? R.layout.pw_talk_item_in : R.layout.pw_talk_item_out, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int type = cursor.getInt(cursor.getColumnIndex(PwTalk.TYPE));
        String body = cursor.getString(cursor.getColumnIndex(PwTalk.BODY));
        TextView bodyView = view.findViewById(R.id.txBody);
        ImageView imageView = view.findViewById(R.id.txImageView);
        // Photos (4) and maps (5) show the picture; other kinds show the text.
        boolean picture = (type == 4 || type == 5) && body != null;
        bodyView.setVisibility(picture ? View.GONE : View.VISIBLE);
        imageView.setVisibility(picture ? View.VISIBLE : View.GONE);
        if (picture) {
            ImageLoader.getInstance().loadUrl(body, imageView);
        } else {
            bodyView.setText(body == null ? "" : Html.fromHtml(body));
        }
        ImageView avatar = view.findViewById(R.id.ivAvatar);
        if (avatar != null && user.avatarUrl != null) {
            ImageLoader.getInstance().loadUrlWithMode(user.avatarUrl, avatar, 2);
        }
        TextView status = view.findViewById(R.id.txStatus);
        if (status != null) {
            // The user's own text (direction 2) says unread until the partner's receipt; a read one
            // shows its time.
            int state = cursor.getInt(cursor.getColumnIndex(PwTalk.STATUS));
            status.setText(state == PwTalk.STATUS_TYPE.SENDING ? context.getString(R.string.sending)
                    : state == PwTalk.STATUS_TYPE.ERROR ? context.getString(R.string.error_sending)
                    : state == PwTalk.STATUS_TYPE.UNREAD && cursor.getInt(cursor.getColumnIndex(PwTalk.DIRECTION)) == 2 ? context.getString(R.string.unread)
                    : PwTalk.timestampToString(context, cursor.getInt(cursor.getColumnIndex(PwTalk.ID)), false));
        }
    }
}
