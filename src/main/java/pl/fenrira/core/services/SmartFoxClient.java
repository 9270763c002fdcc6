/*
 * Android service that holds one SmartFoxServer chat connection and bridges it to the app's event
 * bus. Server events arrive through dispatch, which routes them by type to handlers; these update
 * the in-memory messages, friends and rooms and post matching chat events. Bans and outgoing
 * public messages come back in through bus subscriptions. The connection is opened only by
 * onChatAuthTokenEvent, and the static connected and reconnecting flags decide whether a lost
 * connection is reported as a failure or followed by a new join task. While the service lives, a
 * ping tick recurs every minute, and the service stops itself a minute after the app goes to the
 * background.
 */
package pl.fenrira.core.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import androidx.preference.PreferenceManager;

import app.resources.StringRes;

import pl.fenrira.core.events.AppInBackgroundEvent;
import pl.fenrira.core.events.AppInForegroundEvent;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.List;

import logging.Logger2;

import events.ChatAuthTokenEvent;
import chatevents.ChatConnectFailEvent;
import chatevents.ChatConnectSuccessEvent;
import chatevents.ChatMessagesEvent;
import chatevents.ChatModStatusEvent;
import chatevents.ChatModeratorMessageEvent;
import chatevents.ChatPublicMessageEvent;
import chatevents.ChatPublicMessageSendEvent;
import pl.fenrira.core.events.chat.ChatRoomJoinEvent;
import chatevents.ChatRoomsListEvent;
import pl.fenrira.core.events.chat.ChatUsersListProvideEvent;
import chat.ChatUserBanEvent;
import pl.fenrira.core.events.chat.ChatUserEnterRoomEvent;
import pl.fenrira.core.events.chat.ChatUserExitRoomEvent;
import chatevents.ChatUserFriendsListEvent;
import chatevents.ChatUserLeaveListEvent;

import pl.fenrira.core.App;
import pl.fenrira.core.models.ChatMessage;
import pl.fenrira.core.models.ChatRoom;
import pl.fenrira.core.models.ChatUser;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.sync.GetChatHashTask;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.RoomManager;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.SFSRoom;
import sfs2x.client.entities.SFSUser;
import sfs2x.client.entities.User;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.PingPongRequest;
import sfs2x.client.requests.PublicMessageRequest;

/**
 * Registers itself as the listener for every SmartFox event type it handles, so all network
 * callbacks funnel into dispatch.
 */
public class SmartFoxClient extends Service implements IEventListener {
    private final IBinder binder = new LocalBinder();
    private SmartFox smartFox;
    /**
     * Set to true by buildUserList when the signed-in user is listed as a moderator or admin;
     * nothing here resets it to false.
     */
    private boolean isModerator = false;

    /**
     * Starts as an empty string, so onStartCommand can compare against it before
     * onChatAuthTokenEvent sets a real room.
     */
    private String roomName = "";
    private String userLogin;
    private String authData;
    private String password;

    /**
     * Chat history exposed to the UI; 100 is only a capacity hint, and trimming happens solely in
     * onPublicMessage.
     */
    private ArrayList<ChatMessage> messages = new ArrayList<>(100);
    /**
     * Replaced wholesale by each userJoinRoom or userLeaveRoom extension response.
     */
    private ArrayList<ChatUser> friends = new ArrayList<>();

    private Handler pingHandler;
    private RoomManager roomManager;

    private GetChatHashTask joinTask;
    /**
     * While true, a connectionLost event starts a fresh GetChatHashTask instead of reporting
     * failure. It is static like connected, so it is shared by every instance, and onDestroy
     * resets both.
     */
    private static boolean reconnecting;
    private static boolean connected;

    /**
     * Created during construction, so the delayed stop runs on the looper of the thread that built
     * the service.
     */
    private Handler stopHandler = new Handler();
    /**
     * Checks the foreground state again when the delay expires, so a return to the foreground that
     * was not cancelled in time still keeps the service alive.
     */
    private Runnable stopServiceTask = new Runnable() {
        @Override
        public void run() {
            Logger2.d("SmartFoxClient -> stopService? isAppInBackground: %s", !App.isForeground());
            if(!App.isForeground()) {
                stopSelf();
            }
        }
    };

