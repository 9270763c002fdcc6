/*
 * Placeholder layout that inflates itself on construction and picks an avatar drawable from the
 * signed-in user's gender filter. It shows an upload button only to users without a photo. Tapping
 * that button posts a profile-open event for the current user on the event bus.
 */
package pl.fenrira.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.resources.DrawableRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import pl.fenrira.core.events.profil.ProfileOpenEvent;
import pl.fenrira.core.loaders.PhotosLoader;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.utils.EventBus2;

public class EmptyView extends LinearLayout implements View.OnClickListener {

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private final Context context;

    private void initViews() {
        inflate(getContext(), LayoutIds.empty_view, this);

        // A null user falls through to the plug_k drawable and leaves the upload button as the
        // layout defines it.
        User user = Session.getCurrentUser(context);
        if (user != null && "male".equals(user.filterGenders)) {
            PhotosLoader.getInstance().loadResource(DrawableRes.plug_m, (ImageView) findViewById(ResourceIds.emptyAvatar));
        } else {
            PhotosLoader.getInstance().loadResource(DrawableRes.plug_k, (ImageView) findViewById(ResourceIds.emptyAvatar));
        }

        // A photoId below 1, for example 0, counts as no photo; only then is the button shown and
        // given this view as its click listener.
        if (user != null && user.photoId < 1) {
            Button uploadBtn = (Button) findViewById(ResourceIds.uploadBtn);
            uploadBtn.setVisibility(VISIBLE);
            uploadBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.uploadBtn) {
            // The user is read again at click time rather than kept from construction, so a
            // session that ended since inflation makes the click do nothing.
            User user = Session.getCurrentUser(context);
            if (user == null) {
                return;
            }
            EventBus2.getInstance().post(new ProfileOpenEvent(user, true));
        }
    }
}
