package pl.fenrira.core.sync;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import pl.fenrira.core.events.verify.VerifySuccessEvent;
import pl.fenrira.core.utils.EventBus2;

/**
 * Takes a verification answer into the app: an answer saying the account is verified is posted as
 * VerifySuccessEvent, which the verification screen stores in the session.
 */
public class SyncTask extends AsyncTask<SyncTask.SyncParams, Void, Boolean> {

    public static final class SyncParams {
        final Context context;
        final JSONObject data;

        public SyncParams(Context context, JSONObject data) {
            this.context = context;
            this.data = data;
        }
    }

    @Override
    protected Boolean doInBackground(SyncParams... params) {
        JSONObject data = params.length == 0 ? null : params[0].data;
        return data != null && data.optBoolean("verified", false);
    }

    @Override
    protected void onPostExecute(Boolean verified) {
        if (verified) {
            EventBus2.getInstance().post(new VerifySuccessEvent());
        }
    }
}
