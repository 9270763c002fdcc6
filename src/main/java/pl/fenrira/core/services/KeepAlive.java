/*
 * Background service that polls the server every 60 seconds while the app is in the foreground.
 * Each run starts a KeepAliveViewer task, which sends the user's location, stores the returned
 * session, filter and counters, and then refreshes the online flags of stored contacts and
 * friends. onStartCommand posts the loop on a dedicated HandlerThread, and a GPS location-changed
 * broadcast starts an extra run. An app-in-background event stops the loop and schedules stopSelf
 * 30 seconds later, which a foreground event cancels. forceUpdate is shared between the start
 * intent and the task: it skips the 60-second throttle until a run reaches its end.
 */
package pl.fenrira.core.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import logging.Logger2;

import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.fenrira.core.App;
import pl.fenrira.core.events.AppInBackgroundEvent;
import pl.fenrira.core.events.AppInForegroundEvent;
import pl.fenrira.core.events.avatar.AvatarUploadSuccessEvent;
import payment.ProStatusUpdater;
import pl.fenrira.core.models.Cords;
import pl.fenrira.core.models.Counters;
import pl.fenrira.core.models.Filter;
import pl.fenrira.core.models.Friend;
import pl.fenrira.core.models.MagnesProposals;
import pl.fenrira.core.models.PwContacts;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.sync.CursorSyncLoader;
import pl.fenrira.core.sync.responses.LoginWithRenlabexResponse;
import pl.fenrira.core.utils.ApiClient;
import pl.fenrira.core.utils.ApiClient2;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.DatabaseHelper;

@SuppressLint("Registered")
public class KeepAlive extends Service {

    private KeepAliveViewer viewer;
    private boolean forceUpdate;

    /**
     * Runnables posted to handler run on this thread; the actual network work runs inside the
     * AsyncTask.
     */
    private HandlerThread thread = new HandlerThread("KeepAlive-Thread", 10);

    private Handler handler;
    private ConnectivityManager connectivityManager;

    /**
     * Posted 30 seconds after the app goes to the background; cancelled if the app returns to the
     * foreground first.
     */
    private final Runnable stopRunnable = () -> stopIfNeeded();

    private void stopIfNeeded() {
        Logger2.d("KeepAlive -> stopSelf: %s", !App.isForeground());
        // The foreground state is checked again when the runnable fires, so the service is never
        // stopped while the app is visible.
        if (!App.isForeground()) {
            stopSelf();
        }
    }

