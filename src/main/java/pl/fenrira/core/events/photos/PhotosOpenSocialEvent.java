/*
 * Pairs a Context with one of three social sources to open. Both values are set once in the
 * constructor and are only read through getters.
 */
package pl.fenrira.core.events.photos;

import android.content.Context;

public class PhotosOpenSocialEvent {
    private SocialName socialName;
    /**
     * Keeps the caller's Context reachable for as long as this event object is referenced.
     */
    private Context context;

    public enum SocialName {
        GOOGLE,
        FACEBOOK,
        INSTAGRAM
    }

    public PhotosOpenSocialEvent(Context context, SocialName socialName) {
        this.context = context;
        this.socialName = socialName;
    }

    public SocialName getSocialName() {
        return socialName;
    }

    public Context getContext() {
        return context;
    }
}
