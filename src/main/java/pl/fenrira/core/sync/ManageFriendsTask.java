/*
 * Changes a friendship relation with another user on the server and reports the outcome on the
 * main thread through the event bus. The relation named in the Bundle selects which client call is
 * made. manageFriend stores the relation, possibly rewritten from the server's reply, and any
 * error text in fields. onPostExecute then puts them into a changed event or a failed event.
 */
package pl.fenrira.core.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import org.json.JSONObject;

import logging.Logger2;
import pl.fenrira.core.events.profil.FriendChanged;
import pl.fenrira.core.events.profil.FriendFailed;
import pl.fenrira.core.utils.ApiClient;
import pl.fenrira.core.utils.EventBus2;

public class ManageFriendsTask extends AsyncTask<Bundle, Void, Boolean> {


  private final Context context;
  /**
   * Written on the worker thread and read in onPostExecute. For a friend request it ends as
   * "accept" or "sent" when the server reports auto_accepted.
   */
  private String relation;
  private String errorInfo;

  public ManageFriendsTask(Context context) {
    this.context = context;
  }

  @Override
  protected Boolean doInBackground(Bundle... params) {
    return manageFriend(params);
  }

  protected Boolean manageFriend(Bundle... params) {

    int userId = 0;

    // read parameters
    Bundle bundle = params[0];
    userId = bundle.getInt("user_id");
    relation = bundle.getString("relation");

    // null checks
    if (relation == null) {
      // A missing relation fails without any server call.
      return false;
    }

    // is ok?
    boolean isOk = false;

    // get response based on relation
    JSONObject response = null;
    errorInfo = null;

    // "delete" and "favDelete" use the same call. Any relation not listed here leaves response
    // null and ends as a failure with no error text.
    if ("delete".equals(relation) || "favDelete".equals(relation)) {
      response = ApiClient.deleteFriend(userId);

    } else if ("accept".equals(relation)) {
      response = ApiClient.acceptFriend(userId);

    } else if ("reject".equals(relation)) {
      response = ApiClient.rejectFriend(userId);

    } else if ("favourite".equals(relation) || "friend".equals(relation)) {
      response = ApiClient.addRelation(userId, relation);
    }

    // null checks
    try {
      if (response != null && response.has("status") && response.getString("status").equals("OK")) {
        isOk = true;

        // the server may auto-accept a friend request
        if ("friend".equals(relation) && response.has("auto_accepted")) {
          isOk = true;

          // For example, "friend" with auto_accepted true is posted as "accept" and with false as
          // "sent". Without the key it stays "friend".
          if (response.getBoolean("auto_accepted")) {
            relation = "accept";
          } else {
            relation = "sent";
          }

        }
      } else {
        if (response != null && response.has("info")) {
          errorInfo = response.getString("info");
        }

      }

    } catch (Exception e) {
      // A JSON error, such as auto_accepted not being a boolean, turns even an OK status into a
      // failure.
      Logger2.error("ManageFriendsTask exception: %s", e.getMessage());
      isOk = false;
    }

    return isOk;
  }

  @Override
  protected void onPostExecute(Boolean isOk) {
    super.onPostExecute(isOk);

    if (isOk) {

      EventBus2.getInstance().post((new FriendChanged(relation)));
    }

    else {
      // errorInfo may be null here when the server sent no info field.
      EventBus2.getInstance().post((new FriendFailed(errorInfo)));
    }
  }

}