    /**
     * Sends a ping-pong and a noop extension only while connected, but always reposts itself 60000
     * ms later. The chain therefore keeps ticking while disconnected, until cancelPingTask removes
     * it.
     */
    Runnable pingTask = new Runnable() {

        @Override
        public void run() {
            if (smartFox != null && connected) {
                try {
                    smartFox.send(new PingPongRequest());
                    smartFox.send(new ExtensionRequest("noop", null));
                } catch (NullPointerException exception) {
                }
            }

            pingHandler.postDelayed(pingTask, 60000);
        }
    };

    /**
     * Stores the room id under chatDefaultRoom; startChatService, getDefaultRoom and the reconnect
     * branch in dispatch read it back.
     */
    public static void setDefaultRoom(ChatRoom chatRoom, Context context) {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putString("chatDefaultRoom", chatRoom.getId())
                .apply();
    }

    /**
     * Returns Glowny when no room has been stored.
     */
    public static String getDefaultRoom(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString("chatDefaultRoom", "Glowny");
    }

    public class LocalBinder extends Binder {
        public SmartFoxClient getService() {
            // Return this instance of SmartFoxClient so clients can call public methods
            return SmartFoxClient.this;
        }
    }

    /**
     * Filters the client's user list into ChatUser objects for the current room. Moderators and
     * admins are included regardless of their room, and they also update the moderator status of
     * this client.
     */
    private ArrayList<ChatUser> buildUserList() {
        try {
            ArrayList<ChatUser> users = new ArrayList<>(smartFox.getUserManager().getUserList().size());
            List<User> userList = smartFox.getUserManager().getUserList();

            if (userList != null) {
                for (User u : userList) {
                    boolean isMod = u.isModerator() || u.isAdmin();
                    if(isMod) {
                        // If a moderator's login equals the session user's login, this client is
                        // marked as moderator and the status is announced.
                        if(Session.getCurrentUser(getApplicationContext()).login.equals(u.getVariable("login").getStringValue())) {
                            isModerator = true;
                            EventBus2.getDefault().post(new ChatModStatusEvent(isModerator));
                        }

                        // Moderators are added with the extra true flag, whatever room they
                        // report.
                        users.add(new ChatUser(u.getVariable("id").getIntValue(), u.getVariable("login").getStringValue(), u.getVariable("av_url").getStringValue(), u.getVariable("sex").getStringValue(), true));
                    } else {
                        // Other users are kept only when their roomName variable equals the
                        // current room.
                        String existRoom = u.getVariable("roomName").getStringValue();
                        if (existRoom.equals(roomName)) {
                            users.add(new ChatUser(u.getVariable("id").getIntValue(), u.getVariable("login").getStringValue(), u.getVariable("av_url").getStringValue(), u.getVariable("sex").getStringValue()));
                        }
                    }
                }
            }

            return users;
        } catch (Exception ex) {
            return new ArrayList<>(0);
        }
    }

    /**
     * Any previous client has its listeners removed and is disconnected, so it cannot call back
     * into this service. A new client is then subscribed to the handled event types and connected
     * to the fixed host on port 9933. The result arrives later as a connection event. The ping
     * chain starts immediately, and its sends wait for the connected flag.
     */
    private void connectSmartFox() {
        if(smartFox != null) {
            smartFox.removeAllEventListeners();
            smartFox.disconnect();
        }
        smartFox = new SmartFox(false);
        smartFox.addEventListener("connection", this);
        smartFox.addEventListener("connectionLost", this);
        smartFox.addEventListener("login", this);
        smartFox.addEventListener("loginError", this);
        smartFox.addEventListener("roomJoin", this);
        smartFox.addEventListener("publicMessage", this);
        smartFox.addEventListener("roomJoinError", this);
        smartFox.addEventListener("roomCreationError", this);
        smartFox.addEventListener("extensionResponse", this);
        smartFox.addEventListener("moderatorMessage", this);
        smartFox.addEventListener("adminMessage", this);
        smartFox.addEventListener("userEnterRoom", this);
        smartFox.addEventListener("userExitRoom", this);
        smartFox.addEventListener("roomAdd", this);
        smartFox.addEventListener("roomRemove", this);
        smartFox.addEventListener("extensionResponse", this);
        smartFox.connect("chat.example", 9933);

        runPingTask();
    }

    public static boolean isConnected() {
        return connected;
    }

    /**
     * The room list is posted only when RoomManager reports the room as newly added.
     */
    private void onRoomAdd(Room room) {
        boolean rlAdded = roomManager.addRoom(room);
        if(rlAdded) {
            EventBus2.getDefault().post(new ChatRoomsListEvent(roomManager.getRooms()));
        }
    }

