/*
 * Sends a report about a user, with a reason, to the server. Once the call finishes it posts a
 * sent or failed event from the main thread.
 */
package pl.fenrira.core.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import org.json.JSONObject;

import logging.Logger2;
import pl.fenrira.core.AppResources;
import pl.fenrira.core.events.profil.ReportSent;
import pl.fenrira.core.events.profil.ReportTaskFailEvent;
import pl.fenrira.core.utils.ApiClient;
import pl.fenrira.core.utils.EventBus2;

public class ReportTask extends AsyncTask<Bundle, Void, Boolean> {

  private final Context context;
  /**
   * Localized default text, replaced by the server's info field when a failed reply carries one.
   */
  private String errorMessage = "";

  public ReportTask(Context context) {
    this.context = context;
    this.errorMessage = context.getString(AppResources.StringRes.error_unknown_problem);
  }

  @Override
  protected Boolean doInBackground(Bundle... params) {
    return sendReport(params);
  }

  protected Boolean sendReport(Bundle... params) {

    boolean isOk = false;
    JSONObject response = null;

    // read parameters
    Bundle bundle = params[0];
    if (bundle == null) {
      // A null Bundle fails without a server call, so the fail event carries the default message.
      return false;
    }

    // send raport
    response =
        ApiClient.reportUser(bundle.getInt("userId"), bundle.getString("reason"));

    // null checks
    try {
      // Only a status of exactly "OK" succeeds. A null response or one without status falls
      // through to the failure event, and a JSON error is logged and also counts as failure.
      if (response != null && response.has("status") && response.getString("status").equals("OK")) {
        isOk = true;
      } else {
        if (response != null && response.has("info")) {
          errorMessage = response.getString("info");
        }
      }

    } catch (Exception e) {
      Logger2.error("ReportTask exception: %s", e.getMessage());
    }

    return isOk;
  }

  @Override
  protected void onPostExecute(Boolean isOk) {
    super.onPostExecute(isOk);

    if (isOk) {
      EventBus2.getInstance().post(new ReportSent());
    } else {
      EventBus2.getInstance().post(new ReportTaskFailEvent(errorMessage));
    }
  }

}
