/*
 * Maintains the list of users in the current chat room, shown through a ChatUserAdapter and
 * updated from event-bus events while the fragment is resumed. A friend-list event records friend
 * logins in the adapter and keeps those users; a room-join event rebuilds the list and marks
 * friends present in the room as favorites; enter, exit, leave and user-update events add, move or
 * remove single rows. After most changes the adapter filter is rerun with "1", and section headers
 * are dropped once no entry in visibleUsers is a friend. Tapping a row opens the profile menu for
 * that user, passing the room's region filter, the user's details and the current moderator flag.
 */
package pl.renlabex.app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.squareup.otto.Subscribe;

import chatevents.ChatModStatusEvent;
import pl.fenrira.core.events.chat.ChatRoomJoinEvent;
import pl.fenrira.core.events.chat.ChatUserEnterRoomEvent;
import pl.fenrira.core.events.chat.ChatUserExitRoomEvent;
import chatevents.ChatUserFriendsListEvent;
import chatevents.ChatUserLeaveListEvent;
import userevents.UserUpdateEvent;

import app.chat.ChatUserAdapter;
import chatrows.ChatUserItem;
import app.menu2.ChatTarget;
import app.menu2.ItemSpacing;
import app.menu2.MenuItem2;
import app.profile.menu.FragmentProfileMenuKt;
import app.profile.menu.ItemSelectedDispatcher;
import app.profile.menu.UserActionsProvider;

import pl.renlabex.app.R;
import pl.fenrira.core.models.ChatUser;
import pl.fenrira.core.ui.interfaces.FeatureFilter;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.interfaces.ChatRowItem;

public class ChatUserListFragment extends HiltFragmentBase implements AdapterView.OnItemClickListener, FeatureFilter {
    /**
     * Assigned from outside through ChatUserListFieldSetter and passed to the profile menu in
     * openUserProfile.
     */
    UserActionsProvider chatController;

    /**
     * Created in onCreate and nulled in onDestroy; accept() delegates to it.
     */
    private ProfilItemActions chatEventHandler;
    /**
     * roomUsers holds the users from the last friend-list event, and onChatRoomJoinEvent adds them
     * again through addFriendsFromList.
     */
    private List friendUsers = new ArrayList(), roomUsers = new ArrayList();
    /**
     * Handed to the ChatUserAdapter each time the view is created; containsFriend and
     * removeUserFromList scan it.
     */
    private List visibleUsers = new ArrayList();
    private ChatUserAdapter userAdapter;
    private ListView userListView;
    /**
     * isModerator is restored in onCreate and saved in onSaveInstanceState; profileRequested
     * becomes true on the first profile opening.
     */
    private boolean isModerator = false, profileRequested = false;

    private void removeUserFromList(ChatRowItem userItem) {
        // Null entries are skipped, and the loop stops after the first removal, so at most one
        // entry goes.
        for (int i = 0; i < visibleUsers.size(); i++) {
            if (visibleUsers.get(i) != null) {
                if (userItem.getUser().login.equals(visibleUsers.get(i))) {
                    visibleUsers.remove(i);
                    break;
                }
            }
        }
    }

    private void openUserProfile(ChatRowItem chatRowItem) {
        profileRequested = true;
        ChatUser user = chatRowItem.getUser();
        // The menu is attached to this fragment and immediately given a ChatUser2 target built
        // from the adapter's current region filter, the tapped user's id, login, avatar URL and
        // friend flag, and this user's moderator flag.
        FragmentProfileMenuKt.attachProfileMenuWithSelection(
                this,
                chatController,
                ItemSpacing.DefaultSpacing.INSTANCE,
                new ItemSelectedDispatcher(this)
        ).dispatch(new ChatTarget.ChatUser2(userAdapter.regionFilter, user.id, user.login, user.avUrl, user.isFriend, isModerator), null);
    }