    /**
     * Only a success argument equal to Boolean true counts as success; a missing one is treated as
     * failure. On success, authData is wrapped under the key data and sent with the stored login
     * and password to the Chat zone. The outcome returns as a login or loginError event.
     */
    private void onConnection(BaseEvent event) {
        if ((event.getArguments().get("success") != null) && event.getArguments().get("success").equals(true)) {
            connected = true;
            ISFSObject object = new SFSObject();
            object.putUtfString("data", authData);
            EventBus2.getDefault().post(new ChatConnectSuccessEvent());
            LoginRequest request = new LoginRequest(userLogin, password, "Chat", object);
            smartFox.send(request);
        } else {
            connected = false;
            notifyConnectionFailed();
        }
    }

    /**
     * The reason is used only when it is a String; any other type is logged and reported as null.
     * Either way, the failure is posted, connected is cleared and the service stops itself.
     */
    private void onConnectionLost(BaseEvent event) {
        String errorMessage = null;

        if (event.getArguments() != null && event.getArguments().get("reason") != null) {
            try {
                errorMessage = (String) event.getArguments().get("reason");
            } catch (ClassCastException ex) {
                Logger2.error("CONNECTION_LOST errorMessage ClassCastException with message: %s", ex.getMessage());
                errorMessage = null;
            }
        }

        connected = false;

        EventBus2.getDefault().post(new ChatConnectFailEvent(errorMessage));
        stopSelf();
    }

    /**
     * Each known cmd is matched case-insensitively in its own if block, so at most one branch
     * applies. params is read as the SFSObject under the params argument.
     */
    private void onExtensionResponse(BaseEvent event) {
        if(event.getArguments() == null) return;

        String cmd = (String) event.getArguments().get("cmd");

        if(cmd != null) {

            SFSObject params = (SFSObject) event.getArguments().get("params");
            // Appends cached history marked fromCache and skips any item missing a field. No event
            // is posted here, so the UI sees these entries with the next ChatMessagesEvent or
            // producer call.
            if (cmd.equalsIgnoreCase("lastConversation")) {
                if (params != null && params.size() > 0 && params.get("list") != null) {
                    SFSArray list = (SFSArray) params.get("list").getObject();
                    int listSize = list.size();

                    for (int i = 0; i < listSize; i++) {
                        try {
                            ISFSObject item = list.getSFSObject(i);
                            ChatMessage singleMessage = new ChatMessage();
                            singleMessage.senderLogin = item.getUtfString("login");
                            singleMessage.senderId = item.getInt("user_id");
                            singleMessage.body = item.getUtfString("message");
                            singleMessage.senderAvatarUrl = item.getUtfString("av");
                            singleMessage.fromCache = true;
                            messages.add(singleMessage);
                        } catch (Exception convEx) {

                        }

                    }
                }
            }
            // Builds one synthetic message listing each moderator in HTML: an entry with key k and
            // room R adds <br>R -> <b>k</b>. An empty object yields the no_mods text instead.
            // senderId 0 and the mod login and avatar mark it as a system line.
            if (cmd.equalsIgnoreCase("mod") && params != null) {
                ISFSObject moderatorzy = params.getSFSObject("moderatorzy");
                ChatMessage singleMessage = new ChatMessage();
                if(moderatorzy.size() == 0) {
                    singleMessage.body = this.getText(StringRes.no_mods).toString();
                } else {
                    String body = "";
                    for(String key : moderatorzy.getKeys()) {
                        String roomName = moderatorzy.getSFSObject(key).getUtfString("room");
                        body += "<br>" + roomName + " -> <b>" + key + "</b>";
                    }

                    singleMessage.body = body;
                }
                singleMessage.senderLogin = "mod";
                singleMessage.senderId = 0;
                singleMessage.senderAvatarUrl = "mod";
                messages.add(singleMessage);
                EventBus2.getDefault().post(new ChatMessagesEvent(messages));
            }
            // The topic line uses senderId 1 and is appended without posting an event.
            if (cmd.equalsIgnoreCase("topic") && params.getUtfString("topic") != null && !params.getUtfString("topic").trim().isEmpty()) {
                ChatMessage singleMessage = new ChatMessage();
                singleMessage.senderLogin = "topic";
                singleMessage.senderId = 1;
                singleMessage.senderAvatarUrl = "topic";
                singleMessage.body = params.getUtfString("topic");
                messages.add(singleMessage);
            }
            // A greeting clears history down to this single line, which has senderId 2, and then
            // posts the whole list. The presence check reads greeting, but the body comes from
            // greetingParse.
            if (cmd.equalsIgnoreCase("greeting") && params.getUtfString("greeting") != null && !params.getUtfString("greeting").trim().isEmpty()) {
                messages.clear();
                ChatMessage singleMessage = new ChatMessage();
                singleMessage.senderLogin = "greeting";
                singleMessage.senderId = 2;
                singleMessage.senderAvatarUrl = "greeting";
                singleMessage.body = params.getUtfString("greetingParse");
                messages.add(singleMessage);

                EventBus2.getDefault().post(new ChatMessagesEvent(messages));
            }
            // Rebuilds friends from the users array, reading user_id and sex for each entry and
            // skipping malformed entries.
            if(cmd.equalsIgnoreCase("userJoinRoom")) {
                friends.clear();
                SFSArray friendsArray = (SFSArray) params.get("users").getObject();
                int sizeFriends = friendsArray.size();
                for (int i = 0; i < sizeFriends; i++) {
                    try {
                        ISFSObject item = friendsArray.getSFSObject(i);
                        ChatUser singleFriend = new ChatUser();

                        singleFriend.login = item.getUtfString("name");
                        singleFriend.id = item.getInt("user_id");
                        singleFriend.avUrl = item.getUtfString("av_url");
                        singleFriend.isFriend = true;
                        singleFriend.sex = item.getUtfString("sex");
                        friends.add(singleFriend);
                    } catch (Exception ex) {

                    }
                }
                EventBus2.getDefault().post(new ChatUserFriendsListEvent(friends));
            }
            // Rebuilds friends the same way, but reads the id key and no sex, and posts a
            // leave-list event.
            if(cmd.equalsIgnoreCase("userLeaveRoom")) {
                friends.clear();
                SFSArray friendsArray = (SFSArray) params.get("users").getObject();
                int sizeFriends = friendsArray.size();
                for (int i = 0; i < sizeFriends; i++) {
                    try {
                        ISFSObject item = friendsArray.getSFSObject(i);
                        ChatUser singleFriend = new ChatUser();

                        singleFriend.login = item.getUtfString("name");
                        singleFriend.id = item.getInt("id");
                        singleFriend.avUrl = item.getUtfString("av_url");
                        singleFriend.isFriend = true;
                        friends.add(singleFriend);
                    } catch (Exception ex) {

                    }
                }
                EventBus2.getDefault().post(new ChatUserLeaveListEvent(friends));
            }
        }
    }

