/*
 * A bound, sticky service that owns the socket client used for private talks, cams gifts and tips.
 * Outgoing requests arrive as local broadcasts handled by PwActionReceiver, as event-bus events,
 * or as direct calls from bound clients, and each leaves as JSON through dispatchJson.
 * registerSocketListeners routes incoming socket events to handlers that update the local
 * database, rebroadcast locally or post on the event bus. The service stops itself 60 s after the
 * app goes to the background unless a foreground event cancels that delayed stop. Payloads passed
 * to dispatch are exposed to bound clients as LiveData.
 */
package pl.fenrira.core.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import kotlin.Unit;

import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.GiftBundle;
import app.data.InfoRecord;
import pl.fenrira.core.events.gift.GiftSendRequestEvent;
import pl.fenrira.core.events.AppInBackgroundEvent;
import app.values.Marker;
import app.timeutil.TimeConverter;

import payment.TipFailedHandler;
import payment.TipSentHandler;
import payment.TipSuccessHandler;

import pl.fenrira.core.App;
import pl.fenrira.core.features.pw.PwNewLocal;
import pl.fenrira.core.models.ChatMessage2;
import pl.fenrira.core.models.ChatMessageType;
import pl.fenrira.core.models.PwTalk;
import pl.fenrira.core.models.PwTalkDiff;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.models.node.Payload;
import pl.fenrira.core.utils.AppHelpers;
import pl.fenrira.core.utils.CamsDatabase;
import pl.fenrira.core.utils.ClientEventDispatcher;
import pl.fenrira.core.utils.DatabaseHelper;
import pl.fenrira.core.utils.ErrorReporter;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.interfaces.ExtendedFetcher;
import pl.fenrira.core.utils.interfaces.PayloadDispatcher;
import pl.fenrira.core.utils.interfaces.ServiceHost;

public class NodeService extends HiltServiceBase implements PayloadDispatcher {
    /**
     * Holds the last Payload given to dispatch. setValue must run on the main thread, so dispatch
     * has to be called there.
     */
    private final MutableLiveData payloadData = new MutableLiveData();
    /**
     * Static and volatile so isAppInBackground can read it without a service instance. It is
     * written by the state collector that onCreate attaches to the socket client.
     */
    private static volatile boolean appInBackgroundFlag = false;
    /**
     * Stays null until onCreate builds it, which is why setTipsPurpose, changeTitle and
     * consumePendingTip check it first.
     */
    private ClientEventDispatcher socketClient = null;
    private final IBinder binder = new LocalBinder();
    /**
     * The no-argument Handler binds to the looper of the thread creating the service, which for a
     * service is the main thread.
     */
    private final Handler handler = new Handler();
    /**
     * Kept as a single instance so that removeCallbacks can cancel exactly the runnable that
     * postDelayed queued.
     */
    private final Runnable stopServiceRunnable = this::stopServiceIfBackground;
    private PwActionReceiver socketActionReceiver;
    /**
     * Must be set before onCreate creates the socket client, because its value is passed to the
     * ClientEventDispatcher constructor.
     */
    ExtendedFetcher socketConfig;

    /**
     * Returned from onBind; an in-process client calls getService to reach this instance directly.
     */
    public class LocalBinder extends Binder implements ServiceHost {
        @Override
        public NodeService getService() {
            return NodeService.this;
        }
    }

