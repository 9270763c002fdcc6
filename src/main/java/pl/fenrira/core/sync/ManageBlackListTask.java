/*
 * Toggles a user's blacklist entry on the server: it removes the user when the Bundle says they
 * are blacklisted and adds them otherwise. The result is posted to the event bus from the worker
 * thread. Afterwards an optional listener, held through a weak reference, is told on the main
 * thread that the call finished, whether or not it succeeded.
 */
package pl.fenrira.core.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import logging.Logger2;
import pl.fenrira.core.AppResources;
import pl.fenrira.core.events.profil.ManageBlackListFailEvent;
import pl.fenrira.core.events.profil.ManageBlackListSuccessEvent;
import pl.fenrira.core.utils.ApiClient;
import pl.fenrira.core.utils.EventBus2;

public class ManageBlackListTask extends AsyncTask<Bundle, Void, Void> {

  /**
   * Starts as the localized unknown-problem text and is replaced by the server's info field when a
   * failed reply carries one.
   */
  private String errorMessage = "";
  private WeakReference<BlackListCallback> listenerRef;

  public ManageBlackListTask(Context context) {
    this.errorMessage = context.getString(AppResources.StringRes.error_unknown_problem);
  }

  public ManageBlackListTask(Context context, BlackListCallback listener) {
    this(context);
    this.listenerRef = new WeakReference<>(listener);
  }

  @Override
  protected Void doInBackground(Bundle... params) {
    return toggleBlackList(params);
  }

  protected Void toggleBlackList(Bundle... params) {

    boolean isOk = false;
    JSONObject response = null;

    // read parameters
    Bundle bundle = params[0];
    if (bundle == null) {
      EventBus2.getInstance().post((new ManageBlackListFailEvent(errorMessage)));
      return null;
    }

    // read status
    boolean isOnBlacklist = bundle.getBoolean("isOnBlacklist");
    int userId = bundle.getInt("userId");

    // manage backlist
    if (isOnBlacklist) {
      response = ApiClient.removeFromBlacklist(userId);
    } else {
      response = ApiClient.addToBlacklist(userId);
    }

    // null checks
    try {
      // Only a status of exactly "OK" counts as success. A null response, or one without status or
      // info, posts the failure event with the default message.
      if (response != null && response.has("status") && response.getString("status").equals("OK")) {
        isOk = true;
      } else {
        if (response != null && response.has("info")) {
          errorMessage = response.getString("info");
        }
      }

    } catch (Exception e) {
      Logger2.error("ManageBlackListTask exception: %s", e.getMessage());
    }


    if (isOk) {
      // The success event carries the new state, which is the inverse of the state read from the
      // Bundle.
      EventBus2.getInstance().post((new ManageBlackListSuccessEvent(!isOnBlacklist, userId)));
    } else {
      EventBus2.getInstance().post((new ManageBlackListFailEvent(errorMessage)));
    }

    return null;
  }

  @Override
  protected void onPostExecute(Void result) {
    super.onPostExecute(result);

    // Runs for both outcomes; nothing happens when the listener was never given or has been
    // collected.
    if (listenerRef != null && listenerRef.get() != null) {
      listenerRef.get().onBlackListChanged();
    }
  }

  public interface BlackListCallback {

    void onBlackListChanged();
  }
}
