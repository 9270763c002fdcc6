/*
 * Starts a login with the social network named by the "social_media" intent extra and finishes
 * itself when that login ends or cannot start. Instagram opens an auth dialog whose token lets
 * InstagramPhotosTask fetch photos for LoginInstagramActivity. Facebook goes through LoginManager
 * with a callback fed from onActivityResult. Google calls googleIdService.signIn. The googleOpen
 * flag survives recreation through the saved state, so a recreated activity does not start Google
 * sign-in a second time. A missing extra finishes the activity at once.
 */
package pl.fenrira.core.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Surface;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;

import pl.fenrira.core.instagram.InstagramAuthConfig;
import pl.fenrira.core.instagram.InstagramAuthDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger2;
import pl.fenrira.core.ColorRes;
import pl.fenrira.core.R;
import pl.fenrira.core.models.User;
import pl.fenrira.core.utils.ApiClient;
import pl.fenrira.core.utils.AppUtils;
import pl.fenrira.core.events.photos.PhotosOpenSocialEvent;

public class SocialMediaLoginActivity extends BaseFragmentActivity {

	/**
	 * Set when Google sign-in starts and restored from "google_open" when the activity is
	 * recreated.
	 */
	private boolean googleOpen = false;
	private CallbackManager callbackManager2;

	public class InstagramPhotosTask extends AsyncTask<String, Boolean, Boolean> {

		private ArrayList<String> photos;

		/**
		 * Entries that cannot be read as strings are skipped, so the list may be shorter than the
		 * array.
		 */
		private ArrayList<String> parsePhotos(JSONArray json) {
			ArrayList<String> data = new ArrayList<>(json.length());
			for (int i = 0; i < json.length(); i++) {
				try {
					String photo = json.getString(i);
					data.add(photo);
				} catch (JSONException je) {
					continue;
				}
			}
			return data;
		}

		@Override
		protected Boolean doInBackground(String... strings) {

			// Returns null when no token is given, false on an error or a non-OK response, and
			// true once photos are stored.
			if (strings != null && strings.length > 0) {

				String accessToken = strings[0];
				if (accessToken != null) {
					try {
						JSONObject response = ApiClient.getInstagramPhotos(accessToken);
						// The raw status value must equal the string "OK", and the photos array
						// must be present.
						if (response != null && response.has("status") && response.get("status").equals("OK") && response.has("photos")) {
							photos = new ArrayList<>();
							photos.addAll(parsePhotos(response.getJSONArray("photos")));
							return true;
						} else {
							Logger2.error("Response Error: %s", (response != null ? response.toString() : "Response is Null"));
						}
					} catch (Exception e) {
						Logger2.error("Instagram photos error: %s", e.toString());
					}

					return false;
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Boolean response) {

			// The activity finishes whether photos were found or not; with photos,
			// LoginInstagramActivity is started first.
			if (!response || photos.isEmpty()) {
				Logger2.error("Instagram JSONArray ERROR or is Empty");
			} else {
				startInstagramActivity(photos);
			}
			finish();

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is skipped only when "no_view" is present and true; then only the status bar
		// is colored.
		if (getIntent().hasExtra("no_view") && getIntent().getBooleanExtra("no_view", true)) {
			AppUtils.setStatusBarColor(this, ColorRes.app_statusbar_social);
			Logger2.debug("No view");
		} else {
			setContentView(R.layout.activity_social_media_login);
		}
		if (savedInstanceState != null) {
			googleOpen = savedInstanceState.getBoolean("google_open", false);
		}

		if (getIntent().hasExtra("social_media")) {
			PhotosOpenSocialEvent.SocialName socialMedia = (PhotosOpenSocialEvent.SocialName) getIntent().getSerializableExtra("social_media");
			switch (socialMedia) {
				case INSTAGRAM:
					loginWithInstagram();
					break;
				case FACEBOOK:
					loginWithFacebook();
					break;
				case GOOGLE:
					// Skipped when the restored flag shows sign-in already began before
					// recreation.
					if (!isGoogleOpen()) {
						startGoogleSignIn();
					}
					break;
				default:
					Logger2.error("Unknown SOCIALMEDIA_KEY");
					finish();
					break;
			}

		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Set only after a Facebook login registered its callback; before that, results are not
		// forwarded.
		if (callbackManager2 != null) {
			callbackManager2.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void loginWithFacebook() {
		registerFacebookCallback();
		LoginManager.getInstance().logInWithReadPermissions(this, User.fbPermissions());
	}

	private void loginWithInstagram() {
		String clientId = getString(R.string.instagram_client_id);
		String redirectUri = getString(R.string.instagram_redirect_uri);
		final InstagramAuthConfig config = new InstagramAuthConfig(clientId, redirectUri);

		final InstagramAuthDialog.Listener listener = new InstagramAuthDialog.Listener() {
			@Override
			public void onSuccess(String token) {
				if (token != null && token.length() > 0) {
					// The photo task finishes this activity when it completes; an
					// empty token skips the task.
					new InstagramPhotosTask().execute(token);
				} else {
					finish();
				}
			}

			@Override
			public void onError(String error) {
				finish();
			}
		};

		final InstagramAuthDialog authDialog = new InstagramAuthDialog(config, listener, User.instagramScopes());
		authDialog.show(getSupportFragmentManager());
	}

	private void startGoogleSignIn() {
		googleOpen = true;
		setRequestedOrientation(getSafeOrientation());
		googleIdService.signIn();
	}

	// Locks the current upside-down orientation, otherwise keeps the requested one.
	private int getSafeOrientation() {
		int orientation = getRequestedOrientation();
		// Rotations 0 and 90 leave the currently requested orientation unchanged.
		if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_180) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		} else if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		}
		return orientation;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Zero resources turn off the transition animation when the activity pauses.
		overridePendingTransition(0, 0);
	}

	private void startInstagramActivity(ArrayList<String> photos) {
		hideLoadingDialog();
		Bundle extras = new Bundle();

		// A null or empty list adds no "photos" extra, while allow_rotate is always set.
		if (photos != null && photos.size() > 0) {
			extras.putStringArrayList("photos", photos);
		}

		extras.putBoolean("allow_rotate", true);

		Intent instagramActivity = new Intent(this, LoginInstagramActivity.class);
		instagramActivity.putExtras(extras);

		// RESULT_OK is set before LoginInstagramActivity starts; the caller receives it once this
		// activity finishes.
		setResult(RESULT_OK);
		startActivity(instagramActivity);
	}

	private void registerFacebookCallback() {
		// Cancel and error unregister and finish the activity; success only unregisters and leaves
		// it open.
		FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {

			@Override
			public void onCancel() {
				unregisterFacebookCallback();
				finish();
			}

			@Override
			public void onSuccess(LoginResult loginResult) {
				unregisterFacebookCallback();
			}

			@Override
			public void onError(FacebookException exception) {
				unregisterFacebookCallback();
				finish();
			}

		};

		// A new CallbackManager is created on each Facebook login and kept so onActivityResult can
		// forward results to it.
		this.callbackManager2 = CallbackManager.Factory.create();

		LoginManager.getInstance().registerCallback(
				this.callbackManager2,
				callback);
	}

	private void unregisterFacebookCallback() {
		LoginManager.getInstance().unregisterCallback(this.callbackManager2);
	}

	public boolean isGoogleOpen() {
		return googleOpen;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("google_open", googleOpen);
	}
}
