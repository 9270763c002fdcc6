/*
 * Retryable task that downloads one page of online users matching the session's filter, stores
 * them in the local OnlineUser table and announces the outcome. execute checks the current user,
 * clears the table when fetching page 1, calls the filtered-users API, and turns each entry of the
 * response's online.users object into an OnlineUser. The collected users are saved in one batch.
 * Every return path goes through broadcastResult, which sends a local COMPLETE or ERROR broadcast
 * and clears the running lock held under this class's name.
 */
package onlineusers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger2;
import pl.fenrira.core.features.SyncLocalBroadcastReceiver;
import pl.fenrira.core.models.Filter;
import pl.fenrira.core.models.OnlineUser;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.utils.ApiClient2;
import pl.fenrira.core.utils.DatabaseHelper;
import app.retry.RetryTask;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OnlineUserFetcher extends RetryTask {

    private void broadcastSuccess() {
        broadcastResult(true);
    }

    /**
     * execute calls this on every return path, so the running lock under this class's name is
     * cleared whether the fetch succeeded or failed.
     */
    private void broadcastResult(boolean success) {
        Context context = getContext();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        String action = success ? "pl.renlabex.app.OnlineGetRemote_COMPLETE"
                : "pl.renlabex.app.OnlineGetRemote_ERROR";
        Intent intent = new Intent(action);
        broadcastManager.sendBroadcast(intent);
        SyncLocalBroadcastReceiver.clearRunningLock(OnlineUserFetcher.class.getName());
    }

    @Override
    public void execute(Bundle extras) {
        ArrayList<OnlineUser> onlineUserObjects = new ArrayList<>();

        User user = Session.getCurrentUser(getContext());
        Filter filter = Session.getCurrentFilter(getContext());

        // Without a saved filter, the default filter supplies the age, gender and region values,
        // so the request can still be built.
        if (filter == null) {
            filter = Filter.getDefault();
        }
        // A missing user or session id ends the task with an error broadcast before any rows are
        // deleted or any request is made.
        if (user == null || user.sid == null) {
            broadcastResult(false);
            return;
        }
        // The page defaults to 1 when the extras hold no page key. Only page 1 wipes the table, so
        // page 2 keeps page 1's users and adds to them. Rows are deleted before the request, so if
        // the fetch then fails, the table stays empty.
        int page = extras.containsKey("page") ? extras.getInt("page") : 1;
        if (page == 1) OnlineUser.deleteAllRows(DatabaseHelper.getHelper(getContext()));
        JSONObject response = ApiClient2.fetchFilteredJson(filter.ageStart, filter.ageEnd, filter.gender, filter.regions, 250, page);
        try {
            // Needs a non-null response whose status is exactly OK. Only this failure also calls
            // markLastRun before reporting the error.
            if (response == null || !response.has("status") || !response.getString("status").equals("OK")) {
                SyncLocalBroadcastReceiver.markLastRun("OnlineGetRemote");
                broadcastResult(false);
                return;
            }
            JSONObject online;
            // A response without an online object, or with an online object that has no users key,
            // is reported as an error.
            if (!response.has("online")) {
                broadcastResult(false);
                return;
            } else {
                try {
                    online = response.getJSONObject("online");
                    if (!online.has("users")) {
                        broadcastResult(false);
                        return;
                    }
                } catch (JSONException e) {
                    Logger2.warn("GetUserPhotos JSONException: %s", e.getMessage());
                    broadcastResult(false);
                    return;
                }
            }

            // If users is present but is not a JSON object, getJSONObject throws and users stays
            // null. The task then reports success with no rows added, unlike a missing users key,
            // which is an error.
            JSONObject users = null;
            try {
                users = online.getJSONObject("users");
            } catch (JSONException ex) {
            }

            if (users == null) {
                broadcastResult(true);
                return;
            }

            // Entries whose value is not a JSON object, or whose id is missing or 0, are skipped.
            // The keys themselves are never used.
            for (Iterator<String> iter = users.keys(); iter.hasNext(); ) {
                String key = iter.next();
                if (!(users.get(key) instanceof JSONObject)) {
                    continue;
                }
                JSONObject ouObj = (JSONObject) users.get(key);
                if (!ouObj.has("id") || ouObj.getInt("id") == 0) {
                    continue;
                }
                OnlineUser ou = new OnlineUser();
                ou.id = ouObj.getInt("id");
                // These fields are read without presence checks. If any is missing, a
                // JSONException aborts the whole page with an error broadcast instead of skipping
                // just this user.
                ou.login = ouObj.getString("login");
                ou.photoId = ouObj.getInt("foto_id");
                ou.star = ouObj.getInt("gwiazda");
                ou.gender = ouObj.getString("sex");
                ou.avatarUrl = ouObj.getString("av_url");
                ou.avatarUrl64 = ouObj.getString("av_url_64");
                // Age and color are set only when the key exists and its text is not the literal
                // null.
                if (ouObj.has("wiek") && !ouObj.getString("wiek").equals("null")) {
                    ou.age = ouObj.getInt("wiek");
                }
                if (ouObj.has("color") && !ouObj.getString("color").equals("null")) {
                    ou.color = ouObj.getString("color");
                }
                // City is copied whenever the key exists, without the null-text check applied to
                // age and color.
                if (ouObj.has("miejscowosc")) {
                    ou.city = ouObj.getString("miejscowosc");
                }
                onlineUserObjects.add(ou);
            }
            // Stores all collected users in one call, even an empty list when every entry was
            // skipped. A false return is reported as an error.
            if (!OnlineUser.addOnlineUsers(DatabaseHelper.getHelper(getContext()), onlineUserObjects)) {
                broadcastResult(false);
                return;
            }
        } catch (JSONException ex) {
            Logger2.warn("GetUserPhotos JSONException: %s", ex.getMessage());
            broadcastResult(false);
            return;
        }
        // Reached only after the users were stored successfully.
        broadcastSuccess();
    }

}
