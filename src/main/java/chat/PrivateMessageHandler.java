/*
 * Handles an incoming private-message JSON for the logged-in user. After the null and login checks
 * it reads the sender uid and recipient uidto and skips messages meant for someone else. It then
 * updates the local message stores for that sender and sends a local PW_RECEIVED broadcast that
 * carries the sender id. Each rejected case only logs through Logger2.
 */
package chat;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import pl.fenrira.core.models.PwTalk;
import pl.fenrira.core.utils.AppDatabase;
import pl.fenrira.core.utils.DatabaseHelper;

import logging.Logger2;

public abstract class PrivateMessageHandler {
    public static void handlePrivateMessage(JSONObject message, int userId, Context context) {
        if (message == null) {
            Logger2.log("Message NULL", new Object[0]);
            return;
        }
        // A userId of 0 is treated as no logged-in user.
        if (userId == 0) {
            Logger2.log("User not logged in", new Object[0]);
            return;
        }
        if (context == null) {
            Logger2.log("context NULL", new Object[0]);
            return;
        }
        try {
            int senderId = message.getInt("uid");
            int receiverId = message.getInt("uidto");
            // For example, uid 5 and uidto 9 with userId 9 broadcasts PW_RECEIVER_ID 5, while
            // userId 7 is skipped; a zero or negative id in either field logs invalid data.
            if (senderId > 0 && receiverId > 0) {
                if (userId != receiverId) {
                    Logger2.log("Wiadomsoc do innej osoby niz obecnie zalogowana w aplikacji. Pomijam.", new Object[0]);
                    return;
                }
                AppDatabase.getDatabase(context).messageBufferDao().countMessages(senderId);
                PwTalk.setAllAsReadBy(DatabaseHelper.getHelper(context), senderId);
                Intent intent = new Intent("pl.renlabex.app.pw.PW_RECEIVED");
                intent.putExtra("PW_RECEIVER_ID", senderId);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                return;
            }
            Logger2.log("Message invalid data.", new Object[0]);
        } catch (JSONException e) {
            Logger2.log("Message invalid %s", e.getMessage());
        }
    }
}