    /**
     * Posts the current room's user list first. It then merges every room known to the client into
     * RoomManager and posts the room list once, whether or not any room was new.
     */
    private void onRoomJoin(BaseEvent event) {
        EventBus2.getDefault().post(new ChatRoomJoinEvent(roomName, buildUserList()));

        for(Room room : smartFox.getRoomList()) {
            roomManager.addRoom(room);
        }

        EventBus2.getDefault().post(new ChatRoomsListEvent(roomManager.getRooms()));
    }

    /**
     * Shared failure path for a failed connection and for roomJoinError: posts a failure with no
     * message and stops the service.
     */
    private void notifyConnectionFailed() {
        EventBus2.getDefault().post(new ChatConnectFailEvent(null));
        stopSelf();
    }

    /**
     * Same message extraction as onConnectionLost, but this method leaves the connected flag
     * unchanged.
     */
    private void onLoginError(BaseEvent event) {
        String errorMessage = null;

        if (event.getArguments() != null && event.getArguments().get("errorMessage") != null) {
            try {
                errorMessage = (String) event.getArguments().get("errorMessage");
            } catch (ClassCastException ex) {
                Logger2.error("LOGIN_ERROR errorMessage ClassCastException with message: %s", ex.getMessage());
                errorMessage = null;
            }
        }

        EventBus2.getDefault().post(new ChatConnectFailEvent(errorMessage));
        stopSelf();
    }

