package chatrows;

import android.view.LayoutInflater;
import android.view.View;

import app.chat.ChatUserAdapter;
import pl.fenrira.core.models.ChatUser;
import pl.fenrira.core.utils.interfaces.ChatRowItem;

/**
 * A user row of the chat room's user list; the adapter inflates its layout and fills it.
 */
public class ChatUserItem implements ChatRowItem {
    private final ChatUser user;

    public ChatUserItem(ChatUser user) {
        this.user = user;
    }

    @Override
    public String getHeader() {
        return null;
    }

    @Override
    public ChatUser getUser() {
        return user;
    }

    @Override
    public int getViewType() {
        return ChatUserAdapter.ViewType.LIST_ITEM.ordinal();
    }

    @Override
    public View inflateView(LayoutInflater inflater, View convertView) {
        return convertView;
    }
}
