/*
 * Deletes a photo off the main thread: doInBackground reads the id from the first Bundle, calls
 * the API and decides success, then onPostExecute posts a success event, or a failure event with
 * the error text, on the event bus.
 */
package pl.fenrira.core.sync.responses;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import app.resources.StringRes;

import org.json.JSONObject;

import pl.fenrira.core.utils.ApiClient2;
import pl.fenrira.core.utils.EventBus2;

import events.DeletePhotoFailure;
import events.DeletePhotoSuccess;

import logging.Logger2;

public class DeletePhotoTask extends AsyncTask<Bundle, Void, Boolean> {

    private final Context context;
    private String errorMessage;

    public DeletePhotoTask(Context context) {
        this.context = context;
        // Default failure text, used when the reply is missing or has no "info" key.
        this.errorMessage = context.getString(StringRes.error_unknown_problem);
    }

    @Override
    protected Boolean doInBackground(Bundle... bundles) {
        // execute must be given at least one Bundle, and only the first one is read.
        Bundle bundle = bundles[0];
        if (bundle == null) {
            return false;
        }
        // Bundle.getInt returns 0 if "photoId" was never put.
        int photoId = bundle.getInt("photoId");
        JSONObject apiResult = ApiClient2.fetchJsonById(photoId);

        try {
            // Success needs a non-null reply whose "status" equals "OK" exactly; otherwise an
            // "info" value, if present, replaces the default message.
            if (apiResult != null && apiResult.has("status")
                    && apiResult.getString("status").equals("OK")) {
                return true;
            } else if (apiResult != null && apiResult.has("info")) {
                errorMessage = apiResult.getString("info");
            }
        } catch (Exception e) {
            // Any exception from reading the reply is logged, and the task falls through to return
            // false.
            Logger2.error("ReportTask exception: %s", e.getMessage());
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // Runs on the main thread after doInBackground, and sends whatever errorMessage
        // doInBackground left.
        EventBus2.getInstance().post(success ? new DeletePhotoSuccess() : new DeletePhotoFailure(errorMessage));
    }
}
