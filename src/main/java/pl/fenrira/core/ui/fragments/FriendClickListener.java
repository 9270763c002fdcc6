/*
 * Handles a tap on one friend avatar built by PromoDataLoadTask. It reads id and login from that
 * friend's JSON and posts a ProfileOpenEvent on the event bus. It does nothing once the fragment
 * has lost its context, and a missing or wrongly typed field is only logged.
 */
package pl.fenrira.core.ui.fragments;

import android.view.View;

import org.json.JSONObject;

import logging.Logger2;
import pl.fenrira.core.events.profil.ProfileOpenEvent;
import pl.fenrira.core.utils.EventBus2;

class FriendClickListener implements View.OnClickListener {
    final JSONObject friend;
    final PromoDataLoadTask loadTask;

    FriendClickListener(PromoDataLoadTask task, JSONObject jsonObject) {
        loadTask = task;
        friend = jsonObject;
    }

    @Override
    public void onClick(View v) {
        // Without a context the fragment is detached, so the tap is ignored rather than opening a
        // profile.
        if (loadTask.fragment.getSafeContext() == null) {
            return;
        }
        try {
            int id = friend.getInt("id");
            String login = friend.getString("login");

            EventBus2.getInstance().post(new ProfileOpenEvent(id, login));
        } catch (Exception e) {
            Logger2.error("SolnoTixFragment open profil exception: %s", e.getMessage());
        }
    }
}
