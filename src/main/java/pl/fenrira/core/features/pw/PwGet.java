package pl.fenrira.core.features.pw;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import app.retry.RetryTask;
import pl.fenrira.core.models.MessageData;
import pl.fenrira.core.models.PwContacts;
import pl.fenrira.core.models.PwTalk;
import pl.fenrira.core.models.PwTalkDiff;
import pl.fenrira.core.models.UserMetadata;
import pl.fenrira.core.sync.responses.MessageApiResponse;
import pl.fenrira.core.sync.responses.UserMetadataApiResponse;
import pl.fenrira.core.utils.ApiClient;
import pl.fenrira.core.utils.AppDatabase;
import pl.fenrira.core.utils.DatabaseHelper;

/**
 * Sync feature fetching one talk (arg userId) into the local message table, then telling the talk
 * screen through PW_GET_COMPLETE (new row count, partner data) or PW_GET_ERROR.
 */
public class PwGet extends RetryTask {

    @Override
    public void execute(Bundle data) {
        int userId = data == null ? 0 : data.getInt("userId");
        if (userId <= 0) {
            return;
        }
        DatabaseHelper db = DatabaseHelper.getHelper(getContext());
        Intent result;
        try {
            MessageApiResponse messages = ApiClient.getInstance().getApi().getPrivateMessages(userId, 100, null, null).execute().body();
            UserMetadataApiResponse meta = ApiClient.getInstance().getApi().getUserMetadata(userId).execute().body();
            if (messages == null || !messages.isOk() || messages.getResult() == null) {
                if (retry(data)) return;
                throw new IllegalStateException(messages != null && messages.getError() != null ? messages.getError().getMessage() : null);
            }
            int before = PwTalk.getLastId(db, userId);
            List<PwTalkDiff> rows = new ArrayList<>();
            for (MessageData m : messages.getResult().getMessages()) {
                PwTalkDiff row = new PwTalkDiff();
                row.id = (int) (m.getDatetime() / 1000);
                row.userId = userId;
                row.body = m.getMessage();
                row.direction = MessageData.Direction.IN.equals(m.getDirection()) ? 1 : 2;
                // The API gives 1 for a message its recipient has read, 0 for one not read yet.
                row.status = m.getStatus() == PwTalk.STATUS_TYPE.READ ? PwTalk.STATUS_TYPE.READ : PwTalk.STATUS_TYPE.UNREAD;
                row.type = typeOf(m.getType());
                row.contentId = m.getContent();
                row.action = PwTalkDiff.ACTION_TYPE.ADD;
                rows.add(row);
                // Room's Messages table too, as the socket's and the pushes' texts: the talk's read
                // receipt (ReadReceiptSender) counts its unread ones.
                m.setUserId(userId);
                m.setStatus(row.status);
                AppDatabase.getDatabase(getContext()).messageBufferDao().insertMessage(m);
            }
            int newRows = 0;
            for (PwTalkDiff row : rows) if (row.id > before && row.direction == 1) newRows++;
            // Rows still marked as sending were stored locally by PwSend; the server copy replaces them.
            db.getWritableDatabase().delete(PwTalkDiff.TABLE_NAME, PwTalkDiff.USER_ID + "=? AND " + PwTalkDiff.STATUS + "=?",
                    new String[]{userId + "", PwTalk.STATUS_TYPE.SENDING + ""});
            PwTalkDiff.setMessages(db, rows);
            PwContacts.setAllAsRead(db, userId);

            result = new Intent("pl.renlabex.app.pw.PW_GET_COMPLETE");
            result.putExtra("newRowsCount", newRows);
            if (meta != null && meta.isOk() && meta.getResult() != null) {
                UserMetadata user = meta.getData();
                result.putExtra("userGender", user.getGender());
                result.putExtra("userDatetimeOnline", user.getDatetimeLast());
                PwContacts contact = PwContacts.findById(db, userId);
                if (contact != null) result.putExtra("userPhotoId", contact.photoId);
            }
        } catch (Exception e) {
            result = new Intent("pl.renlabex.app.pw.PW_GET_ERROR");
            if (e.getMessage() != null) result.putExtra("pl.renlabex.app.SYNC_ERROR", e.getMessage());
        }
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(result);
    }

    /** Message kind as the talk rows number it: 1 text, 4 image, 5 map, 6 gift. */
    static int typeOf(String type) {
        if (MessageData.Type.IMAGE.equals(type)) return 4;
        if (MessageData.Type.MAPS.equals(type)) return 5;
        if (MessageData.Type.GIFT.equals(type)) return 6;
        return 1;
    }
}
