/*
 * Keeps the talk partner's data in fields and redraws the header from them. setAvatar and
 * setOnlineTitle refresh at once, while setUser and setUserId only store. init makes this object
 * the send button's listener, and release detaches it and drops the adapter. A send posts
 * PwTalkSendMessageEvent on EventBus2 with the text in its extras; a delete removes the partner's
 * messages and contact row from the local database and then sends a local broadcast.
 */
package pl.fenrira.core.ui.helpers;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import pl.fenrira.core.R;
import pl.fenrira.core.adapters.PwTalkListAdapter;
import pl.fenrira.core.events.pw.PwTalkSendMessageEvent;
import pl.fenrira.core.loaders.ImageLoader;
import pl.fenrira.core.models.PwContacts;
import pl.fenrira.core.models.PwTalk;
import pl.fenrira.core.utils.DatabaseHelper;
import pl.fenrira.core.utils.EventBus2;

/**
 * The partner header (avatar, login, last-seen line, loading and new-message notes) and the send
 * panel of the private talk screen. As a click listener it sends the typed text or deletes the talk.
 */
public class TalkHeaderHelper implements View.OnClickListener {
    private final View view;
    private final int headerType;
    private int userId;
    private String login;
    private int photoId;
    private String gender;
    private String avatarUrl;
    private String onlineTitle;
    private PwTalkListAdapter adapter;

    public TalkHeaderHelper(View view, int headerType) {
        this.view = view;
        this.headerType = headerType;
    }

    /**
     * Stores only; call refreshView afterwards to show the new login and avatar.
     */
    public void setUser(int userId, String login, int photoId, String gender, String avatarUrl) {
        this.userId = userId;
        this.login = login;
        this.photoId = photoId;
        this.gender = gender;
        this.avatarUrl = avatarUrl;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setAvatar(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        refreshView();
    }

    /** The talk's message list shows the adapter's rows (its header and footer views added first). */
    public void setAdapter(PwTalkListAdapter adapter) {
        this.adapter = adapter;
        ((ListView) view.findViewById(R.id.messageList)).setAdapter(adapter);
    }

    public String getOnlineTitle() {
        return onlineTitle;
    }

    public void setOnlineTitle(String onlineTitle) {
        this.onlineTitle = onlineTitle;
        refreshView();
    }

    /** Header type 0 shows no partner header. */
    public void refreshView() {
        view.findViewById(R.id.talk_user_header).setVisibility(headerType == 0 ? View.GONE : View.VISIBLE);
        // The stored login wins; without one the adapter's user login is shown, and with neither
        // the name is empty.
        String name = login != null ? login : adapter != null ? adapter.getUser().login : null;
        ((TextView) view.findViewById(R.id.talk_user)).setText(name);
        TextView online = view.findViewById(R.id.talk_user_online);
        online.setText(onlineTitle);
        // A null or empty title hides the line instead of leaving a blank row.
        online.setVisibility(onlineTitle == null || onlineTitle.isEmpty() ? View.GONE : View.VISIBLE);
        // With no avatar URL, the image view keeps whatever it showed before.
        if (avatarUrl != null) {
            ImageLoader.getInstance().loadUrlWithMode(avatarUrl, (ImageView) view.findViewById(R.id.talk_avatar), 2);
        }
    }

    public void init() {
        view.findViewById(R.id.talk_send).setOnClickListener(this);
    }

    public void release() {
        view.findViewById(R.id.talk_send).setOnClickListener(null);
        // After release, refreshView can no longer fall back to the adapter's login.
        adapter = null;
    }

    /** Takes the partner's photo id from a message row; true while it is still unknown. */
    public boolean readContact(Cursor cursor) {
        int column = cursor.getColumnIndex(PwContacts.PHOTO_ID);
        // Rows are read until one gives a nonzero id, and later rows don't overwrite it. A cursor
        // without the column changes nothing.
        if (photoId == 0 && column >= 0) {
            photoId = cursor.getInt(column);
        }
        return photoId == 0;
    }

    public void showNewMessages(int count) {
        final TextView note = view.findViewById(R.id.talk_sys_message);
        // The count fills the string's format argument, for example 3 for three new messages.
        note.setText(view.getResources().getString(R.string.pw_new_messages, count));
        note.setVisibility(View.VISIBLE);
        // The note hides itself 3000 ms after being shown.
        note.postDelayed(() -> note.setVisibility(View.GONE), 3000);
    }

    public void setLoading(boolean loading) {
        view.findViewById(R.id.talk_sys).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void clearInput() {
        ((EditText) view.findViewById(R.id.talk_editor)).setText("");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.talk_send) {
            // The text is trimmed before sending. Empty text, or a partner not yet known (userId 0
            // or less), sends nothing. The editor isn't cleared here; clearInput does that
            // separately.
            String text = ((EditText) view.findViewById(R.id.talk_editor)).getText().toString().trim();
            if (text.isEmpty() || userId <= 0) {
                return;
            }
            PwTalkSendMessageEvent event = new PwTalkSendMessageEvent(userId, login, photoId, gender, null, 1);
            Bundle extras = new Bundle();
            extras.putString("message", text);
            event.setExtras(extras);
            EventBus2.getInstance().post(event);
        } else if (v.getId() == R.id.talk_ban_btn_delete && userId > 0) {
            // The messages are removed before the contact row, and the local broadcast, delivered
            // within this app process, announces the deletion after both are gone.
            DatabaseHelper db = DatabaseHelper.getHelper(v.getContext().getApplicationContext());
            PwTalk.removeMessages(db, userId);
            PwContacts.removeContact(db, userId);
            LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(new Intent("pl.renlabex.app.pw.DELETED_LOCAL"));
        }
    }
}
