/*
 * Loads a user's info off the main thread through the inherited doInBackground, then on the main
 * thread reads data.avatar from the response. When the avatar is present, it goes into the
 * userPhoto view, and the session user's avatar URL, taken from the fragment, goes into
 * donorPhoto, which is made visible. A null response, a missing data or avatar key, or a cancelled
 * task leaves both views as they were.
 */
package pl.fenrira.core.ui.fragments;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import pl.fenrira.core.R;
import pl.fenrira.core.loaders.ImageLoader;
import pl.fenrira.core.ui.views.AvatarImageView;

class DonorAvatarTask extends SolnoTixFragment.UserInfoTask {
    final SolnoTixFragment fragment;
    final View container;

    DonorAvatarTask(SolnoTixFragment solnoTixFragment, View rootView) {
        // Qualified super call, needed because UserInfoTask is an inner class of SolnoTixFragment.
        solnoTixFragment.super();
        fragment = solnoTixFragment;
        container = rootView;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        try {
            if (userJson != null && userJson.has("data")) {
                // Checked after the null test so that a task cancelled by the fragment's onDestroy
                // stops before it touches any view.
                if (isCancelled()) {
                    return;
                }
                JSONObject data = userJson.getJSONObject("data");
                if (data.has("avatar")) {
                    String url = data.getString("avatar");

                    AvatarImageView donorAvatar = container.findViewById(R.id.donorPhoto);
                    donorAvatar.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadUrlWithMode(url, ((AvatarImageView) container.findViewById(R.id.userPhoto)).getSource(), 2);

                    ImageLoader.getInstance().loadUrlWithMode(SolnoTixFragment.getAvatarUrl(fragment), donorAvatar.getSource(), 2);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