    /**
     * Only users whose login is already in the adapter's friendLogins are added; every element of
     * the raw list must be a ChatUser or the cast fails.
     */
    public void addFriendsFromList(ArrayList list) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ChatUser user = (ChatUser) it.next();
            if (userAdapter.friendLogins.contains(user.login)) {
                ChatUserItem friendItem = new ChatUserItem(user);
                userAdapter.addItem(friendItem);
            }
        }
    }

    /**
     * Adds every element unfiltered, wrapping each ChatUser in a new ChatUserItem.
     */
    public void addUsersToList(ArrayList list) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            userAdapter.addItem(new ChatUserItem((ChatUser) it.next()));
        }
    }

    /**
     * Rows with no user are skipped; one friend anywhere in visibleUsers is enough for a true
     * result.
     */
    public boolean containsFriend() {
        for (ChatRowItem item : (List<ChatRowItem>) visibleUsers) {
            if (item.getUser() != null && item.getUser().isFriend)
                return true;
        }
        return false;
    }

    @Override
    public boolean accept(MenuItem2 item) {
        // Any exception, including one from a handler already nulled by onDestroy, turns into
        // false, so the item is rejected instead of crashing the menu.
        try {
            return chatEventHandler.accept(item);
        } catch (Exception e) {
            return false;
        }
    }

    @Subscribe
    public void onChatAddRemoveFriend(UserUpdateEvent event) {
        // An event with no user is ignored.
        if (event.getUser() == null) {
        } else if (event.getUser().isFriend) {
            // A user who is now a friend is removed and then added back both as a favorite and as
            // an ordinary item, and the filter rerun places the row again.
            userAdapter.removeItem(new ChatUserItem(event.getUser()));
            userAdapter.addFavorite(new ChatUserItem(event.getUser()));
            userAdapter.addItem(new ChatUserItem(event.getUser()));
            userAdapter.getFilter().filter("1");
        } else {
            // A user who is no longer a friend loses the row; if their login was a favorite or a
            // friend, they are also taken off those lists and added back as a plain item.
            userAdapter.removeItem(new ChatUserItem(event.getUser()));
            if (userAdapter.favoriteLogins.contains(event.getUser().login) || userAdapter.friendLogins.contains(event.getUser().login)) {
                userAdapter.removeFromLists(new ChatUserItem(event.getUser()));
                userAdapter.addItem(new ChatUserItem(event.getUser()));
            }
            removeUserFromList(new ChatUserItem(event.getUser()));
            // Once no friend remains visible, the section headers are removed.
            if (!containsFriend())
                userAdapter.removeHeaders();
        }
    }

    @Subscribe
    public void onChatIsCurrentUserModEvent(ChatModStatusEvent event) {
        this.isModerator = event.isModerator();
    }

    @Subscribe
    public void onChatRoomFriendJoinEvent(ChatUserFriendsListEvent event) {
        // Each friend-list event replaces the previous friend state completely: friendUsers,
        // roomUsers and the adapter's friendLogins are emptied before friendLogins and roomUsers
        // are refilled from the event.
        friendUsers.clear();
        roomUsers.clear();
        userAdapter.friendLogins.clear();
        Iterator it = ((ArrayList) event.getUsers()).iterator();
        while (it.hasNext()) {
            ChatUser user = (ChatUser) it.next();
            userAdapter.friendLogins.add(user.login);
            roomUsers.add(user);
        }

        // Every friend from the event then gets a row, and the filter rerun orders the rows.
        addUsersToList((ArrayList) event.getUsers());
        userAdapter.notifyDataSetChanged();
        userAdapter.getFilter().filter("1");
    }

    @Subscribe
    public void onChatRoomFriendLeaveEvent(ChatUserLeaveListEvent event) {
        Iterator it = ((ArrayList) event.getUsers()).iterator();
        while (true) {
            if (it.hasNext()) {
                ChatUser user = (ChatUser) it.next();
                userAdapter.removeItem(new ChatUserItem(user));
                userAdapter.removeFromLists(new ChatUserItem(user));
                if (!containsFriend())
                    userAdapter.removeHeaders();
            } else {
                return;
            }
        }
    }

    @Subscribe
    public void onChatRoomJoinEvent(ChatRoomJoinEvent event) {
        // Joining a room drops favorites and all rows, but keeps friendLogins from the last
        // friend-list event so friends can be recognised again.
        userAdapter.favoriteLogins.clear();
        userAdapter.clear();
        userAdapter.notifyDataSetChanged();
        if (roomUsers != null) {
            Iterator it = ((ArrayList) event.getUsers()).iterator();
            // Room members whose login is a known friend become favorites.
            while (it.hasNext()) {
                ChatUser user = (ChatUser) it.next();
                if (userAdapter.friendLogins.contains(user.login))
                    userAdapter.addFavorite(new ChatUserItem(user));
            }
        }

        // The room name becomes the region filter that openUserProfile later puts into the profile
        // target.
        userAdapter.setRegionFilter(event.getRoomName());
        // Friends remembered from the friend-list event are added first, then every user of the
        // joined room.
        addFriendsFromList((ArrayList) roomUsers);
        addUsersToList(event.getUsers());
        userAdapter.getFilter().filter("1");
    }

    @Subscribe
    public void onChatUserEnterRoomEvent(ChatUserEnterRoomEvent event) {
        if (event.getUser() != null) {
            userAdapter.addItem(new ChatUserItem(event.getUser()));
            // isFavorite keeps a friend who re-enters from being added as a favorite a second
            // time.
            if (userAdapter.friendLogins.contains(event.getUser().login) && !userAdapter.isFavorite(event.getUser()))
                userAdapter.addFavorite(new ChatUserItem(event.getUser()));
            userAdapter.getFilter().filter("1");
        }
    }

    @Subscribe
    public void onChatUserExitRoomEvent(ChatUserExitRoomEvent event) {
        // Unlike the enter handler there is no null check, so this event must always carry a user.
        if (userAdapter.friendLogins.contains(event.getUser().login))
            userAdapter.removeFromLists(new ChatUserItem(event.getUser()));
        userAdapter.notifyDataSetChanged();
        userAdapter.removeItem(new ChatUserItem(event.getUser()));
        if (!containsFriend())
            userAdapter.removeHeaders();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new handler is created for each fragment instance; onDestroy releases it.
        chatEventHandler = new ProfilItemActions(this);
        // The key matches the one written in onSaveInstanceState.
        if (savedInstanceState != null)
            isModerator = savedInstanceState.getBoolean("userIsModerator");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentLayout = inflater.inflate(R.layout.chat_userlist_fragment, container, false);

        // A new adapter is built over the same visibleUsers list on every view creation.
        userAdapter = new ChatUserAdapter(requireContext(), visibleUsers);
        userListView = (ListView) fragmentLayout.findViewById(R.id.chatUserList);
        userListView.setAdapter(userAdapter);
        userListView.setOnItemClickListener(this);
        return fragmentLayout;
    }

    @Override
    public void onDestroy() {
        // Detaching the adapter and the click listener keeps the list view from referencing this
        // fragment after destruction.
        if (userListView != null) {
            userListView.setAdapter(null);
            userListView.setOnItemClickListener(null);
            userListView = null;
        }
        super.onDestroy();
        chatEventHandler = null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // Clicks on a missing adapter or an empty position are ignored; other items must be
        // ChatRowItem instances for the cast.
        if (adapter != null && adapter.getItemAtPosition(position) != null) {
            ChatRowItem tappedItem = (ChatRowItem) adapter.getItemAtPosition(position);
            if (tappedItem.getUser() != null && profileRequested) {
                openUserProfile(tappedItem);
            } else {
                openUserProfile(tappedItem);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with register in onResume, so the event handlers only run while the fragment is
        // resumed.
        EventBus2.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus2.getInstance().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The moderator flag survives recreation; the user list itself is rebuilt from later
        // events.
        outState.putBoolean("userIsModerator", isModerator);
    }

}
