/*
 * Fetches chat credentials from a URL given as the first execute argument and reports the outcome
 * on the event bus. onPreExecute posts a connecting event on the UI thread. fetchHash then runs on
 * a worker thread and fills requestUrl, hash and base64. Finally onPostExecute posts either a
 * failure event with a localized message or an auth-token event carrying those three fields.
 */
package pl.fenrira.core.sync;

import android.content.Context;
import android.os.AsyncTask;

import events.ChatAuthTokenEvent;
import events.ChatConnectFailEvent;
import events.ChatConnectingEvent;

import app.resources.StringRes;

import logging.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

import pl.fenrira.core.utils.ApiClient2;
import pl.fenrira.core.utils.EventBus2;

public class GetChatHashTask extends AsyncTask<String, Void, Boolean> {

    private Context context;
    private String requestUrl;
    private String base64;
    private String hash;

    public GetChatHashTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return fetchHash(params);
    }

    protected Boolean fetchHash(String... params) {
        // Requires at least one parameter; an empty array throws ArrayIndexOutOfBoundsException.
        requestUrl = params[0];
        JSONObject jsonObject = ApiClient2.fetchJsonByToken(requestUrl);
        try {
            // A null reply, a missing status or any status other than OK fails. A reply with OK
            // that lacks hash or base64 fails too.
            if (jsonObject != null && jsonObject.has("status") && jsonObject.getString("status").equals("OK")) {
                if (jsonObject.has("hash") && jsonObject.has("base64")) {
                    hash = jsonObject.getString("hash");
                    base64 = jsonObject.getString("base64");
                } else
                    return false;
            } else {
                return false;
            }
        } catch (JSONException e) {
            Logger2.error("GetChatHashTask problem with answer parsing with message: %s", e.getMessage());
            return false;
        }
        return true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        EventBus2.getInstance().post(new ChatConnectingEvent());
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        if (!isSuccess) {
            // show error message

            EventBus2.getInstance().post(new ChatConnectFailEvent(context.getString(StringRes.error_connection_problem)));
        } else {
            EventBus2.getInstance().post(new ChatAuthTokenEvent(requestUrl, base64, hash));
        }
    }
}