    /**
     * Each run cancels a still-running previous task, starts a new one and reschedules itself, so
     * the loop continues until its callbacks are removed.
     */
    private final Runnable keepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            if (viewer != null) {
                if (viewer.getStatus() == AsyncTask.Status.RUNNING) {
                    viewer.cancel(true);
                }
                viewer = null;
            }
            viewer = new KeepAliveViewer();
            viewer.execute();
            handler.postDelayed(this, TimeUnit.SECONDS.toMillis(60));
        }
    };

    private final BroadcastReceiver gpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts an extra run outside the 60-second schedule without cancelling a running
            // task; the task's own throttle still applies unless forceUpdate is set.
            if ("pl.renlabex.app.GPS_LOCATION_CHANGED" .equals(intent.getAction())) {
                viewer = new KeepAliveViewer();
                viewer.execute();
            }
        }
    };

    @Override
    public void onCreate() {
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Registered on the application context; onDestroy unregisters it the same way.
        getApplicationContext().registerReceiver(gpsReceiver, new IntentFilter("pl.renlabex.app.GPS_LOCATION_CHANGED"));

        super.onCreate();
        // The thread must be started before getLooper is called, because the handler is built on
        // that thread's looper.
        thread.start();

        handler = new Handler(thread.getLooper());
        EventBus2.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // An IllegalArgumentException means the receiver is not registered, and it is ignored.
            getApplicationContext().unregisterReceiver(gpsReceiver);
        } catch (IllegalArgumentException ex) {
        }

        // Removing every pending callback keeps both the polling loop and the delayed stop from
        // running after destruction.
        if (handler != null) handler.removeCallbacksAndMessages(null);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // quitSafely, available from API 18, lets messages that are already due finish;
                // older versions quit immediately.
                thread.quitSafely();
            } else {
                thread.quit();
            }
        } catch (Exception ignore){}

        EventBus2.getInstance().unregister(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            // Only a non-null intent updates the flag; a sticky restart delivers a null intent and
            // leaves the current value.
            forceUpdate = intent.getBooleanExtra("force", false);
        }

        // Posts an immediate run of the polling loop.
        handler.post(keepAliveRunnable);

        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // this method with a null intent.
        return START_STICKY;
    }
    @Subscribe
    public void onAppInBackgroundEvent(AppInBackgroundEvent event) {
        if (handler != null) {
            // Stops the polling loop; stopRunnable then ends the service in 30 seconds unless the
            // app comes back first.
            this.handler.removeCallbacks(keepAliveRunnable);
            handler.postDelayed(stopRunnable, TimeUnit.SECONDS.toMillis(30));
        }
    }

    @Subscribe
    public void onAppInForegroundEvent(AppInForegroundEvent event) {
        if (handler != null) {
            // This only cancels the pending stop; it does not restart the polling loop, which
            // restarts through onStartCommand, while the GPS broadcast adds single runs.
            handler.removeCallbacks(stopRunnable);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class KeepAliveViewer extends AsyncTask<Void,Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // The run exits early without an active network, with the app in the background, or
            // with no session id; forceUpdate is not cleared on these early exits.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
                return null;
            }

            if (!App.isForeground()) return null;

            User user = Session.getCurrentUser(KeepAlive.this);

            if (user.sid == null || user.sid.length() == 0) return null;

            // Example: with a current timestamp of 1050, a last request at 1000 is at least 990,
            // so the run is skipped; one at 980 goes ahead.
            if (!forceUpdate && user.datetimeLast >= Counters.getCurrentTimestamp() - 60) return null; //last request wasn't earlier than 60 seconds

            JSONObject jsonObj = ApiClient.keepAlive(user.lng, user.lat, user.accuracy, user.lastGeoProvider, System.getProperty("os.version"));

            if (jsonObj != null) {
                try
                {
                    // A missing required key throws JSONException, which is logged, and the
                    // remaining updates are skipped; checkOnline still runs afterwards.
                    if (jsonObj.getString("status").equals("OK")) {

                        user.sid = jsonObj.getString("sid");
                        user.gwiazda = jsonObj.getInt("gwiazda");
                        if (jsonObj.has("pro")) {

                            // A change from 0 to 1 triggers ProStatusUpdater before the new value
                            // is stored.
                            if(user.pro == 0 && jsonObj.getInt("pro") == 1){
                                ProStatusUpdater.INSTANCE.update(KeepAlive.this);
                            }

                            user.pro = jsonObj.getInt("pro");
                        }
                        if (jsonObj.has("nodeURL")) user.nodeURL = jsonObj.getString("nodeURL");
                        if (jsonObj.has("bans")) user.bans = jsonObj.getInt("bans");

                        // On a photo change, the session is fetched synchronously on this
                        // background thread. The user is saved with the new avatar URLs and an
                        // event is posted. On IOException, photoId stays unchanged, so a later run
                        // retries.
                        if (jsonObj.has("photoId") && jsonObj.getInt("photoId") != user.photoId) {

                            int photoId = jsonObj.getInt("photoId");
                            try {
                                LoginWithRenlabexResponse response = ApiClient2.getInstance().getApi()
                                        .getSession().execute().body();
                                if (response != null) {
                                    user.photoId = photoId;
                                    user.avatarUrl = response.getAv_96();
                                    user.avatarUrl64 = response.getAv_64();
                                    Session.setCurrentUser(user, KeepAlive.this);
                                    EventBus2.getInstance().post(new AvatarUploadSuccessEvent());
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if(jsonObj.has("setup")){
                            user.setup = jsonObj.getInt("setup");
                        }

                        if( jsonObj.has("filter") ) {
                            Filter filter = Filter.createFilter(jsonObj.getJSONObject("filter"));
                            Session.setCurrentFilter(filter, getApplicationContext());
                        }

                        if( jsonObj.has("coordinates") ) {

                            ArrayList<Cords> cords = new ArrayList<Cords>();

                            JSONArray row = jsonObj.getJSONArray("coordinates");
                            for(int i=0; i<row.length(); i++){

                                JSONObject jsonCord = row.getJSONObject(i);
                                Cords cord = new Cords(jsonCord.getString("name"), jsonCord.getDouble("x"), jsonCord.getDouble("y"));
                                cords.add(cord);
                            }

                            user.localisations = cords;
                        }

                        // Stores the timestamp that the 60-second throttle compares against.
                        user.datetimeLast = Counters.getCurrentTimestamp();
                        Session.setCurrentUser(user, KeepAlive.this);

                        // The user is already saved at this point, so if one of the required
                        // counter keys below is missing, the counters are not saved but the user
                        // changes remain.
                        Counters counters = Session.getCurrentCounters(KeepAlive.this);

                        counters.notifications = jsonObj.getInt("notifications");
                        counters.views = jsonObj.getInt("views");
                        counters.votes = jsonObj.getInt("votes");
                        counters.decisions = jsonObj.getInt("decisions");
                        counters.messages = jsonObj.getInt("messages");
                        counters.ratingAvg = jsonObj.getString("ratingAvg");
                        counters.ratingTotal = jsonObj.getInt("ratingTotal");
                        counters.albumsTotal = jsonObj.getInt("albumsTotal");
                        counters.photosTotal = jsonObj.getInt("photosTotal");
                        counters.promoStar = jsonObj.getInt("promoStar");

                        if(jsonObj.has("version_code")) {
                            counters.marketAppVersion = jsonObj.getInt("version_code");
                        }
                        else{
                            // Without version_code in the response, the market version falls back
                            // to 1.
                            counters.marketAppVersion = 1;
                        }

                        if( jsonObj.has("locationChanged") && jsonObj.getBoolean("locationChanged")){

                            MagnesProposals.flushProposalsButNotFirst(DatabaseHelper.getInstance(KeepAlive.this));
                        }

                        if (counters.messages > 0) {
                            // Started only when the server reports messages; the loader's
                            // arguments are passed as they stand.
                            CursorSyncLoader loader = new CursorSyncLoader(getApplicationContext(), 1, true);
                            loader.load();
                        }

                        if (jsonObj.has("waitingInvitations")) {
                            counters.waitingInvitations = jsonObj.getInt("waitingInvitations");
                        }

                        if(jsonObj.has("datetimeEndStar")){
                            counters.datetimeEndStar = Counters.getTimestampFromDate(jsonObj.getString("datetimeEndStar"));
                        }

                        Session.setCurrentCounters(counters, KeepAlive.this);
                    }
                }
                catch (JSONException ex)
                {
                    Logger2.e("KeepAliveViewer keepAlive JSONException: %s", ex.getMessage());
                }
            }

            // Runs after every run that gets past the early exits, including a null response, a
            // non-OK status or a JSON error.
            checkOnline();
            // Cleared only here, so a forced request is retried until one run reaches this point.
            forceUpdate = false;
            return null;
        }

        /**
         * Collects stored contact and friend ids, removes duplicates, sends them as one
         * comma-separated list, and marks those the server returns as online in both tables.
         */
        private void checkOnline(){

            ArrayList<Integer> onlineIds = new ArrayList<Integer>();
            ArrayList<Integer> pwIds = PwContacts.getContactsIds(DatabaseHelper.getInstance(getApplicationContext()));
            ArrayList<Integer> friIds = Friend.getFriendsIds(DatabaseHelper.getInstance(getApplicationContext()));

            for(Integer id : pwIds){

                onlineIds.add(id);
            }
            for(Integer id : friIds){

                onlineIds.add(id);
            }

            // With no stored contacts or friends, no request is sent.
            if(onlineIds.size() > 0) {

                // usuwanie ewentualnych powtórzeń
                Set<Integer> set = new HashSet<Integer>( onlineIds );
                // The HashSet does not keep order, so [3, 5] and [5, 7] become 3, 5 and 7 in the
                // set's order, e.g. "3,5,7".
                onlineIds.clear();
                onlineIds.addAll( set );

                int total = onlineIds.size();
                StringBuilder ids = new StringBuilder();
                ids.append(onlineIds.get(0));
                if(total > 1) {
                    for(int i=1; i<total; i++) {
                        ids.append(",");
                        ids.append(onlineIds.get(i));
                    }
                }

                JSONObject jsonObj = ApiClient.getOnlineStatus(ids.toString());

                if (jsonObj != null) {
                    try
                    {
                        if (jsonObj.getString("status").equals("OK"))
                        {
                            JSONArray jsonIds = jsonObj.getJSONArray("online");
                            ArrayList<Integer> online = new ArrayList<Integer>();
                            if(jsonIds != null){
                                for(int i=0; i<jsonIds.length(); i++){
                                    online.add(jsonIds.getInt(i));
                                }
                            }
                            // The same online list is applied to both tables.
                            PwContacts.updateOnline(DatabaseHelper.getInstance(getApplicationContext()), online);
                            Friend.updateOnline(DatabaseHelper.getInstance(getApplicationContext()), online);
                        }
                    }
                    catch (JSONException ex)
                    {
                        Logger2.e("KeepAliveViewer checkOnline JSONException: %s", ex.getMessage());
                    }
                }
            }
        }
    }
}
