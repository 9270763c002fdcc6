/*
 * Turns one incoming private-message JSON payload into a stored talk row, updated contact counters
 * and, when needed, a local broadcast and a system notification. processIncoming validates and
 * normalizes the payload, tags map, image and gift bodies, saves the row, and then either updates
 * a known contact or fetches an unknown one through GetContact, whose onPostExecute goes on to
 * notifyNewMessage. notifyNewMessage always broadcasts inside the app; only when the app is not in
 * the foreground does it hand off to showNotification. showNotification packs the data into a
 * Bundle that NotificationBuilder reads on a pool thread to choose title, text and large icon, and
 * then posts on the main thread. Every database step fetches its handle again through
 * DatabaseHelper.getDatabase rather than sharing one.
 */
package pl.fenrira.core.features.pw;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger2;
import pl.fenrira.core.App;
import pl.fenrira.core.AppResources;
import pl.fenrira.core.features.Notification;
import pl.fenrira.core.models.PwContacts;
import pl.fenrira.core.models.PwTalk;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.utils.ApiClient;
import pl.fenrira.core.utils.DatabaseHelper;
import pl.fenrira.core.utils.MessageText;

/**
 * Holds only static helpers and two AsyncTask subclasses, so no state survives between calls apart
 * from each task's own fields.
 */
public class PwNewLocal {

