/*
 * Shows the chat conversation in a ListView backed by a ChatAdapter that is filled only from
 * event-bus events. The fragment subscribes while it is resumed: a connect-success event empties
 * the list, a message-list event appends a batch, and a public-message event appends one message.
 * Tapping a user inside a message posts a ProfileOpenEvent with that user's id and login. On each
 * resume the adapter is rebuilt if the chatSimpleView preference no longer matches it, and view
 * teardown detaches and clears the adapter.
 */
package pl.renlabex.app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;

import app.media.ChatAdapter;

import com.squareup.otto.Subscribe;

import chatevents.ChatConnectSuccessEvent;
import chatevents.ChatMessagesEvent;
import chatevents.ChatPublicMessageEvent;

import pl.renlabex.app.R;
import pl.fenrira.core.events.profil.ProfileOpenEvent;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.interfaces.ActivityUtils;

public class ChatTalkFragment extends Fragment {
    /**
     * One listener instance is handed to every adapter this fragment builds, so a rebuilt adapter
     * keeps the same click behaviour.
     */
    private final ActivityUtils chatMessageListener = new ActivityUtils() {
        @Override
        public void onUserClicked(int id, String login) {
            EventBus2.getInstance().post(new ProfileOpenEvent(id, login));
        }
    };

    private ListView chatListView;
    private ChatAdapter chatAdapter;

    /**
     * A null adapter is tolerated, which covers the time before onCreateView and after
     * onDestroyView.
     */
    private void clearAdapter() {
        ChatAdapter adapter = chatAdapter;
        if (adapter != null) adapter.clear();
    }

    @Subscribe
    public void onChatConnectSuccessEvent(ChatConnectSuccessEvent event) {
        clearAdapter();
    }

    @Subscribe
    public void onChatMessagesListProvideEvent(ChatMessagesEvent event) {
        // This handler has no null check, so it needs the view to exist whenever it is registered
        // and such an event arrives.
        chatAdapter.addAll(event.getMessages());
    }

    @Subscribe
    public void onChatPublicMessage(ChatPublicMessageEvent event) {
        ChatAdapter adapter = chatAdapter;
        if (adapter != null) {
            adapter.addMessage(event.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = (ViewGroup) inflater.inflate(R.layout.chat_talk_fragment, container, false);
        // The adapter starts with an empty list; messages only arrive later through the subscribed
        // events.
        chatAdapter = new ChatAdapter(getActivity(), R.layout.pw_item, new ArrayList(0), chatMessageListener);

        chatListView = (ListView) view.findViewById(R.id.chatMessages);
        chatListView.setAdapter(chatAdapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (chatListView != null) {
            // The adapter is detached from the list view before both references are dropped, so
            // the destroyed view holds no adapter and the fragment holds no view.
            chatListView.setAdapter(null);
            chatListView = null;
        }

        if (chatAdapter != null)
            chatAdapter.clear();
        chatAdapter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so the @Subscribe handlers only run while the
        // fragment is resumed.
        EventBus2.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus2.getInstance().register(this);

        // The view must exist and the fragment must be attached before the preference can be read
        // and the list touched.
        if (chatListView != null && chatAdapter != null && getActivity() != null) {
            boolean simpleView = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("chatSimpleView", false);
            // When the stored setting and isSimpleView() disagree, a fresh empty adapter replaces
            // the old one, so messages already shown are not carried over.
            if (simpleView != chatAdapter.isSimpleView()) {
                chatAdapter = new ChatAdapter(getActivity(), R.layout.pw_item, new ArrayList(0), chatMessageListener);
                chatListView.setAdapter(chatAdapter);
            }
        }
    }
}
