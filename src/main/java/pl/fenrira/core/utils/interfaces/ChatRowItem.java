/*
 * Contract for a chat list row: its header text, user and view type, plus inflating its view given
 * an optional convertView.
 */
package pl.fenrira.core.utils.interfaces;

import android.view.LayoutInflater;
import android.view.View;

import pl.fenrira.core.models.ChatUser;

public interface ChatRowItem {
    String getHeader();
    ChatUser getUser();
    int getViewType();
    View inflateView(LayoutInflater inflater, View convertView);
}