    /**
     * Process incoming PW message data
     *
     * Structure:
     *      id: primary key to sort and fetch messages,
     *      from: user id,
     *      to: user id,
     *      type: message type (optional),
     *      gift: gift flag (optional),
     *      message_raw: content of the message,
     *      status: message status (optional)
     *
     * @param messageForJSON message data
     * @param currentUserId id of the logged in user
     * @param context context
     */
    public static void processIncoming(JSONObject messageForJSON, int currentUserId, Context context){
        // A null payload, a user id of 0 or a null context ends processing silently, with nothing
        // logged.
        if (messageForJSON == null)
            return;
        if (currentUserId == 0)
            return;
        if (context == null)
            return;

        try {
            // getInt and getString throw JSONException when a key is missing, so a payload without
            // id, from, to or message_raw is logged by the outer catch and dropped.
            int talk_id = messageForJSON.getInt("id");
            int user_from = messageForJSON.getInt("from");
            // The optional keys fall back to fixed values when absent: type 1, gift false and
            // status 2.
            int type = 1;
            if(messageForJSON.has("type"))
            {
                type = messageForJSON.getInt("type");
            }
            int user_to = messageForJSON.getInt("to");
            boolean gift = false;
            if(messageForJSON.has("gift"))
                gift = messageForJSON.getBoolean("gift");


            String message = messageForJSON.getString("message_raw");
            int status = 2;
            if (messageForJSON.has("status")) {
                status = messageForJSON.getInt("status");
            }

            // Rejects non-positive ids and empty text before anything touches the database.
            if (talk_id <= 0 || user_from <= 0 || user_to <= 0 || message == null || message.length() == 0) {
                Logger2.error("Message invalid data.");
                return;
            }

            // Only messages the logged-in user sent or received are kept; for example, a message
            // from 7 to 9 is skipped when the current user is 5.
            if (currentUserId != user_to && currentUserId != user_from) {
                Logger2.error("Wiadomość do innej osoby niz obecnie zalogowana w aplikacji. Pomijam.");
                return;
            }

            // Normalize status codes
            if (status != 2 && status != 1) {
                // Any status other than 1 or 2 is folded into 2. A payload with status 0 or 3 is
                // therefore handled exactly like status 2, counting as new and notifying below.
                status = 2;
            }

            // calc essentials
            PwTalk pwTalk = new PwTalk();
            pwTalk.id = talk_id;
            pwTalk.userId = user_from;
            // The talk is filed under the other party. By default that is the sender with
            // direction 1. When the current user sent a gift, it is the recipient with direction
            // 2: user 10 giving a gift to 20 is stored with userId 20 and direction 2.
            pwTalk.direction = 1;
            if(currentUserId == user_from && gift)
            {
                pwTalk.direction = 2;
                pwTalk.userId = user_to;
            }
            pwTalk.status = status;
            pwTalk.body = message;
            pwTalk.type = type;
            // isFirst is read before the insert below, so it reflects the stored talks as they
            // were before this message.
            pwTalk.isFirst = PwTalk.isFirst(DatabaseHelper.getDatabase(context), pwTalk.id, pwTalk.userId, pwTalk.direction);

            // modify some calc data
            try
            {
                // For this account the stored messages and the contact are wiped, and the save
                // step further down skips inserting its message.
                if (user_from == 14002897) { // club star account
                    //remove users messages and contact
                    PwTalk.removeMessages(DatabaseHelper.getDatabase(context), user_from);
                    PwContacts.removeContact(DatabaseHelper.getDatabase(context), user_from);
                }

                // Detect map and image links in single-word messages and gifts
                if (message.split(" ").length == 1 || gift)
                {
                    // The body arrives HTML-escaped, so "&amp;" is turned back into "&" before the
                    // prefix and pattern checks; a query such as "a=1&amp;b=2" would otherwise
                    // never match.
                    String unescaped = message.replaceAll("&amp;", "&");

                    // A static-map URL prefix marks the message as type 5. A single-word URL on
                    // the matched image host that ends in a picture extension marks it as type 4.
                    // Text that matches neither keeps its incoming type.
                    boolean link = false;
                    if (unescaped.startsWith("https://maps.googleapis.com/maps/api/staticmap?size=320x320&key=YOUR_API_KEY&markers="))
                    {
                        pwTalk.type = 5;
                        link = true;
                    }
                    else if (unescaped.matches("^http(s)?://\\w+\\.lumio\\.example(.*)\\.(png|jpg|jpeg|gif|bmp)$")) {
                        pwTalk.type = 4;
                        link = true;
                    }
                    // A gift always ends as type 6 and overrides any link type. The local type is
                    // updated too, so notifications receive 6. For a plain link, only pwTalk.type
                    // changes, and the notification still receives the incoming type.
                    if(gift)
                    {
                        pwTalk.type =  6;
                        type = pwTalk.type;
                    }
                    // Only recognized links keep the unescaped text; any other body is stored and
                    // notified in its escaped form.
                    if (link) {
                        pwTalk.body = unescaped;
                        message = unescaped;
                    }
                }
            } catch (Exception e) { }


            // save to db
            if (user_from != 14002897) { // do not insert club messages
                // If the insert breaks a table constraint, processing stops entirely, so no read
                // marking, counter update or notification happens for this message.
                try {
                    PwTalk.setMessage(DatabaseHelper.getDatabase(context), pwTalk, true);
                } catch (SQLiteConstraintException e) {
                    return;
                }
            }
            // mark old messages as read
            PwTalk.setAllAsReadOther(DatabaseHelper.getDatabase(context), user_from);
            // A sender not yet in the contacts table is fetched asynchronously, and the counters
            // and notification are left to that task. A known sender is updated right here on the
            // calling thread.
            if (PwContacts.exists(DatabaseHelper.getDatabase(context), user_from) == false) {

                // get contact from API
                new GetContact(context, message, status, type).execute(user_from);

            } else
            {
                // Status 2 increments the new counter, refreshes the online flag and notifies.
                // Status 1 only increments the total counter and stays silent.
                if (status == 2) {
                    PwContacts.incrementNewCounter(DatabaseHelper.getDatabase(context), user_from);
                    PwContacts.updateOnline(DatabaseHelper.getDatabase(context), user_from);
                    notifyNewMessage(context, user_from, message, type);
                } else {
                    PwContacts.incrementTotalCounter(DatabaseHelper.getDatabase(context), user_from);
                }

            }
        } catch (JSONException ex) {
            // Any JSONException raised anywhere in processIncoming lands here, so the message is
            // dropped after logging.
            Logger2.error("PwNewLocal ERROR: Message invalid %s", ex.getMessage());
            return;
        }
    }

    /**
     * Fetches an unknown sender from the API on a background thread, saves it as a contact, and
     * then, back on the main thread, raises the new-message notification when the save worked and
     * the message status was 2. The execute call passes the sender id as its single parameter.
     */
    public static class GetContact extends AsyncTask<Integer, Void, Boolean> {

        private Context context;
        private String message;
        private int contactId;
        private final int status;
        private final int type;

