/*
 * A header row of the chat user list, holding only its text; it has no user and reports the header
 * view type.
 */
package chatlist;

import android.view.LayoutInflater;
import android.view.View;

import app.chat.ChatUserAdapter;
import pl.fenrira.core.models.ChatUser;
import pl.fenrira.core.utils.interfaces.ChatRowItem;

/**
 * A section header row of the chat room's user list (friends and favourites, strangers).
 */
public class SeparatorItem implements ChatRowItem {
    private final String header;

    public SeparatorItem(String header) {
        this.header = header;
    }

    @Override
    public String getHeader() {
        return header;
    }

    @Override
    public ChatUser getUser() {
        return null;
    }

    @Override
    public int getViewType() {
        // The view type is the enum's ordinal, so reordering ViewType changes it.
        return ChatUserAdapter.ViewType.HEADER_ITEM.ordinal();
    }

    @Override
    public View inflateView(LayoutInflater inflater, View convertView) {
        // Inflates nothing; returns the given view.
        return convertView;
    }
}