    /**
     * Drops a message whose room name differs from the current room. If the room argument is not
     * an SFSRoom, the cast fails, the filter is skipped and the message is kept.
     */
    private void onPublicMessage(BaseEvent event) {
        if(event.getArguments() == null) return;

        if(roomName != null && event.getArguments().get("room") != null) {
            try {
                SFSRoom room = (SFSRoom) event.getArguments().get("room");
                if(room != null && room.getName() != null && !roomName.equals(room.getName())) {
                    Logger2.d("Public message SKIP. Jestem w: %s, a wiadomosc pochodzi z: %s", roomName, room.getName());
                    return;
                }
            } catch(ClassCastException ex) {
            }
        }

        ChatMessage chatMessage = new ChatMessage();

        // A null sender or a failed cast drops the message. For moderators, the rola variable is
        // also copied into privilege.
        try {
            SFSUser sender = (SFSUser) event.getArguments().get("sender");
            if(sender == null) {
                Logger2.d("Pusty obiekt sender w publicznej wiadomosci");
                return;
            }
            chatMessage.fromCache = false;
            chatMessage.body = (String) event.getArguments().get("message");
            chatMessage.senderLogin = sender.getVariable("login").getStringValue();
            chatMessage.senderId = sender.getVariable("id").getIntValue();
            chatMessage.senderAvatarUrl = sender.getVariable("av_url").getStringValue();
            if(sender.isModerator()) {
                chatMessage.privilege = sender.getVariable("rola").getStringValue();
            }
        } catch (ClassCastException classEx) {
            Logger2.d("Nie udalo sie zbudowac wiadomosci publicznej");
            return;
        }

        // Trims at most one entry per message: at 101 entries the oldest is removed before the new
        // one is appended, which holds the list at 101. A list already made larger by
        // lastConversation keeps its size.
        if(messages.size() > 100) {
            if(messages.get(0) != null) {
                messages.remove(messages.get(0)); // limituj wiadomosci w pamieci
            }
        }
        messages.add(chatMessage);

        EventBus2.getDefault().post(new ChatPublicMessageEvent(chatMessage));
    }

    /**
     * Sends a ban extension carrying login, time, reason and custom_reason. It does nothing when
     * there is no client, and a NullPointerException thrown during send is swallowed.
     */
    private void banUser(String login, int time, int reason, String customReason) {
        if(smartFox != null) {
            try {
                ISFSObject params = new SFSObject();
                params.putUtfString("login", login);
                params.putInt("time", time);
                params.putInt("reason", reason);
                params.putUtfString("custom_reason", customReason);

                smartFox.send(new ExtensionRequest("ban", params));
            } catch (NullPointerException exception) {

            }

        }
    }

    /**
     * The room list is posted only when RoomManager actually removed the room.
     */
    private void onRoomRemove(Room room) {
        boolean rlRemoved = roomManager.removeRoom(room);
        if(rlRemoved) {
            EventBus2.getDefault().post(new ChatRoomsListEvent(roomManager.getRooms()));
        }
    }

    /**
     * Handles both moderator and admin messages; any failure while reading the message is ignored.
     */
    private void onModeratorMessage(BaseEvent event) {
        try {
            String message = (String) event.getArguments().get("message");
            EventBus2.getDefault().post(new ChatModeratorMessageEvent(message));
        } catch (Exception e) {

        }
    }

    /**
     * Announces an arrival only when ChatUser.create returns a user and that user's roomName
     * variable matches the current room.
     */
    private void onUserEnterRoom(BaseEvent event) {
        if(event.getArguments() != null) {
            SFSUser user = (SFSUser) event.getArguments().get("user");
            ChatUser chUser = ChatUser.create(user);
            if(chUser != null) {
                String existRoom = user.getVariable("roomName").getStringValue();
                if (existRoom.equals(roomName)) {
                    EventBus2.getDefault().post(new ChatUserEnterRoomEvent(chUser));
                }
            }
        }
    }

    /**
     * Posts whatever ChatUser.create returns, with no room filter.
     */
    private void onUserExitRoom(BaseEvent event) {
        if(event.getArguments() != null) {
            SFSUser user = (SFSUser) event.getArguments().get("user");
            ChatUser chUser = ChatUser.create(user);
            EventBus2.getDefault().post(new ChatUserExitRoomEvent(chUser));
        }
    }
    
    /**
     * Sends only when the current room is known to the client; otherwise the message is dropped
     * without notice.
     */
    private void sendPublicMessage(String message) {
        if(message != null && roomName != null && smartFox != null && smartFox.getRoomByName(roomName) != null) {
            smartFox.send(new PublicMessageRequest(message, null, smartFox.getRoomByName(roomName)));
        }
    }

