/*
 * Runs account registration inside an embedded WebView page and links that page to native device
 * checks and sign-in services. onCreate asks for account and phone-state permissions, then
 * initWebView clears and sets cookies, loads the page and exposes a JavaScript bridge named
 * Android. The page's startActivate call becomes a local startGCM broadcast, which the receiver
 * set up in onResume passes to verifyDevice; from there the DeviceUtils permission callback leads
 * to checkPhonePermission, startPhoneVerification and finally RegisterTask, while a verify
 * broadcast starts VerifyTask. A failing step stores its text in verificationError and posts a
 * UrlLoadEvent for the error page, which onWebViewLoadUrl loads and onPageFinished reports through
 * showInfo.
 */
package pl.fenrira.core.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.internal.common.CommonUtils;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

import pl.fenrira.core.App;
import pl.fenrira.core.R;
import pl.fenrira.core.device.DeviceIdProvider;
import pl.fenrira.core.events.StatusEvent;
import pl.fenrira.core.events.UrlLoadEvent;
import pl.fenrira.core.features.SyncLocalBroadcastReceiver;
import pl.fenrira.core.features.login.GoogleIdService.GoogleIdState;
import pl.fenrira.core.features.login.GoogleIdService.GoogleIdState.GoogleSignedInState;
import pl.fenrira.core.features.login.HuaweiIdService.HuaweiIdState;
import pl.fenrira.core.features.login.HuaweiIdService.HuaweiIdState.HuaweiSignedInState;
import pl.fenrira.core.models.Counters;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.services.PhoneVerifier;
import pl.fenrira.core.services.RegistrationService;
import pl.fenrira.core.ui.helpers.TrackingHelper;
import pl.fenrira.core.utils.ApiClient;
import pl.fenrira.core.utils.AnalyticsLogger;
import pl.fenrira.core.utils.CrashReporter;
import pl.fenrira.core.utils.DeviceUtils;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.IntegrityClient;
import timber.log.Timber;

public class RegisterActivity extends BaseFragmentActivity implements DeviceUtils.DeviceCallback, OnClickListener {

