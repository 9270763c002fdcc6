package pl.fenrira.core.instagram;

import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import java.util.Collection;

/**
 * The Instagram sign-in as the social-media log-in opens it: asks Instagram's authorization page
 * for a token for the config's client id and the scopes, in InstagramAuthDialogFragment, and hands
 * its listener the token, or the error (null when the dialog was only closed).
 */
public final class InstagramAuthDialog {

    public interface Listener {
        void onSuccess(String token);

        void onError(String error);
    }

    private final InstagramAuthConfig config;
    private final Listener listener;
    private final Collection<String> scopes;

    public InstagramAuthDialog(InstagramAuthConfig config, Listener listener, Collection<String> scopes) {
        this.config = config;
        this.listener = listener;
        this.scopes = scopes;
    }

    public void show(FragmentManager fragmentManager) {
        // response_type=token: the redirect carries the token after its '=', as the fragment reads it.
        String authUrl = Uri.parse("https://api.instagram.com/oauth/authorize/").buildUpon()
                .appendQueryParameter("client_id", config.getClientId())
                .appendQueryParameter("redirect_uri", config.getRedirectUrl())
                .appendQueryParameter("response_type", "token")
                .appendQueryParameter("scope", TextUtils.join(" ", scopes))
                .build().toString();
        new InstagramAuthDialogFragment.Builder()
                .withAuthUrl(authUrl)
                .withConfig(config)
                .withListener(new InstagramAuth.AuthCallback() {
                    @Override
                    public void onSuccess(DialogInterface dialog, String token) {
                        listener.onSuccess(token);
                    }

                    @Override
                    public void onFailure(DialogInterface dialog, String error) {
                        listener.onError(error);
                    }
                })
                .build()
                .show(fragmentManager, InstagramAuthDialogFragment.TAG);
    }
}