        public GetContact(Context context, String message, int status, int type) {
            super();
            this.context = context;
            this.message = message;
            this.status = status;
            this.type = type;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            // The id is stored in a field because onPostExecute needs it for the notification and
            // receives only the result flag.
            this.contactId = params[0];
            JSONObject response  = ApiClient.getContact(this.contactId);
            // A failed API response returns false, so no contact is saved and no notification is
            // raised for this message.
            if (ApiClient.isResponseOk(response) == false) {
                return false;
            }

           try {
                // Every field is required; a missing key throws, is logged by the catch below, and
                // yields false, so a partial contact is never stored.
                JSONObject c = response.getJSONObject("contact");

                PwContacts contact = new PwContacts();
                contact.id = c.getInt("id");
                contact.login = c.getString("login");
                contact.photoId = c.getInt("foto_id");
                contact.star = c.getInt("star");
                contact.gender = c.getString("sex");
                contact.online = c.getBoolean("online");
                contact.countNew = c.getInt("messagesNew");
                contact.countAll = c.getInt("messages");
                contact.datetime = c.getInt("datetimeStamp");
                contact.avatarUrl = c.getString("av_url");
                // The counters come from the API's messagesNew and messages values instead of
                // being incremented locally as in the known-contact branch.
                PwContacts.setContact(DatabaseHelper.getDatabase(this.context), contact);

            } catch (Exception ex) {

                Logger2.error("GetContact ERROR: %s", ex.getMessage());
                return false;
            }
            return true;

        }

        @Override
        protected void onPostExecute(Boolean createNotification) {
            super.onPostExecute(createNotification);
            // Runs on the main thread. The status captured at construction decides whether the
            // user is notified, using the same rule as the known-contact branch.
            if(createNotification) {
                if(status == 2) {
                    notifyNewMessage(this.context, this.contactId, this.message, this.type);
                }
            }
            // The references are cleared once the task finishes, so the finished task no longer
            // holds the context.
            this.context = null;
            this.message = null;
        }

        @Override
        protected void onCancelled() {
            // A cancelled task never reaches onPostExecute, so the context is released here
            // instead.
            super.onCancelled();
            this.context = null;
        }
    }

    /**
     * The contact is looked up again here because this method runs after both branches, including
     * after GetContact has stored a fresh contact.
     */
    private static void notifyNewMessage(Context context, int userId, String message, int type)
    {
        PwContacts contact = PwContacts.findById(DatabaseHelper.getDatabase(context), userId);

        // The broadcast always goes out, with new_contact set when no contact row exists. After
        // that the method returns whenever App.isForeground() is true, so a system notification is
        // only built while the app is in the background.
        Intent intent = new Intent("pl.renlabex.app.pw.PW_NEW");
        intent.putExtra("user_id", userId);
        if(contact == null)
            intent.putExtra("new_contact", true);

        // local broadcaset (for current app opened)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // notify user if app not in front
        if(!App.isForeground() == false)
            return;

        // create simple notification
        if(contact != null && contact.id > 0) {
            // A notification, and the statistics event after it, require a stored contact with a
            // positive id, because the login, photo and avatar come from that row.
            showNotification(userId, contact.login, contact.photoId, contact.avatarUrl, message, type, context);

            // log to statistics
            Notification.getInstance().sendStatistic("notificationMessage");
        }
    }