	/**
	 * Filled by checkPhonePermission and sent with every verify and register call; stays null when
	 * the phone-state permission is missing.
	 */
	private String subscriberId = null;
	/**
	 * Holds the device identifier from DeviceUtils.getImei, or the SIM serial when both
	 * identifiers come back empty or the phone-state permission is refused.
	 */
	private String imei = null;
	/**
	 * Message shown to the user after the next page load. It is shared by the device checks, both
	 * background tasks and onPageFinished; verifyDevice resets it to null before each new attempt.
	 */
	private String verificationError = null;
	/**
	 * login is stored by verifyDevice only when the device passes the root and emulator checks,
	 * and verifyHash comes from the extra of the verify broadcast. Both are sent to the API calls.
	 */
	private String login, verifyHash;
	private BroadcastReceiver actionReceiver;
	private IntegrityClient playServices;
	private SyncLocalBroadcastReceiver syncReceiver;
	/**
	 * 0 until the page asks for the email variant through startActivate, or until
	 * finishRegistration sets 1 to reload the page once; when it is 1, a second finishRegistration
	 * closes the activity.
	 */
	private int sendEmailMode = 0;
	private String emailFromUrl;
	/**
	 * Keeps a strong reference to the callback passed to LoginTask, which itself holds the
	 * callback only through a WeakReference; without this field the callback could be collected
	 * before the task finishes.
	 */
	private LoginTask.LoginCallback loginCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_register_phone);
		EventBus2.getInstance().register(this);
		super.onCreate(savedInstanceState);
		findViewById(R.id.backArrow).setOnClickListener(this);

		playServices = new IntegrityClient(getApplicationContext());

        // Both permissions are requested together under code 4, and onRequestPermissionsResult
        // calls initWebView for code 4 whatever the user answers, so the page loads either way.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS)
                != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE}, 4);
        } else {
			initWebView();
        }
	}

	/**
	 * Returns true only when playServices reports itself available. Otherwise the problem is
	 * logged to analytics: a problem the user can resolve shows the client's own dialog and keeps
	 * the activity open, while any other problem closes the activity.
	 */
	private boolean checkPlayServices() {
		boolean available = playServices.isAvailable();

        if (!available) {
			if (playServices.isUserResolvableError()) {
                playServices.showErrorDialog(this);
                final Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Error");
                params.putString(FirebaseAnalytics.Param.VALUE, "GPS out of date");
                AnalyticsLogger.logEvent(this, "register", params);
            } else {
                final Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Error");
                params.putString(FirebaseAnalytics.Param.VALUE, "No GPS");
                AnalyticsLogger.logEvent(this, "register", params);
                Timber.d("This device is not supported.");
				finish();
			}

			return false;
		}

		return true;
	}

	/**
	 * Reads the continueWithExtService extra and returns false when the activity was started
	 * without an intent or without that extra.
	 */
	private boolean hasExtServiceExtra() {
		if (getIntent() == null) {
			return false;
		}

		return getIntent().getBooleanExtra("continueWithExtService", false);
	}

	/**
	 * Picks the first outcome that applies: a logged-in session returns RESULT_OK; a pending
	 * googleIdService or huaweiIdService sign-in is started; a current access token starts
	 * FacebookLoginTask. If none of these apply, the first call with a live WebView sets
	 * sendEmailMode to 1 and reloads the registration page with the fast cookie, and a later call,
	 * or a call after onDestroy, returns RESULT_OK.
	 */
	private void finishRegistration() {
		if (Session.isLogged(getApplicationContext())) {
			setResult(RESULT_OK);
			finish();
		} else if (googleIdService.hasPendingSignIn()) {
			googleIdService.startSignIn();
		} else if (huaweiIdService.hasPendingSignIn()) {
			huaweiIdService.startSignIn();
		} else if (AccessToken.getCurrentAccessToken() != null) {
			TrackingHelper.trackFacebookLogin(App.getContext());
			new FacebookLoginTask().execute(AccessToken.getCurrentAccessToken().getToken());
		} else {
			if (sendEmailMode == 1) {
                setResult(RESULT_OK);
                finish();
            } else {
                if (webView != null) {
                    sendEmailMode = 1;
                    final CookieManager cookieManager = CookieManager.getInstance();
                    // The fast cookie is set on the shared CookieManager before the reload is
                    // posted, so the next request for the page already carries it.
                    cookieManager.setCookie(".social.example", "fast=1");
                    final EventBus2.MainThreadDispatcher eventBus = EventBus2.getInstance();
                    eventBus.post(new UrlLoadEvent("https://android.social.example/rejestracja/?device=tablet"));
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
			}
		}
	}

	/**
	 * Keeps the last two labels of the URL's host. For host a.b.c, pos2 starts at 1 and pos3 at 3;
	 * the loop sets pos1 to 2 and pos2 to 3 and then stops, so the result is b.c. A host with one
	 * dot or no dot leaves pos1 at 0 and is returned whole. The only caller checks that the host
	 * is not null first.
	 */
	private static String extractDomain(String url) {
		final Uri uri = Uri.parse(url);
		final String domain = uri.getHost();
		int pos1 = 0;
		int pos2 = domain.indexOf('.');
		int pos3 = domain.lastIndexOf('.');

		while (pos2 < pos3) {
			pos1 = pos2 + 1;
			pos2 = domain.indexOf('.', pos1);
		}

		return (pos1 > 0) ? domain.substring(pos1) : domain;
	}

	/**
	 * Returns everything after the marker /rejestracja/email/, whose length is 19, so the path
	 * /rejestracja/email/x gives x. A null input, or an input without the marker, gives null.
	 */
	private static String extractEmailFromUrl(String url) {
		if (url != null) {
			if (url.contains("/rejestracja/email/")) {
				return url.substring(url.indexOf("/rejestracja/email/") + 19);
			}
		}
		
		return null;
	}
	
	private void showErrorPage() {
		final String host = "https://android.social.example/rejestracja/";

		if (webView != null) {
			webView.loadUrl(host + "error");
		}
	}

	/**
	 * Shaped to match the success lambda that RegistrationService.verify expects. It hands the
	 * received code to RegisterTask and returns null as the Unit result; the callback argument is
	 * not used.
	 */
	private Unit submitEmailRegistration(String code, PhoneVerifier.VerificationCallback whenCompleted) {
        new RegisterTask().execute(code);
        return null;
    }

	/**
	 * Sets up the WebView, its cookies, the JavaScript bridge and the URL hooks, and then loads
	 * the page. It must run before any UrlLoadEvent can reach the WebView, because
	 * onWebViewLoadUrl ignores events while webView is null.
	 */
	public void initWebView() {
		webView = findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUserAgentString("Social-android");
		final CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		final String deviceId = DeviceIdProvider.getInstance(this).getDeviceId();
		final String email = googleIdService.getEmail();
		final String host = "https://android.social.example/rejestracja/";
		// The email from googleIdService is appended as it is, so a null value appears in the
		// query string as the text null.
		final String url = host + "?device=" + deviceId + "&email=" + email;
		
		//usuniecie wszystkich cookies
		final CookieManager cookieManager1 = CookieManager.getInstance();
		// removeAllCookies exists only from Lollipop on; older versions use the deprecated
		// removeAllCookie.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager1.removeAllCookies(null);
		} else {
			cookieManager1.removeAllCookie();
		}
		// These cookies are set only after the clearing step, so cookies left from earlier
		// sessions do not mix with the device id and the current service values.
		CookieManager.getInstance().setCookie(".social.example", "device=" + deviceId);
		CookieManager.getInstance().setCookie(".social.example", huaweiIdService.getCookie());
		CookieManager.getInstance().setCookie(".social.example", "mobileServicesVersion=" + playServices.getVersion());
		// The dialog shown here is hidden by onPageFinished or by the page's own hideDialog bridge
		// call.
		showProgressDialog();
		// Each @JavascriptInterface method below can be called by page script as Android.name().
		// Login and finish calls are passed on to the native flows of this activity.
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void showDialog() {
				showProgressDialog();
			}

			@JavascriptInterface
			public void hideDialog() {
				hideProgressDialog();
			}

			@JavascriptInterface
			public void startActivate(String login, int isSendEmail) {
				// Goes through a local broadcast rather than calling verifyDevice directly, so it
				// only takes effect while the actionReceiver registered in onResume is active.
				sendStartGcmBroadcast(login, isSendEmail);
				TrackingHelper.trackActivation(App.getContext(), login);
			}

			@JavascriptInterface
			public void loginWithFacebook() {
				new FacebookLoginTask().execute(AccessToken.getCurrentAccessToken().getToken());
			}

			@JavascriptInterface
			public void loginWithGoogle() {
				googleIdService.getState();
			}

			@JavascriptInterface
			public void registerWithFacebook() {
				requestFacebookPermissions();
			}

			@JavascriptInterface
			public void registerWithGoogle() {
				startGoogleRegistration();
			}

			@JavascriptInterface
			public void registerWithHuawei() {
				startHuaweiRegistration();
			}

			@JavascriptInterface
			public void backRegister() {
				finish();
			}

			@JavascriptInterface
			public void finishRegister() {
				finishRegistration();
			}
		}, "Android");

        webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				final Uri uri = Uri.parse(url);

                // Stored on each navigation, so a later onPageFinished can log in with the email
                // embedded in a /rejestracja/email/ path.
                emailFromUrl = extractEmailFromUrl(uri.getPath());

                final String domain = uri.getHost() != null ? extractDomain(url) : null;

                if (!"social.example".equals(domain)) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
					} catch (ActivityNotFoundException e) {
						Timber.w("No activity to open %s", url);
					}

					return true;
				}

                if (domain.equals("social.example") &&
						!(uri.getPath().length() >= 12 &&
								uri.getPath().substring(0, 12).equals("/rejestracja"))) {
					final String newUrl = url.replace("https://android.", "https://");
					final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
					startActivity(intent);

					return true;
				} 

				return false;
			}

			@Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		        super.onPageStarted(view, url, favicon);
		        showProgressDialog();
		    }

			@Override
		    public void onPageFinished(WebView view, String url) {
		        super.onPageFinished(view, url);

		        // Exceptions from hiding the dialog are ignored, so page-finish handling always
		        // goes on to the error and token steps below.
		        try {
                    hideProgressDialog();
                } catch (Exception ignored) {}

				if (verificationError != null) {
					if (webView != null) {
						// Both quote characters are removed because the message is placed inside a
						// single-quoted JavaScript string in a javascript: URL, where a quote
						// would end the string early.
						verificationError = verificationError.replace("\"", "");
						verificationError = verificationError.replace("'", "");
						
						// The stored message is only reported in email mode. If the page path also
						// carried an email, LoginTask tries to sign in with that email in the same
						// pass.
						if (sendEmailMode == 1) {
                            EventBus2.getInstance().post(new UrlLoadEvent("javascript:showInfo('" + verificationError + "')"));

                            if (emailFromUrl != null) {
                                showProgressDialog();
                                new LoginTask(loginCallback = new LoginTask.LoginCallback() {

                                    @Override
                                    public void onSuccess(User user, Counters counters) {
                                        if (user != null) {
                                            user.datetimeLast = Counters.getCurrentTimestamp();
                                            Session.setCurrentUser(user, getApplicationContext());
                                            Session.setCurrentCounters(counters, getApplicationContext());
                                        }

                                        hideProgressDialog();
                                    }

                                    @Override
                                    public void onError(String error) {
                                        // On failure the page shows the original message followed
                                        // by the verification_email string.
                                        EventBus2.getInstance().post(new UrlLoadEvent("javascript:showInfo('" + verificationError + "<br/>" + getString(R.string.verification_email) + "')"));
                                        Timber.e("Error: %s", error);
                                        hideProgressDialog();
                                    }

                                }).execute(emailFromUrl);
                            }
                        }
					}
				}
				
				// Passes the current access token to the page after every load while one exists,
				// so the page always has it.
				if (webView != null && AccessToken.getCurrentAccessToken() != null) {
					EventBus2.getInstance().post(new UrlLoadEvent("javascript:setFacebookToken('" + AccessToken.getCurrentAccessToken().getToken() + "')"));
				}
				
				pageFinished = true;
				
				// Tokens queued before the page was ready are sent once now and the flag is
				// cleared, so later page loads do not send them again.
				if (pendingTokens) {
					sendGoogleToken();
  					sendHuaweiToken();
  					pendingTokens = false;
				}
		    }
		});

		// The page starts loading before both sign-in services are signed out when the
		// continueWithExtService extra is set.
		webView.loadUrl(url);
		if (hasExtServiceExtra()) {
			googleIdService.signOut();
			huaweiIdService.signOut();
		}
	}

	/**
	 * Sends the verification code with the stored identifiers, login and verifyHash. On success it
	 * saves the returned user and counters and shows the ok page; any other outcome shows the
	 * error page.
	 */
	private class VerifyTask extends AsyncTask<String, Void, Integer> {
		private User user;
		private Counters counters;

		/**
		 * These fields hide Activity.RESULT_OK and similar names, so inside this task RESULT_OK
		 * means 1, not the activity result code.
		 */
		final Integer RESULT_OK = 1;
		final Integer RESULT_ERROR = 100;
		final Integer RESULT_JSON_ERROR = 101;
		final Integer RESULT_NO_SESSION = 102;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				if (params[0] != null && !params[0].equals("")) {
					final JSONObject response = ApiClient.verifyAccount(params[0], imei, subscriberId, login, verifyHash);

                    if (response != null && response.has("status") && response.getString("status").equals("OK")) {
						final User dbUser = Session.getCurrentUser(RegisterActivity.this);

						// getString throws when sessid is missing. The outer catch handles that
						// and the task returns RESULT_ERROR.
						if (response.getString("sessid") != null) {
							try {
								user = User.createUser(response, dbUser);
								counters = Counters.createCounters(response.getJSONObject("counters"));

								if (user != null) {
                                    Session.setCurrentUser(user, RegisterActivity.this);
                                }
							} catch (JSONException e) {
                                Timber.e(e.getMessage());
								return RESULT_JSON_ERROR;
							}

							return RESULT_OK;
						}
					} else {
						if (response != null) {
							// A non-OK response keeps its info text for onPageFinished to show.
							// The method then falls through to RESULT_ERROR.
							verificationError = response.getString("info");
						}
					}
				} else {
					return RESULT_NO_SESSION;
				}
			} catch (JSONException e) {
				Timber.e("JSONException registerInBackground: %s",e.getMessage());
			}

			return RESULT_ERROR;
		}

		@Override
		protected void onPostExecute(final Integer result) {
			super.onPostExecute(result);
			
			// A successful result with a null user loads neither the ok page nor the error page.
			if (result.equals(RESULT_OK)) {
				if (user != null) {
	                user.datetimeLast = Counters.getCurrentTimestamp();
	                Session.setCurrentUser(user, getApplicationContext());
	                Session.setCurrentCounters(counters, getApplicationContext());
					TrackingHelper.trackLogin(getApplicationContext());
	                EventBus2.getInstance().post(new UrlLoadEvent("https://android.social.example/rejestracja/" + "ok"));
				}
			} else {
                EventBus2.getInstance().post(new UrlLoadEvent("https://android.social.example/rejestracja/" + "error"));
            }
		}
	}

	/**
	 * Sends the code from RegistrationService.verify to registerAccount with an empty fifth
	 * argument. It shows the error page for every result other than 1, and leaves the page as it
	 * is on success.
	 */
	private class RegisterTask extends AsyncTask<String, Void, Integer> {
		final Integer RESULT_OK = 1;
		final Integer RESULT_JSON_ERROR = 100;
		final Integer RESULT_EMPTY_INPUT = 101;
		final Integer RESULT_FAILED = -1;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				if (params[0] != null && !params[0].equals("")) {
					final RegistrationService registrationService = new RegistrationService(getApplicationContext());
                    // A fresh RegistrationService is created and cancelled before the API call;
                    // the one that produced the code is a different instance.
                    registrationService.cancel();

					final JSONObject response = ApiClient.registerAccount(params[0], imei, subscriberId, login, "");

					if (response != null && response.has("status") && response.getString("status").equals("OK")) {
						return RESULT_OK;
					} else {
						if (response != null && response.has("info")) {
							verificationError = response.getString("info");
						}
						return RESULT_FAILED;
					}
				} else {
					return RESULT_EMPTY_INPUT;
				}
			} catch (JSONException e) {
				Timber.e("JSONException registerInBackground: %s",e.getMessage());
			}

			// Reached only when reading the response throws JSONException, giving 100.
			return RESULT_JSON_ERROR;
		}

		@Override
		protected void onPostExecute(final Integer result) {
			if (!result.equals(RESULT_OK)) {
				showErrorPage();
			}
		}
	}

	private void requestFacebookPermissions() {
		LoginManager.getInstance().logInWithReadPermissions(this, User.fbPermissions());
	}

	/**
	 * Method attempts to detect whether user is trying to register using an emulator
	 * or rooted device
	 * @param login The login of the user
	 */
	private void verifyDevice(String login) {
		verificationError = null;
		boolean rooted = CommonUtils.isRooted(this);

		if (rooted) {
			verificationError = getString(R.string.verification_phone);

			final Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Error");
            params.putString(FirebaseAnalytics.Param.VALUE, "Root");
            AnalyticsLogger.logEvent(this, "register", params);

            if (webView != null) {
                EventBus2.MainThreadDispatcher eventBus = EventBus2.getInstance();
                eventBus.post(new UrlLoadEvent("https://android.social.example/rejestracja/" + "error"));
            }
		} else if (DeviceUtils.isEmulator()) {
			verificationError = getString(R.string.verification_emulator);

            final Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Error");
            params.putString(FirebaseAnalytics.Param.VALUE, "Emulator");
            AnalyticsLogger.logEvent(this, "register", params);

            if (webView != null) {
                EventBus2.MainThreadDispatcher eventBus = EventBus2.getInstance();
                eventBus.post(new UrlLoadEvent("https://android.social.example/rejestracja/" + "error"));
            }
		} else {
			this.login = login;
			DeviceUtils.checkDevicePermissions(this);
		}
	}

	/**
	 * Calls checkPlayServices, which may close the activity. When it succeeds, the code from
	 * RegistrationService.verify goes to submitEmailRegistration; when it fails, the client's
	 * error message is shown through the error page. Exceptions during verification are reported
	 * to CrashReporter before the error page is shown.
	 */
	private void startPhoneVerification() {
		final boolean googlePlayStatus = checkPlayServices();
		
		if (googlePlayStatus) {
			final RegistrationService registrationService = new RegistrationService(getApplicationContext());
            registrationService.verify(this::submitEmailRegistration,
                    e -> {
                CrashReporter.recordException(e);
                if (webView != null) {
                    EventBus2.getInstance().post(new UrlLoadEvent("https://android.social.example/rejestracja/" + "error"));
                }
                return null;
            });
		} else {
			verificationError = playServices.getErrorMessage();
			
			if (webView != null) {
                EventBus2.MainThreadDispatcher eventBus = EventBus2.getInstance();
                eventBus.post(new UrlLoadEvent("https://android.social.example/rejestracja/" + "error"));
            }
		}
	}
	
	/**
	 * The broadcast comes back to this activity through actionReceiver as a startGCM action that
	 * carries login and isSendEmail.
	 */
	private void sendStartGcmBroadcast(String login, int isSendEmail) {
		final Intent intent = new Intent();
		intent.setAction("startGCM");
		intent.putExtra("login", login);
		intent.putExtra("isSendEmail", isSendEmail);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	/**
	 * Does nothing unless the state is a signed-in state. Otherwise it passes the id token, access
	 * token and email to the page's setGoogleToken; any exception is reported to CrashReporter
	 * instead of being thrown.
	 */
	private void sendGoogleToken() {
		try {
			final GoogleIdState state = googleIdService.getInstance().getState();
			
			if (!(state instanceof GoogleSignedInState)) {
				return;
			}
			
			final GoogleSignedInState signedInState = (GoogleSignedInState)state;
			final String idToken = signedInState.getIdToken();
			final String accessToken = signedInState.getAccessToken();
			final String email = signedInState.getEmail();
			
			final UrlLoadEvent urlEvent = new UrlLoadEvent("javascript:setGoogleToken('" + idToken + "','" + accessToken + "','" + email + "')");
			EventBus2.getInstance().post(urlEvent);
		} catch (Exception e) {
			CrashReporter.recordException(e);
		}
	}
	
	/**
	 * Same pattern as sendGoogleToken, passing the access token and open id to setHuaweiToken only
	 * for a signed-in state.
	 */
	private void sendHuaweiToken() {
		try {
			final HuaweiIdState state = huaweiIdService.getInstance().getState();
			
			if (!(state instanceof HuaweiSignedInState)) {
				return;
			}
			
			final HuaweiSignedInState signedInState = (HuaweiSignedInState)state;
			final String accessToken = signedInState.getAccessToken();
			final String openId = signedInState.getOpenId();
			
			final UrlLoadEvent urlEvent = new UrlLoadEvent("javascript:setHuaweiToken('" + accessToken + "','" + openId + "')");
			EventBus2.getInstance().post(urlEvent);
		} catch (Exception e) {
			CrashReporter.recordException(e);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With webView set to null, tasks and callbacks that finish later skip their page loads,
		// because they check webView first.
		webView = null;
		EventBus2.getInstance().unregister(this);
	}

	@Subscribe
	public void onWebViewLoadUrl(UrlLoadEvent event) {
		String url = event.getUrl();
		
		if (url != null && webView != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if(actionReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
					
		if(syncReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
            syncReceiver = null;
        }
	}

	@Override
	public void onPermissionsGranted() {
        checkPhonePermission();
    }

	/**
	 * When the permission is granted, it reads the identifiers. When a rationale should be shown,
	 * it shows a dialog whose button asks again with code 5 and returns, so the flow goes on in
	 * onRequestPermissionsResult. When refused without a rationale, it falls through with both
	 * identifiers still empty.
	 */
	@SuppressLint("HardwareIds")
	private void checkPhonePermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            imei = DeviceUtils.getImei(this);
			subscriberId = DeviceUtils.getSubscriberId(this);
		} else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.READ_PHONE_STATE)) {
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            final View dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_alert_verification, null);
            dialog.setView(dialogLayout);

            Button dialogButtonOk = dialogLayout.findViewById(R.id.buttonOk);
            dialogButtonOk.setOnClickListener(new OnClickListener() {
				@Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(RegisterActivity.this,
                            new String[]{Manifest.permission.READ_PHONE_STATE}, 5);
                    dialog.dismiss();
                }
            });
            dialog.show();

            return;
		}

		// The SIM serial is used only when both identifiers are empty; an empty serial as well
		// becomes the no-SIM error.
		if (TextUtils.isEmpty(subscriberId) && TextUtils.isEmpty(imei)) {
			imei = DeviceUtils.getSimSerial(this);
			
			if (imei.isEmpty()) {
				final Bundle params = new Bundle();
				params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Error");
				params.putString(FirebaseAnalytics.Param.VALUE, "No SIM CARD");
				AnalyticsLogger.logEvent(this, "register", params);
				verificationError = getString(R.string.verification_no_simcard);
			}
		}

		// Any error recorded so far, here or in verifyDevice, loads the error page. Otherwise
		// verification starts.
		if (webView != null && verificationError != null) {
            EventBus2.getInstance().post(new UrlLoadEvent("https://android.social.example/rejestracja/" + "error"));
        } else {
            startPhoneVerification();
        }
	}

	@Override
    public void onClick(View view) {
		if (view.getId() == R.id.backArrow) {
			finish();
		}
    }

	@Override
	public void onSafetyNetError() {
		verificationError = playServices.getErrorMessage();

		if (webView != null) {
			final Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Error");
			params.putString(FirebaseAnalytics.Param.VALUE, "SafetyNet Error");
			AnalyticsLogger.logEvent(this, "register", params);
			EventBus2.getInstance().post(new UrlLoadEvent("https://android.social.example/rejestracja/" + "error"));
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			// Code 4 comes from onCreate and loads the page whether or not the permissions were
			// granted.
			case 4:
				initWebView();
				break;

			// Code 5 comes from the rationale dialog. If granted, verifyDevice runs again and
			// reaches checkPhonePermission with the permission in place; if refused, a non-empty
			// SIM serial is enough to start verification.
			case 5:
				boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

				if (granted) {
					verifyDevice(login);
				} else {
					imei = DeviceUtils.getSimSerial(this);

					if (!imei.isEmpty()) {
						startPhoneVerification();
					} else {
						final Bundle params = new Bundle();
						params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Error");
						params.putString(FirebaseAnalytics.Param.VALUE, "No Permission");
						AnalyticsLogger.logEvent(this, "register", params);
						verificationError = getString(R.string.verification_gcm);
                        EventBus2.MainThreadDispatcher eventBus = EventBus2.getInstance();
                        eventBus.post(new UrlLoadEvent("https://android.social.example/rejestracja/" + "error"));
                    }
				}

				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

        // Receivers are created again on each resume because onPause drops them. The same
        // actionReceiver is registered for both the verify and startGCM filters.
        syncReceiver = new SyncLocalBroadcastReceiver();
        actionReceiver = new BroadcastReceiver() {
			// Holds the last VerifyTask started by this receiver; each verify broadcast replaces
			// it.
			private VerifyTask verifyTask;

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					final String action = intent.getAction();

					if (action != null) {
						if ("verify".equals(action)) {
							// The hash is stored before verification starts, so VerifyTask can
							// send it with the code.
							verifyHash = intent.getStringExtra("hash");
                            RegistrationService registrationService = new RegistrationService(
                                    getApplicationContext());
                            registrationService.verify(this::startVerifyTask, e -> {
                                CrashReporter.recordException(e);
                                return null;
                            });
						} else if ("startGCM".equals(action)) {
							// Missing extras give 0 for isSendEmail and null for login.
							sendEmailMode = intent.getIntExtra("isSendEmail", 0);
							final String login = intent.getStringExtra("login");
							verifyDevice(login);
							
						}
					}
				}
			}

			// Shaped to match the success lambda of RegistrationService.verify, like
			// submitEmailRegistration, but it starts VerifyTask instead of RegisterTask.
			private Unit startVerifyTask(String code, PhoneVerifier.VerificationCallback callback) {
				verifyTask = new VerifyTask();
                verifyTask.execute(code);
                return null;
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver,
                new IntentFilter("pl.renlabex.app.SYNC_ACTION"));
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver,
                new IntentFilter("verify"));
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver,
                new IntentFilter("startGCM"));
	}

	@Subscribe
	public void onCustomEvent(StatusEvent event) {
		String status = event.getStatus();
		
		switch (status) {
			case "simple-ok":
			case "simple-error":
				hideProgressDialog();
				break;
		}
	}

	/**
	 * Static, so the task holds no reference to the activity. It signs in with an email in two
	 * calls: fetchLoginData returns a login and password, and loginWithPassword returns the full
	 * user. It stores the session itself and then reports through the callback or, if the callback
	 * is gone, through a StatusEvent.
	 */
	private static class LoginTask extends AsyncTask<String, Void, Integer> {
		interface LoginCallback {
			void onSuccess(User user, Counters counters);
			void onError(String error);
		}
		
		private JSONObject response;
		private User user;
		
		private Counters counters;

		private WeakReference<LoginCallback> callback;

		LoginTask(LoginCallback callback) {
			this.callback = new WeakReference<>(callback);
		}

        @Override
		protected Integer doInBackground(String... params) {
			// Stays -1 unless both API calls return status OK, so a missing argument or a failed
			// call is reported as an error.
			int result = -1;

            if (params.length != 0 && params[0] != null) {
                response = ApiClient.fetchLoginData(params[0]);

                if (response != null && response.has("status") && response.optString("status").equals("OK")) {
                    String pass = response.optString("pass");
                    String login = response.optString("login");
                    user = new User();
                    user.login = login;
                    user.password = pass;
                    response = ApiClient.loginWithPassword(user.login, user.password);

                    if (response != null && response.has("status") && response.optString("status").equals("OK")) {
                        // createUser builds a new user from the second response, so the password
                        // from the first response is copied in again after it.
                        user = User.createUser(response);
                        user.ssoType = 1;
                        user.password = pass;
                        result = 1;

                        // Missing counters leave counters null and do not fail the login.
                        try {
                            counters = Counters.createCounters(response.getJSONObject("counters"));
                        } catch (JSONException ignored) {
                        }

                        Session.setCurrentUser(user, App.getContext());
                        Session.setCurrentCounters(counters, App.getContext());
                        TrackingHelper.trackLogin(App.getContext());
                    }
                }
            }
			return result;
		}

		@Override
		protected void onPostExecute(final Integer result) {
			super.onPostExecute(result);

			switch (result) {
				case 1:
					// get() is called twice, so the callback could be collected between the check
					// and the call. The activity keeps it alive through the loginCallback field.
					if (callback.get() != null) {
						callback.get().onSuccess(user, counters);
					} else {
						final EventBus2.MainThreadDispatcher eventBus = EventBus2.getInstance();
						eventBus.post(new StatusEvent("simple-ok"));
					}
					break;

				case -1:
					if (callback.get() != null) {
						// The info text comes from whichever response was read last, the first
						// response or the second, and is null when that response is null.
						callback.get().onError(response != null ? response.optString("info") : null);
					} else {
						final Bundle params = new Bundle();
						params.putString("error", response != null ? response.optString("info") : null);

						final EventBus2.MainThreadDispatcher eventBus = EventBus2.getInstance();
						final StatusEvent statusEvent = new StatusEvent("simple-error");
						statusEvent.setBundle(params);

						eventBus.post(statusEvent);
					}
					break;
			}
		}
	}
}