    /**
     * Turns local talk broadcasts into socket emits. Each handled action reads the peer's userId
     * extra and does nothing when it is missing or not positive.
     */
    private class PwActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                logging.Logger2.d("onReceive null intent");
                return;
            }

            if (getSocketClient(NodeService.this) == null) {
                logging.Logger2.d("onReceive null SocketClient");
            }

            String action = intent.getAction();
            logging.Logger2.d("onReceive %s", action);
            JSONException e;
            JSONObject jsonObject;
            // Example: PW_SEND with userId 42, a message and tempId 7 emits pw with to 42, the
            // message and temp_id 7. That temp id is what the later sent or sendError reply uses
            // to find the local row.
            if ("pl.renlabex.app.pw.PW_IS_TYPING".equals(action)) {
                int toUserId = intent.getIntExtra("userId", 0);
                if (toUserId > 0) {
                    jsonObject = new JSONObject();

                    try {
                        jsonObject.put("to", toUserId);
                        getSocketClient(NodeService.this).dispatchJson(NodeService.this, "is_typing", jsonObject);
                    } catch (JSONException e2) {
                        e = e2;
                    }
                }
            } else if ("pl.renlabex.app.pw.PW_SEND".equals(action)) {
                int toUserId = intent.getIntExtra("userId", 0);
                if (toUserId > 0) {
                    jsonObject = new JSONObject();
                    try {
                        jsonObject.put("to", toUserId);
                        jsonObject.put("message", intent.getStringExtra("message"));
                        jsonObject.put("temp_id", intent.getLongExtra("tempId", 0));
                        getSocketClient(NodeService.this).dispatchJson(NodeService.this, "pw", jsonObject);
                    } catch (JSONException e5) {
                        e = e5;
                    }
                }
            } else if ("pl.renlabex.app.pw.PW_JOIN_ROOM".equals(action)) {
                int toUserId = intent.getIntExtra("userId", 0);
                if (toUserId > 0) {
                    jsonObject = new JSONObject();

                    try {
                        jsonObject.put("to", toUserId);
                        getSocketClient(NodeService.this).dispatchJson(NodeService.this, "join_room", jsonObject);
                    } catch (JSONException e3) {
                        e = e3;
                    }
                }
            } else if ("pl.renlabex.app.pw.PW_DISCONNECT_ROOM".equals(action)) {
                int toUserId = intent.getIntExtra("userId", 0);
                if (toUserId > 0) {
                    jsonObject = new JSONObject();

                    try {
                        jsonObject.put("to", toUserId);
                        getSocketClient(NodeService.this).dispatchJson(NodeService.this, "disconnect_room", jsonObject);
                    } catch (JSONException e4) {
                        e = e4;
                    }

                }
            }
        }
    }

    private static Unit setAppInBackground(Boolean inBackground) {
        appInBackgroundFlag = inBackground;
        return null;
    }

    /**
     * Re-checks App.isForeground when it runs, so the service keeps going if the app is in the
     * foreground by then.
     */
    private void stopServiceIfBackground() {
        logging.Logger2.d("NodeService -> stopService? isAppInBackground: %s", !App.isForeground());
        if (!App.isForeground()) {
            stopSelf();
        }
    }

    /**
     * Static accessor used by the inner receiver; it returns null until onCreate has built the
     * client.
     */
    static ClientEventDispatcher getSocketClient(NodeService service) {
        return service.socketClient;
    }

    public static boolean isAppInBackground() {
        return appInBackgroundFlag;
    }

    @Override
    public IBinder onBind(Intent intent) {
        super.onBind(intent);
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (socketClient == null) {
            socketClient = new ClientEventDispatcher(socketConfig);
            // Each state value from the client becomes the static flag that isAppInBackground
            // reads.
            socketClient.collectState(this, data -> setAppInBackground(data));
            registerSocketListeners();
        }

        if (socketActionReceiver == null) {
            socketActionReceiver = new PwActionReceiver();

            // One receiver instance is registered under five actions, so the single
            // unregisterReceiver call in onDestroy removes all of them.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(socketActionReceiver, new IntentFilter("pl.renlabex.app.pw.PW_READ"));
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(socketActionReceiver, new IntentFilter("pl.renlabex.app.pw.PW_IS_TYPING"));
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(socketActionReceiver, new IntentFilter("pl.renlabex.app.pw.PW_JOIN_ROOM"));
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(socketActionReceiver, new IntentFilter("pl.renlabex.app.pw.PW_SEND"));
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(socketActionReceiver,
                    new IntentFilter("pl.renlabex.app.pw.PW_DISCONNECT_ROOM"));
        }
        // Registers the @Subscribe methods for gift requests and background and foreground events;
        // onDestroy unregisters them.
        EventBus2.getInstance().register(this);
    }

    /**
     * Takes the first socket argument as a JSONObject. An empty or null argument only logs. A
     * failure in the handler, including a failed cast, is reported wrapped with the event name and
     * not rethrown, so the socket listener keeps running.
     */
    private Unit handleTipSent(Object[] args) {
        if (args.length != 0) {
            Object data = args[0];

            if (data != null) {
                try {
                    TipSentHandler.dispatchTipSent((JSONObject) data, getApplicationContext(), this);
                } catch (Exception e) {
                    ErrorReporter.report(new Exception("TipSent", e));
                }

                return null;
            }
        }

        logging.Logger2.d("TipSent empty");
        return null;
    }

    /**
     * Follows the same argument checks and error wrapping as handleTipSent, but for a failed tip
     * payment.
     */
    private Unit handleTipPaymentFailed(Object[] args) {
        if (args.length != 0) {
            Object data = args[0];

            if (data != null) {

                try {
                    TipFailedHandler.dispatchTipFailed((JSONObject) data, getApplicationContext(), this);
                } catch (Exception ex) {
                    ErrorReporter.report(new Exception("TipPaymentFailed", ex));
                }

                return null;
            }
        }

        logging.Logger2.d("TipPaymentFailed empty");
        return null;
    }

    /**
     * Follows the same argument checks and error wrapping as handleTipSent, but for a confirmed
     * tip payment.
     */
    private Unit handleTipPaymentSuccessful(Object[] args) {
        if (args.length != 0) {
            Object data = args[0];

            if (data != null) {
                try {
                    TipSuccessHandler.dispatchTipSuccess((JSONObject) data, getApplicationContext(), this);
                } catch (Exception e) {
                    ErrorReporter.report(new Exception("TipPaymentSuccessful", e));
                }

                return null;
            }
        }

        logging.Logger2.d("TipPaymentSuccessful empty");
        return null;
    }

    /**
     * Both gift replies go to the same listener, which tells a gift from an error by whether the
     * body has a giftId or an error key.
     */
    private Unit handleSendGift(Object[] args) {
        if (!(args.length == 0 || args[0] == null)) {
            new CamsSendGiftListener().call(args);
        }
        return null;
    }

    private Unit handleSendGiftError(Object[] args) {
        if (!(args.length == 0 || args[0] == null)) {
            new CamsSendGiftListener().call(args);
        }
        return null;
    }

    /** A private message from the socket goes to the talks' local store, which tells an open talk (PW_NEW). */
    private Unit handlePrivateMessage(Object[] args) {
        if (args.length != 0 && args[0] instanceof JSONObject) {
            PwNewLocal.processIncoming((JSONObject) args[0], Session.getCurrentUser(this).id, getApplicationContext());
        }
        return null;
    }

    /**
     * The socket's reply to a message sent through PW_SEND: the row PwSend stored as sending under
     * the temp id takes the server's id (a datetime) and is marked sent (SENT_REMOTE_COMPLETE).
     */
    private Unit handleMessageSent(Object[] args) {
        if (args.length != 0 && args[0] instanceof JSONObject) {
            JSONObject json = (JSONObject) args[0];
            DatabaseHelper db = DatabaseHelper.getHelper(getApplicationContext());
            // temp_id is read as a long and cast to int, matching the long PW_SEND put. Example: a
            // reply with temp_id 7 and to 42 looks up row 7 for user 42.
            int tempId = (int) json.optLong("temp_id"), userId = json.optInt("to");
            PwTalkDiff row = PwTalkDiff.getMessage(db, tempId, userId);
            if (row != null && row.status == PwTalk.STATUS_TYPE.SENDING) {
                // The row is deleted and stored again rather than updated, because its id, part of
                // the lookup key, changes. If the reply has no id, the temp id goes through the
                // same TimeConverter conversion and division by 1000.
                PwTalkDiff.removeMessage(db, tempId, userId);
                row.id = (int) (TimeConverter.convert(json.optLong("id", tempId)) / 1000);
                row.status = PwTalk.STATUS_TYPE.UNREAD;
                row.action = PwTalkDiff.ACTION_TYPE.ADD;
                PwTalkDiff.setMessage(db, row);
            }
            // Broadcast for every JSON reply, even when no sending row matched.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("pl.renlabex.app.pw.SENT_REMOTE_COMPLETE"));
        }
        return null;
    }

    /** The socket's refusal of a sent message: its sending row is marked failed, and the talk shows why (SENT_REMOTE_ERROR). */
    private Unit handleSendError(Object[] args) {
        if (args.length != 0 && args[0] instanceof JSONObject) {
            JSONObject json = (JSONObject) args[0];
            android.content.ContentValues failed = new android.content.ContentValues();
            failed.put(PwTalkDiff.STATUS, PwTalk.STATUS_TYPE.ERROR);
            // Only a row still in SENDING whose id equals temp_id changes, so an error arriving
            // after the row was confirmed under its new id leaves it alone. Unlike
            // handleMessageSent, the user id is not part of the match.
            DatabaseHelper.getHelper(getApplicationContext()).getWritableDatabase().update(PwTalkDiff.TABLE_NAME, failed,
                    PwTalkDiff.ID + "=? AND " + PwTalkDiff.STATUS + "=?", new String[]{json.optLong("temp_id") + "", PwTalk.STATUS_TYPE.SENDING + ""});
            Intent intent = new Intent("pl.renlabex.app.pw.SENT_REMOTE_ERROR");
            intent.putExtra("pl.renlabex.app.SYNC_ERROR", json.optString("reason"));
            // When the fields are absent, reason falls back to an empty string and errorCode to 0.
            intent.putExtra("pl.renlabex.app.SYNC_ERROR_CODE", json.optInt("errorCode", 0));
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
        return null;
    }

    /**
     * Maps each socket event name to its handler; onCreate runs this once, right after building
     * the client.
     */
    private void registerSocketListeners() {
        socketClient.collectEvents(this, "pw", data -> handlePrivateMessage(data));
        socketClient.collectEvents(this, "sent", data -> handleMessageSent(data));
        socketClient.collectEvents(this, "sendError", data -> handleSendError(data));
        socketClient.collectEvents(this, "onSendGift", data -> handleSendGift(data));
        socketClient.collectEvents(this, "onSendGiftError", data -> handleSendGiftError(data));
        socketClient.collectEvents(this, "tipSent", data -> handleTipSent(data));
        socketClient.collectEvents(this, "tipPaymentSuccess", data -> handleTipPaymentSuccessful(data));
        socketClient.collectEvents(this, "tipPaymentFailed", data -> handleTipPaymentFailed(data));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus2.getInstance().unregister(this);
        if (socketActionReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(socketActionReceiver);
            socketActionReceiver = null;
        }

    }

    @Subscribe
    public void onSendGiftEvent(GiftSendRequestEvent event) {
        // Any failure building the request, such as a missing args Bundle, or emitting it posts an
        // empty InfoRecord instead.
        JSONObject jsonObject = new JSONObject();

        // The answer comes back as onSendGift or onSendGiftError (CamsSendGiftListener).
        try {
            Bundle args = event.getArgs();
            jsonObject.put("uid", args.getInt("userId"));
            jsonObject.put("giftId", args.getInt("giftId"));
            jsonObject.put("sessionId", args.getString("sessionId"));
            socketClient.dispatchJson(this, "camsSendGift", jsonObject);
        } catch (Exception e) {
            EventBus2.getInstance().post(new InfoRecord());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // 1 is START_STICKY, so the system recreates the service after killing it and calls
        // onStartCommand with a null intent.
        return 1;
    }

    /**
     * Does nothing before the socket client exists; a JSON build failure is only printed.
     */
    public void setTipsPurpose(String purpose) {
        if (socketClient != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("purpose", purpose);

                socketClient.dispatchJson(this, "camsSetTipsPurpose", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same guard as setTipsPurpose; the title is emitted as camsChangeTitle.
     */
    public void changeTitle(String title) {
        if (socketClient != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("title", title);
                socketClient.dispatchJson(this, "camsChangeTitle", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the client exists, the user has a non-empty sid and the JSON was
     * built and emitted. True means the request was sent, not that the server accepted it.
     */
    public boolean consumePendingTip(int tipId, int receiverId) {
        if (socketClient != null) {
            User user = Session.getCurrentUser(getApplicationContext());
            if (TextUtils.isEmpty(user.sid)) {
                return false;
            }
            try {
                JSONObject json = new JSONObject();
                json.put("tipId", tipId);
                json.put("senderId", user.id);
                json.put("receiverId", receiverId);

                socketClient.dispatchJson(this, "consumePendingTip", json);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void dispatch(Payload payload) {
        payloadData.setValue(payload);
    }

    /**
     * Bound clients observe this to receive each Payload handed to dispatch.
     */
    public LiveData getPayloadData() {
        return payloadData;
    }

    /**
     * Parses a gift reply. A body with giftId posts a GiftBundle and stores a GIFT chat message. A
     * body with error posts an InfoRecord built from that error. Any other body is ignored, and a
     * parse failure posts an empty InfoRecord.
     */
    private class CamsSendGiftListener implements io.socket.emitter.Emitter.Listener {

        @Override
        public void call(Object... args) {
            // args[0] is read without a length check; both callers in this class check it first.
            Object data = args[0];

            if (data == null) {
                logging.Logger2.d("CamsSendGift empty");
                return;
            }

            InfoRecord record;
            try {
                JSONObject json = (JSONObject) data;
                if (json.has("giftId")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("giftId", json.getInt("giftId"));
                    // Absent fields default to 0 or null. Example: giftId 5, id 9 and login a with
                    // no foto_id give senderPhotoId 0.
                    bundle.putInt("senderUserId", json.has("id") ? json.getInt("id") : 0);
                    bundle.putString("senderLogin", json.has("login") ? json.getString("login") : null);
                    bundle.putInt("senderPhotoId", json.has("foto_id") ? json.getInt("foto_id") : 0);

                    // av_64 takes precedence over avatar. An empty URL is left out of the bundle
                    // but still passed, as empty, to the chat message.
                    String senderAvatarUrl = null;
                    if (json.has("av_64")) {
                        senderAvatarUrl = json.getString("av_64");
                    } else if (json.has("avatar")) {
                        senderAvatarUrl = json.getString("avatar");
                    }
                    if (senderAvatarUrl != null && !senderAvatarUrl.isEmpty()) {
                        bundle.putString("senderAvatarUrl", senderAvatarUrl);
                    }
                    EventBus2.getInstance().post(new GiftBundle(bundle));

                    CamsDatabase database = CamsDatabase.getDatabase(getApplicationContext());
                    ChatMessage2 message = new ChatMessage2(ChatMessage2.generateNextId(), json.optInt("id", 0), json.optString("login"), senderAvatarUrl, "", json.optInt("giftId", 0), false, ChatMessageType.GIFT);
                    // The insert runs on the background executor, off the socket callback thread.
                    AppHelpers.helper.getBackgroundExecutor().execute(() -> saveMessage(database, message));
                } else if (json.has("error")) {
                    EventBus2.getInstance().post(new InfoRecord(json.getJSONObject("error")));
                }
            } catch (Exception e) {
                logging.Logger2.d("onSendGift invalid format %s", e.getMessage());
                record = new InfoRecord();

                EventBus2.getInstance().post(record);
            }
        }

        private static void saveMessage(CamsDatabase database, ChatMessage2 message2) {
            database.chatMessageDao().insert(message2);
        }
    }

    @Subscribe
    public void onAppInBackgroundEvent(AppInBackgroundEvent event) {
        logging.Logger2.d("NodeService -> onAppInBackgroundEvent: Start stopService handle...");
        // Each background event queues another delayed stop. A foreground event removes all queued
        // copies at once, because they share one Runnable.
        handler.postDelayed(stopServiceRunnable, 60000);
    }

    @Subscribe
    public void onAppInForegroundEvent(Marker event) {
        logging.Logger2.d("NodeService -> onAppInForegroundEvent: Removing stopService handler...");
        handler.removeCallbacks(stopServiceRunnable);
    }

    /** Leaves the cams room joined through CamsJoinRoomFeature (AbstractCamActivity while bound): the server is told. */
    public void leaveRoom() {
        pl.fenrira.core.features.cams.CamsJoinRoomFeature.leave();
    }
}
