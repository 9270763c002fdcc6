/*
 * Fetches one page of search results using filters from the argument bundle, stores the parsed
 * users in the local database and any returned coordinate in default shared preferences, then
 * sends a local broadcast. Each outcome ends in broadcastResult: a null response, a non-OK status
 * or an exception caught while parsing sends the error action, and the normal path sends the
 * completion action. broadcastResult also clears the running lock keyed by this class name.
 */
package app.search;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.retry.RetryTask;

import logging.Logger2;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import pl.fenrira.core.features.SyncLocalBroadcastReceiver;
import pl.fenrira.core.models.SearchUser;
import pl.fenrira.core.utils.ApiClient2;
import pl.fenrira.core.utils.DatabaseHelper;

public class SearchSyncTask extends RetryTask {
  @Override
  public void execute(Bundle arguments) {
    ArrayList<SearchUser> userList = new ArrayList<>(0);
    // The distance index is scaled as distance*25+1 (2 becomes 51) and the country id is offset by
    // 100 (5 becomes 105) before sending; Bundle.getInt returns 0 for missing keys, so an absent
    // distance sends 1 and an absent country sends 100.
    JSONObject response = ApiClient2.fetchSearchJson(
        arguments.getString("gender"),
        arguments.getInt("ageStart"),
        arguments.getInt("ageEnd"),
        arguments.getInt("distance") * 25 + 1,
        arguments.getString("login"),
        arguments.getInt("page"),
        arguments.getInt("limit"),
        arguments.getInt("miejscowoscId"),
        arguments.getInt("wojewodztwoId"),
        arguments.getInt("krajId") + 100,
        arguments.getString("nazwa")
    );
    try {
      if ((response == null)) {
        broadcastResult(false);
        return;
      }

      // Only a status of exactly OK counts as success; a missing or different status broadcasts an
      // error.
      if (response.has("status") && response.getString("status").equals("OK")) {
        if (response.has("users")) {
          JSONArray users = response.getJSONArray("users");
          for (int i = 0; i < users.length(); i++) {
            // If any user fails to parse, the exception jumps to the catch block before
            // addsearchUsers runs, so no users from this response are stored.
            userList.add(i, SearchUser.createFromJSON(users.getJSONObject(i)));
          }
          SearchUser.addsearchUsers(
              DatabaseHelper.getHelper(getContext()),
              userList
          );
        }

        // The coordinate is optional, but when present a missing lat or long key throws into the
        // catch, reporting an error even though users may already be stored.
        if (response.has("coordinate")) {
          SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
          JSONObject coordinate = response.getJSONObject("coordinate");
          SharedPreferences.Editor editor = sharedPreferences.edit();

          editor.putString("search_lat", coordinate.getString("lat"));
          editor.putString("search_long", coordinate.getString("long"));
          editor.apply();
        }

      } else {
        broadcastResult(false);
        return;
      }
    } catch (Exception e) {
      Logger2.error("SearchTask error: %s", e.getMessage());
      broadcastResult(false);
      return;
    }

    onSuccess();
  }

  private void onSuccess() {
    broadcastResult(true);
  }

  private void broadcastResult(boolean isSuccess) {
    // Success and failure use two distinct action strings, and listeners must match them exactly.
    Intent returnIntent = new Intent(isSuccess ? "pl.renlabex.app.features.SearchGetRemote_COMPLETE" : "pl.renlabex.app.features.SearchGetRemote_ERROR");
    LocalBroadcastManager.getInstance(this.getContext()).sendBroadcast(returnIntent);

    // The lock is cleared after sending, keyed by this class name, the same name
    // SearchCursorLoader passes when starting the sync.
    SyncLocalBroadcastReceiver.clearRunningLock(SearchSyncTask.class.getName());
  }
}