    /**
     * Packs everything NotificationBuilder needs into a Bundle and starts it on the thread pool.
     * This lets the possible avatar download run in parallel rather than queue behind other
     * AsyncTasks on the default serial executor.
     */
    private static void showNotification(int userId, String login, int photoId, String avatarUrl, String message, int type, Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Notifications are on unless the user turned off the notificationEnable preference; when
        // it is false, nothing is built or shown.
        if(sharedPreferences.getBoolean("notificationEnable", true) == false) {
            Logger2.debug("PwNewLocal -> createNotificationPw notification disabled");
            return;
        }

        // create notification from bundle
        Bundle bundle = new Bundle();
        // required tags
        bundle.putInt("userId", userId);
        bundle.putInt("photoId", photoId);
        bundle.putString("login", login);
        bundle.putString("avatarUrl", avatarUrl);
        // The text passes through MessageText.normalize before display, so the raw stored body is
        // not shown as is.
        bundle.putString("message", MessageText.normalize(message));
        bundle.putInt("type", type);
        // optional tags
        bundle.putInt("notifyAppColor", ContextCompat
                .getColor(context, AppResources.ColorRes.notification_app_color));

        // vibrations enabled by default
        bundle.putBoolean("vibrate", sharedPreferences.getBoolean("notificationVibrationEnable", true));
        // No channelName or channelDesc is added here, so NotificationBuilder falls back to its
        // default channel name and no description.
        bundle.putBoolean("updateBadgeCount", true);

        // create and schedule notification
        new NotificationBuilder(bundle).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads a Bundle off the main thread to resolve the title, text and large icon. It then
     * builds, channels and posts the notification in onPostExecute. Each notification uses the
     * sender's user id as its id, so a newer message from the same user replaces the earlier one.
     */
    public static class NotificationBuilder extends AsyncTask<Void, Void, Boolean>
    {
        private int userId;
        private String login;
        private int photoId;
        private String avatarUrl;
        private String title;
        private String message;
        private int type;
        private Bitmap largeIcon;
        private int iconRes;
        private Bundle extras;
        private boolean updateBadgeCount = false;
        private int appColor = -1;
        private boolean vibrate = false;
        private String channelName;
        private String channelDesc;

        public NotificationBuilder(Bundle extras)
        {
            super();
            this.extras = extras;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // A null result makes buildNotification skip posting altogether.
            if(this.extras == null)
                return null;

            // The application context is used instead of a caller's context, because the task can
            // outlive the component that started it.
            Context context = App.getContext();

            // get data
            this.userId = extras.getInt("userId");
            this.login = extras.getString("login");
            this.photoId = extras.getInt("photoId");
            this.type = extras.getInt("type");
            this.message = extras.getString("message");
            this.avatarUrl = extras.getString("avatarUrl");
            this.updateBadgeCount = extras.getBoolean("updateBadgeCount");
            // getInt returns 0 for a missing key. That overwrites the field's initial -1, so the
            // -1 check in buildNotification only skips colouring when -1 was actually put in the
            // Bundle.
            this.appColor = extras.getInt("notifyAppColor");
            this.vibrate = extras.getBoolean("vibrate");

            this.channelName = extras.getString("channelName", "Lumio");
            this.channelDesc = extras.getString("channelDesc", null);

            // avatar/icon
            this.iconRes = AppResources.DrawableRes.ic_stat_notify;
            // From Lollipop on, a different small-icon resource is used. The large icons below are
            // likewise drawn from drawables through toBitmap there, and decoded from older raster
            // resources before it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.iconRes = AppResources.DrawableRes.ic_notification_renlabex_white;
            }

            // The branches are tested in order: type 2 first, then the special account, then gifts
            // (type 6), and finally the sender's avatar. So a type 2 message from the special
            // account gets the type 2 text.
            if(type == 2)
            {
                this.title = context.getString(AppResources.StringRes.magnes_boom);
                this.message = context.getString(AppResources.StringRes.magnes_message);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    Drawable dr = ContextCompat.getDrawable(context,
                            AppResources.DrawableRes.ic_notification_boom);
                    this.largeIcon = toBitmap(dr);
                }
                else
                {
                    this.largeIcon = BitmapFactory.decodeResource(context.getResources(),
                            AppResources.DrawableRes.ic_stat_notify_boom);
                }
            }
            else if (this.userId == 14002897) { // club star account
                this.title = context.getString(AppResources.StringRes.club_star_notify_title);
                this.message = context.getString(AppResources.StringRes.club_star_notify_message);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Drawable dr = ContextCompat.getDrawable(context,
                            AppResources.DrawableRes.ic_notification_club_star);
                    this.largeIcon = toBitmap(dr);
                } else {
                    this.largeIcon = BitmapFactory.decodeResource(context.getResources(),
                            AppResources.DrawableRes.ic_stat_notify_club_star);
                }
            }
            else if(type == 6)
            {
                this.title = "Prezent";
                User user = Session.getCurrentUser(context);
                // Builds the Polish gift text with a verb ending chosen by the current user's
                // gender. Only the value "m" takes the first ending; every other value takes the
                // second.
                this.message = "Dostał" + (user.gender.equals("m") ? "eś" : "aś") + " prezent od użytkownika "+login;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Drawable dr = ContextCompat.getDrawable(context,
                            AppResources.DrawableRes.ic_notification_gift);
                    this.largeIcon = toBitmap(dr);
                } else {
                    this.largeIcon = BitmapFactory.decodeResource(context.getResources(),
                            AppResources.DrawableRes.ic_stat_notify_gift);
                }
            }
            else
            {
                // avatar by default
                this.title = login;
                // The avatar is downloaded on this background thread. When there is no URL, or the
                // download yields null, the bundled logo is used instead.
                if(this.avatarUrl != null) {
                    this.largeIcon = Notification.downloadBitmap(this.avatarUrl);
                }

                // logo
                if(this.largeIcon == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Drawable dr = ContextCompat.getDrawable(context,
                                AppResources.DrawableRes.ic_notification_renlabex);
                        this.largeIcon = toBitmap(dr);
                    } else {
                        this.largeIcon = BitmapFactory.decodeResource(context.getResources(),
                                AppResources.DrawableRes.ic_stat_notify_big);
                    }
                }
            }

            // Any positive user id counts as prepared; the choice of icon or text plays no part in
            // the result.
            if(userId > 0)
                return  true;

            return false;
        }

        @Override
        protected void onPostExecute(Boolean prepared) {
            buildNotification(prepared);
        }

        /**
         * Runs on the main thread after doInBackground. It creates the channel, if the platform
         * needs one, before notify is called with the same channel id.
         */
        protected void buildNotification(Boolean prepared) {
            super.onPostExecute(prepared);

            // create notification
            if(prepared != null)
            {
                Context context = App.getContext();

                NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                Intent intent = new Intent();
                // Class.forName checks whether the talk screen class is available, and the main
                // screen is opened instead when it is not.
                String activity = "pl.renlabex.app.ui.TalkActivity";
                try {
                    Class.forName(activity);
                } catch (ClassNotFoundException e) {
                    activity = "pl.renlabex.app.ui.MainActivity";
                }
                intent.setClassName(context, activity);
                intent.putExtra("id", userId);
                intent.putExtra("login", login);
                intent.putExtra("photoId", photoId);
                intent.putExtra("notification", true);
                // PendingIntents match on action and component but not on extras, so a per-login
                // action keeps each sender's tap target distinct.
                intent.setAction("Talk: "+login);// diffs Intents

                // One channel per user id, e.g. user 42 gets "Renlabex.42".
                String CHANNEL_ID = "Renlabex."+userId;

                // The request code is the user id, and FLAG_UPDATE_CURRENT replaces the extras of
                // an existing PendingIntent for that user with the latest ones. Below, the
                // vibration pattern {0, 250} means no delay followed by a 250 ms pulse.
                PendingIntent pIntent = PendingIntent.getActivity(context, userId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(iconRes)
                        .setLargeIcon(largeIcon)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentText(message);

                // OPTIONAL - APP COLOR
                if(this.appColor != -1 )
                    mBuilder.setColorized(true).setColor(this.appColor);

                // OPTIONAL - CUSTOM RINGTONE
                mBuilder.setSound(Uri.parse("android.resource://" +
                        context.getPackageName() + "/" + AppResources.RawRes.newpw));

                // ALWAYS - AUTO CANCEL
                mBuilder.setAutoCancel(true);

                // OPTIONAL - CUSTOM VIBRATIONS
                if(vibrate) // only if user enabled in settings
                    mBuilder.setVibrate(new long[]{0, 250});

                mBuilder.setDefaults(android.app.Notification.DEFAULT_LIGHTS);

                // RELATED INTENT
                mBuilder.setContentIntent(pIntent);

                // SET CHANNEL
                NotificationChannel mChannel = null;
                // On Android O and later, the channel must exist before notify. Creating it again
                // with the same id on each call only updates it; until then the builder's channel
                // id is merely a label.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                    int importance = NotificationManager.IMPORTANCE_DEFAULT; //Set the importance level
                    mChannel = new NotificationChannel(CHANNEL_ID, channelName, importance);
                    if(channelDesc != null && channelDesc.isEmpty() == false) {
                        mChannel.setDescription(channelDesc);
                    }
                    mChannel.setShowBadge(true);

                    notifyMgr.createNotificationChannel(mChannel);
                }

                // NOTIFY
                notifyMgr.notify(userId, mBuilder.build());  //userId = notify_id
            }
        }

        /**
         * Turns a drawable into the Bitmap that setLargeIcon expects.
         */
        public static Bitmap toBitmap(Drawable drawable) {
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            } else if ((drawable instanceof VectorDrawable) || (drawable instanceof VectorDrawableCompat)) {
                // Vector drawables are rasterized at their intrinsic size, for example a 48x48
                // vector becomes a 48x48 ARGB bitmap that they are drawn onto.
                Bitmap bitmap = Bitmap.createBitmap(
                        drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            } else {
                // Any other drawable type yields null, which leaves the notification without a
                // large icon.
                return null;
            }
        }
    }
}
