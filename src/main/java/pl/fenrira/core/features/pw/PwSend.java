package pl.fenrira.core.features.pw;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.retry.RetryTask;
import pl.fenrira.core.models.Counters;
import pl.fenrira.core.models.PwTalk;
import pl.fenrira.core.models.PwTalkDiff;
import pl.fenrira.core.utils.DatabaseHelper;

/**
 * Sync feature sending one private message (args userId, type, and message, photo or
 * latitude/longitude by type): stored at once as sending (SENT_LOCAL), then handed to the socket
 * connection through PW_SEND.
 */
public class PwSend extends RetryTask {

    @Override
    public void execute(Bundle data) {
        int userId = data == null ? 0 : data.getInt("userId");
        int type = data == null ? 1 : data.getInt("type", 1);
        String body = bodyOf(data, type);
        if (userId <= 0 || body == null || body.trim().isEmpty()) {
            return;
        }
        PwTalkDiff row = new PwTalkDiff();
        // The talk keys its texts by their second: one already held (the partner's text of this second) would refuse this row
        row.id = Math.max(Counters.getCurrentTimestamp(), PwTalkDiff.getLastId(DatabaseHelper.getHelper(getContext()), userId) + 1);
        row.userId = userId;
        row.body = body;
        row.direction = 2;
        row.status = PwTalk.STATUS_TYPE.SENDING;
        row.type = type;
        row.action = PwTalkDiff.ACTION_TYPE.ADD;
        PwTalkDiff.setMessage(DatabaseHelper.getHelper(getContext()), row);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());
        manager.sendBroadcast(new Intent("pl.renlabex.app.pw.SENT_LOCAL"));

        Intent send = new Intent("pl.renlabex.app.pw.PW_SEND");
        send.putExtra("userId", userId);
        send.putExtra("message", body);
        send.putExtra("tempId", (long) row.id);
        manager.sendBroadcast(send);
    }

    /** Text as typed, the photo's address, or a static map of the picked place. */
    static String bodyOf(Bundle data, int type) {
        if (data == null) return null;
        if (type == 4) return data.getString("photo");
        if (type == 5) return "https://maps.googleapis.com/maps/api/staticmap?size=320x320&key=YOUR_API_KEY&markers="
                + data.getFloat("latitude") + "," + data.getFloat("longitude");
        return data.getString("message");
    }
}