    /**
     * Runs the first tick on the calling thread, and that tick schedules the following ones on
     * pingHandler.
     */
    private void runPingTask() {
        if(pingTask != null) {
            pingTask.run(); // co jakis czas wysyla pingPong
        }
    }

    /**
     * Reads the default room with the same lookup as getDefaultRoom, passes it as the roomName
     * extra, and returns it so the caller knows which room is being joined.
     */
    public static String startChatService(Context context) {
        String defaultRoom = PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString(
                        "chatDefaultRoom",
                        "Glowny"
                );
        Intent service = new Intent(context, SmartFoxClient.class);
        service.putExtra("roomName", defaultRoom);
        context.startService(service);

        return defaultRoom;
    }

    /**
     * Removes every pending ping callback; pingHandler is null before onCreate runs.
     */
    private void cancelPingTask() {
        if(pingHandler != null) {
            pingHandler.removeCallbacks(pingTask);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * pingHandler binds to the creating thread's looper. Registering with the bus activates the
     * producers and subscribers below.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        pingHandler = new Handler();
        roomManager = new RoomManager(this);
        EventBus2.getDefault().register(this);
    }

    /**
     * A null intent, as on a sticky restart, changes nothing. When disconnected, a join task is
     * started for the requested room. When connected to a different room, reconnecting is set and
     * the client disconnects, so dispatch later joins the stored default room. Otherwise the
     * current room's users are posted again. A missing roomName extra reads as null, which never
     * equals the current room, so a connected client reconnects.
     */
    @Override
    public int onStartCommand (Intent intent, int flags, int startId) {
        if(intent == null) {
            return Service.START_STICKY;
        }

        String roomName = intent.getStringExtra("roomName");

        if(!isConnected()) {
            reconnecting = true;
            joinTask = new GetChatHashTask(this);
            joinTask.execute(roomName);
        } else if (isConnected() && !this.roomName.equals(roomName)) {
            reconnecting = true;
            smartFox.disconnect();
        } else {
            EventBus2.getDefault().post(new ChatRoomJoinEvent(this.roomName, buildUserList()));
        }

        return Service.START_STICKY;
    }

    /**
     * Unregisters from the bus first, so no producer or subscriber runs during teardown. It then
     * closes the client, resets the static flags, cancels the ping and stop timers and any running
     * join task, and clears cached state.
     */
    @Override
    public void onDestroy() {
        EventBus2.getDefault().unregister(this);

        if(smartFox != null) {
            if(smartFox.isConnected()) {
                smartFox.disconnect();
            }
            smartFox.removeAllEventListeners();
            smartFox = null;
        }

        reconnecting = false;
        connected = false;
        cancelPingTask();

        if(stopHandler != null && stopServiceTask != null) {
            stopHandler.removeCallbacks(stopServiceTask);
            // Nulling stopHandler makes later background and foreground handlers do nothing.
            stopHandler = null;
            stopServiceTask = null;
        }

        if(joinTask != null && joinTask.getStatus() == AsyncTask.Status.RUNNING) {
            joinTask.cancel(true);
        }

        messages.clear();
        roomManager.clear();

        super.onDestroy();
    }


    /**
     * Otto producers: a subscriber that registers for one of these event types receives the
     * service's current state immediately.
     */
    @com.squareup.otto.Produce
    public ChatMessagesEvent produceChatMessagesListProvideEvent() {
        return new ChatMessagesEvent(messages);
    }

    @com.squareup.otto.Produce
    public ChatUserFriendsListEvent produceChatUserFriendsListProvideEvent() {
        return new ChatUserFriendsListEvent(friends);
    }

    @com.squareup.otto.Produce
    public ChatRoomsListEvent procudeChatRoomsListProvideEvent() {
        return new ChatRoomsListEvent(roomManager.getRooms());
    }

    @com.squareup.otto.Produce
    public ChatModStatusEvent produceChatIsCurrentUserModEvent() {
        return new ChatModStatusEvent(isModerator);
    }

    /**
     * Rebuilds the user list from the client every time it is produced.
     */
    @com.squareup.otto.Produce
    public ChatUsersListProvideEvent produceChatTestEvent() {
        return new ChatUsersListProvideEvent(buildUserList());
    }

    @com.squareup.otto.Produce
    public ChatUserLeaveListEvent produceCChatUserFriendsLeaveListProvideEvent() {
        return new ChatUserLeaveListEvent(friends);
    }

    @com.squareup.otto.Subscribe
    public void onChatUserBanEvent(ChatUserBanEvent event) {
        banUser(event.getLogin(), event.getTime(), event.getReason(), event.getCustomReason());
    }

    @com.squareup.otto.Subscribe
    public void onChatPublicMessageSendEvent(ChatPublicMessageSendEvent event) {
        sendPublicMessage(event.getMessage());
    }

    /**
     * Takes the room, password and auth data from the event and the login from the current
     * session. It clears reconnecting, so a later drop is reported as a failure. This is the only
     * caller of connectSmartFox.
     */
    @com.squareup.otto.Subscribe
    public void onChatAuthTokenEvent(ChatAuthTokenEvent event) {
        userLogin = Session.getCurrentUser(getApplicationContext()).login;
        roomName = event.getRoomName();
        password = event.getPassword();
        authData = event.getAuthData();
        reconnecting = false;

        connectSmartFox();
    }

    /**
     * Cancels every pending self-stop posted by onAppInBackgroundEvent.
     */
    @com.squareup.otto.Subscribe
    public void onAppInForegroundEvent(AppInForegroundEvent event) {
        if(stopHandler != null && stopServiceTask != null) {
            Logger2.d("SmartFoxClient -> onAppInForegroundEvent: Removing stopService handler...");
            stopHandler.removeCallbacks(stopServiceTask);
        }
    }

    /**
     * Each background event posts another stop 60000 ms ahead; a single foreground event removes
     * all of them.
     */
    @com.squareup.otto.Subscribe
    public void onAppInBackgroundEvent(AppInBackgroundEvent event) {
        if(stopHandler != null && stopServiceTask != null) {
            Logger2.d("SmartFoxClient -> onAppInBackgroundEvent: Start stopService handler...");
            stopHandler.postDelayed(stopServiceTask, 60000); // 1 minuta
        }
    }

    /**
     * Routes SmartFox events by type, ignoring case. Types without a branch here, such as login,
     * are ignored.
     */
    @Override
    public void dispatch(BaseEvent action) {
        if(action == null || action.getType() == null) return;

        String actionType = action.getType();

        if(actionType.equalsIgnoreCase("userExitRoom")) {
            onUserExitRoom(action);
        } else if(actionType.equalsIgnoreCase("userEnterRoom")) {
            onUserEnterRoom(action);
        } else if(actionType.equalsIgnoreCase("connection")) {
            onConnection(action);
        } else if(actionType.equalsIgnoreCase("moderatorMessage") || actionType.equalsIgnoreCase("adminMessage")) {
            onModeratorMessage(action);
        } else if(actionType.equalsIgnoreCase("connectionLost")) {
            // While reconnecting, a lost connection is expected, so it starts a new join for the
            // stored default room instead of reporting failure. reconnecting stays true until the
            // next auth token arrives.
            if(!reconnecting) {
                onConnectionLost(action);
            } else {
                SharedPreferences preferences = PreferenceManager
                        .getDefaultSharedPreferences(this);
                String defaultRoom = preferences.getString("chatDefaultRoom", "Glowny");

                joinTask = new GetChatHashTask(this);
                joinTask.execute(defaultRoom);
            }
        } else if(actionType.equalsIgnoreCase("loginError")) {
            onLoginError(action);
        } else if(actionType.equalsIgnoreCase("roomJoin")) {
            onRoomJoin(action);
        } else if(actionType.equalsIgnoreCase("roomJoinError")) {
            notifyConnectionFailed();
        } else if(actionType.equalsIgnoreCase("publicMessage")) {
            onPublicMessage(action);
        } else if(actionType.equalsIgnoreCase("extensionResponse")) {
            onExtensionResponse(action);
        } else if(actionType.equalsIgnoreCase("roomAdd")) {
            // Room add and remove events carry the room under the room argument.
            onRoomAdd((Room) action.getArguments().get("room"));
        } else if(actionType.equalsIgnoreCase("roomRemove")) {
            onRoomRemove((Room) action.getArguments().get("room"));
        }
    }

    /**
     * Sends a named extension with empty params. The room checks only decide whether the request
     * is sent, since the request itself names no room.
     */
    public void sendExtension(String name) {
        if (name != null && roomName != null && smartFox != null && smartFox.getRoomByName(roomName) != null) {
            smartFox.send(new ExtensionRequest(name, new SFSObject()));
        }
    }
}
