package pl.fenrira.core.instagram;

import android.content.DialogInterface;

/**
 * Instagram sign-in in a WebView (InstagramAuthDialogFragment): its callback gets the token of the
 * redirect, or a failure with an error text (null when the dialog was only closed).
 */
public final class InstagramAuth {

    public interface AuthCallback {
        void onSuccess(DialogInterface dialog, String token);

        void onFailure(DialogInterface dialog, String error);
    }
}
