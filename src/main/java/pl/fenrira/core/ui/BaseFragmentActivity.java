/*
 * Runs the external log-in flows for its subclasses, keeps one shared progress dialog, and slides
 * screens in on start and out on finish. On the Facebook path, loginCallback gets the SDK token
 * and hands it to LoginFbTask, which signs in through ApiClient and stores the user, filter and
 * counters in Session. The task's result code then either finishes the activity or has the Graph
 * API fetch the user's uploaded photos; returnFacebookPhotos passes them to LoginFacebookActivity
 * with request code 106. On the Google path, onGoogleIdState either finishes for an existing user
 * or opens LoginGoogleActivity with code 107. onActivityResult finishes once either screen
 * returns.
 */
package pl.fenrira.core.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import config.IdServiceConfig;
import pl.fenrira.core.AnimRes;
import pl.fenrira.core.ColorRes;
import pl.fenrira.core.StringIds;
import pl.fenrira.core.features.login.GoogleIdFlavoredService;
import pl.fenrira.core.features.login.GoogleIdService;
import pl.fenrira.core.features.login.HuaweiIdFlavoredService;
import pl.fenrira.core.features.login.HuaweiIdService;
import pl.fenrira.core.models.Counters;
import pl.fenrira.core.models.Filter;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.utils.ApiClient;
import pl.fenrira.core.utils.AppUtils;
import logging.Logger2;

/**
 * Subclasses start log-ins through the startXxxExternalLogin methods. A SocialMediaLoginActivity
 * subclass sends the Facebook task down its SSO branch and lets the follow-up screens rotate.
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Both log-in paths share this dialog. hideLoadingDialog sets it to null, so the next
     * showLoadingDialog builds a new one.
     */
    private ProgressDialog progressDialog;

    protected HuaweiIdService huaweiIdService;
    protected GoogleIdService googleIdService;

    private CallbackManager callbackManager;

    private FacebookCallback<LoginResult> loginCallback;
    /**
     * Holds the latest task so onDestroy can cancel it.
     */
    private LoginFbTask loginTask;

    /**
     * Read once in onCreate, then used as the opening text of every Facebook error dialog.
     */
    private String errorPrefix = null;

    protected boolean finishOnLoad = false;
    protected boolean loginStarted = false;

    /**
     * Runs the server log-in off the main thread and turns the response into one of the result
     * codes declared below the class. onPostExecute acts on that code.
     */
    protected class LoginFbTask extends AsyncTask<String, Void, Integer> {

        /**
         * When true, doInBackground skips the server call entirely.
         */
        private boolean ssoLogin;

        public LoginFbTask() {
            ssoLogin = false;
        }

        public LoginFbTask(boolean ssoLogin) {
            this.ssoLogin = ssoLogin;
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // A null or empty token returns 4, which is UNKNOWN_PROBLEM: onPostExecute logs out of
            // Facebook and shows a toast.
            String accessToken = params[0];
            if (accessToken == null || accessToken.length() <= 0) {
                return 4;
            }
            // The literal 3 is NEED_TO_UPLOAD_PHOTO, so SSO log-ins go straight to fetching
            // Facebook photos and store nothing in Session.
            if (ssoLogin) {
                return 3;
            }
            JSONObject loginRes = ApiClient.loginWithFacebook(accessToken);
            try {
                // Full success needs status "OK" plus a sessid. The new user is built from the
                // response together with the user already stored in Session.
                if (loginRes != null && loginRes.has("status") && loginRes.getString("status").equals("OK") && loginRes.has("sessid")) {
                    User user = User.createUser(loginRes, Session.getCurrentUser(getApplicationContext()));
                    if (user != null) {
                        user.ssoType = 2;
                        Session.setCurrentUser(user, getApplicationContext());
                        // getJSONObject throws when "filter" or "counters" is missing. Control
                        // then goes to the catch and returns 4, but the user saved just above
                        // stays saved.
                        Filter filter = Filter.createFilter(loginRes.getJSONObject("filter"));
                        Session.setCurrentFilter(filter, getApplicationContext());
                        Counters counters = Counters.createCounters(loginRes.getJSONObject("counters"));
                        Session.setCurrentCounters(counters, getApplicationContext());
                        // A missing foto_id, or a foto_id of 0, leads to the photo upload step;
                        // any other value completes the log-in.
                        if (loginRes.has("foto_id") && loginRes.getInt("foto_id") != 0) {
                            return LOGIN_COMPLETED;
                        }
                        return NEED_TO_UPLOAD_PHOTO;
                    }
                    return 4;
                } else if (loginRes != null && loginRes.has("status") && "OK".equals(loginRes.getString("status"))) {
                    return ALREADY_LOGGED_IN;
                }
            } catch (JSONException e) {
                Logger2.error("LoginFbTask.doInBackground JSONException: %s", e.getMessage());
            }
            return 4;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The dialog is hidden before the switch because none of the cases dismisses it,
            // including the Graph photo fetch.
            hideLoadingDialog();
            super.onPostExecute(result);
            switch (result) {
                case NEED_TO_UPLOAD_PHOTO:
                    fetchFacebookPhotoUrls();
                    break;
                case LOGIN_COMPLETED:
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case UNKNOWN_PROBLEM:
                    LoginManager.getInstance().logOut();
                    try {
                        Toast.makeText(BaseFragmentActivity.this, getString(StringIds.error_unknown_problem), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    }

    /**
     * These codes are shared by doInBackground and onPostExecute. The bare 3 and 4 returned in
     * doInBackground are NEED_TO_UPLOAD_PHOTO and UNKNOWN_PROBLEM.
     */
    private static final int ALREADY_LOGGED_IN = 1;
    private static final int LOGIN_COMPLETED = 2;
    private static final int NEED_TO_UPLOAD_PHOTO = 3;
    private static final int UNKNOWN_PROBLEM = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each ID service is bound to this activity's lifecycle and its state observers are
        // registered here, inside onCreate.
        initIdServices();
        errorPrefix = getString(StringIds.error_unknown_problem);
        // The Facebook SDK reaches this callback only through callbackManager, which
        // onActivityResult feeds.
        loginCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onError(FacebookException error) {
                // With an error message "x", the dialog text is errorPrefix + " x". A null error
                // or null message shows only the prefix.
                String errorInfo = "";
                if (error != null && error.getMessage() != null) {
                    errorInfo = " " + error.getMessage();
                }
                showLoginErrorDialog(errorPrefix + errorInfo);
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                String accessToken = loginResult.getAccessToken().getToken();
                if (isSocialMediaLogin()) {
                    // The subclass check picks the SSO task, whose token check still runs but
                    // which never calls the server.
                    loginTask = new LoginFbTask(true);
                } else {
                    loginTask = new LoginFbTask();
                }
                // Each success replaces the stored task reference, so onDestroy cancels only the
                // newest task.
                loginTask.execute(accessToken);
            }

            @Override
            public void onCancel() {
            }
        };
        callbackManager = CallbackManager.Factory.create();
        // Paired with unregisterCallback in onDestroy.
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);

        if (AppUtils.isRegisterScreen(this)) {
            AppUtils.setStatusBarColor(this, ColorRes.app_statusbar_register);
        } else {
            AppUtils.setStatusBarColor(this, ColorRes.app_statusbar_default);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The reverse of the slide used in startActivity and startActivityForResult.
        this.overridePendingTransition(AnimRes.slide_in_from_left,
                AnimRes.slide_out_from_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the Facebook SDK finish its log-in and call loginCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // 106 is LoginFacebookActivity and 107 is LoginGoogleActivity. Any result code from them,
        // including a cancel, finishes this activity with RESULT_OK.
        if (requestCode == 106 || requestCode == 107) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Asks the Graph API for the current user's uploaded photos with their image variants. Every
     * outcome of the callback ends in returnFacebookPhotos.
     */
    private void fetchFacebookPhotoUrls() {
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/photos?type=uploaded&fields=images",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        JSONObject resJson = response.getJSONObject();
                        // A failed request carries no JSON body
                        if (resJson == null) {
                            returnFacebookPhotos(null);
                            return;
                        }
                        try {
                            // For each entry in "data", the URL is the "source" of its first
                            // "images" element; three photos give three URLs. A missing key
                            // throws, and the list becomes null.
                            ArrayList<String> photos = new ArrayList<>(resJson.getJSONArray("data").length());
                            for (int i = 0; i < resJson.getJSONArray("data").length(); i++)
                                photos.add(resJson.getJSONArray("data").getJSONObject(i).getJSONArray("images").getJSONObject(0).getString("source"));
                            returnFacebookPhotos(photos);
                        } catch (JSONException e) {
                            returnFacebookPhotos(null);
                        }
                    }
                }
        );

        request.executeAsync();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        this.overridePendingTransition(AnimRes.slide_in_from_right,
                AnimRes.slide_out_from_left);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        this.overridePendingTransition(AnimRes.slide_in_from_right,
                AnimRes.slide_out_from_left);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog belongs to this window, so it is dismissed when the window is destroyed.
        hideLoadingDialog();
        loginCallback = null;
        LoginManager.getInstance().unregisterCallback(callbackManager);
        callbackManager = null;
        if (loginTask != null) {
            // cancel(true) may interrupt doInBackground, and AsyncTask skips onPostExecute for a
            // cancelled task, so nothing finishes or navigates afterwards.
            loginTask.cancel(true);
            loginTask = null;
        }
    }

    /**
     * Also true for any subclass of SocialMediaLoginActivity.
     */
    private boolean isSocialMediaLogin() {
        boolean res = false;
        if (this instanceof SocialMediaLoginActivity) res = true;
        return res;
    }

    /**
     * Both services get the application context, this activity and its result registry. Their
     * states are observed with this activity as owner.
     */
    private void initIdServices() {
        huaweiIdService = new HuaweiIdFlavoredService(getApplicationContext(), this, getActivityResultRegistry(), IdServiceConfig.DEFAULT);
        getLifecycle().addObserver(huaweiIdService);
        huaweiIdService
                .getState()
                .observe(this, this::onHuaweiIdState);

        googleIdService = new GoogleIdFlavoredService(getApplicationContext(), this, getActivityResultRegistry(), IdServiceConfig.DEFAULT);
        getLifecycle().addObserver(googleIdService);
        googleIdService
                .getState()
                .observe(this, this::onGoogleIdState);
    }

    /**
     * The external log-ins, in the order ExternalLoginMethodsView shows them (its provider lists
     * Facebook, then Google). Facebook's result comes to loginCallback, Google's to onGoogleIdState.
     */
    protected void startFirstExternalLogin() {
        // The result arrives in loginCallback, through callbackManager in onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, User.fbPermissions());
    }

    protected void startSecondExternalLogin() {
        googleIdService.signIn();
    }

    /** No third method is configured, and the Huawei ID service here signs no one in. */
    protected void startThirdExternalLogin() {
    }

    /**
     * The Huawei state's value is ignored; any change only hides the dialog.
     */
    private void onHuaweiIdState(HuaweiIdService.State huaweiIdState) {
        hideLoadingDialog();
    }

    private void onGoogleIdState(GoogleIdService.State googleIdState) {
        // The dialog is hidden first so each state starts from a hidden dialog; only Loading shows
        // it again.
        hideLoadingDialog();
        if (googleIdState instanceof GoogleIdService.State.Loading) {
            showLoadingDialog();
        } else if (googleIdState instanceof GoogleIdService.State.Success) {
            // The service is reset before its success data is acted on.
            googleIdService.reset();
            GoogleIdService.State.Success data = (GoogleIdService.State.Success)googleIdState;
            // Existing users finish right away. New users launch LoginGoogleActivity, and this
            // activity finishes when its result arrives in onActivityResult.
            if (data.isNewUser()) {
                Bundle loginResultExtras = data.getExtras();
                startGoogleLoginResult(loginResultExtras);
                return;
            }
            setResult(Activity.RESULT_OK);
            finish();
        } else if (googleIdState instanceof GoogleIdService.State.Cancelled) {

        } else if (googleIdState instanceof GoogleIdService.State.Error) {
            // A Google error also logs out of Facebook before the toast.
            LoginManager.getInstance().logOut();
            Toast.makeText(this, StringIds.error_unknown_problem, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The dialog can't be cancelled, so only the OK button closes it. A failure to show it is
     * swallowed.
     */
    private void showLoginErrorDialog(String message) {
        hideLoadingDialog();
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setPositiveButton(StringIds.ok, null);
        alert.setTitle(StringIds.error_occurred_login);
        alert.setMessage(message);
        try {
            alert.show();
        } catch (Exception e) {
        }
    }

    private void returnFacebookPhotos(ArrayList<String> data) {
        hideLoadingDialog();
        Bundle bundle = new Bundle();
        // An empty list is treated like null: "photos" is left out, so LoginFacebookActivity shows
        // its no-photos layout.
        if (data != null && data.size() > 0) {
            bundle.putStringArrayList("photos", data);
        }
        boolean isSMLogin = isSocialMediaLogin();
        // allow_rotate is only ever put as true. LoginFacebookActivity locks to portrait whenever
        // the extra is missing.
        if (isSMLogin) bundle.putBoolean("allow_rotate", true);
        // This needs a current Facebook access token. AccessToken.getCurrentAccessToken() returning null would throw
        // here.
        bundle.putString("accessToken", AccessToken.getCurrentAccessToken().getToken());
        Intent intent = new Intent(this, LoginFacebookActivity.class);
        intent.putExtras(bundle);
        // The intent set as this result is the same one launched. This activity finishes when
        // request 106 returns.
        setResult(Activity.RESULT_OK, intent);
        startActivityForResult(intent, 106);
    }

    private void startGoogleLoginResult(Bundle extras) {
        hideLoadingDialog();
        // The extras bundle from the Google success state is changed in place before it is copied
        // into the intent.
        if (isSocialMediaLogin()) extras.putBoolean("allow_rotate", true);
        Intent intent = new Intent(this, LoginGoogleActivity.class);
        intent.putExtras(extras);
        setResult(Activity.RESULT_OK, intent);
        startActivityForResult(intent, 107);
    }

    /**
     * The field is cleared in finally, so even a failed dismiss leaves the next show to build a
     * fresh dialog.
     */
    protected void hideLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                Logger2.error("hideLoadingDialog error: %s", e.getMessage());
            } finally {
                progressDialog = null;
            }
        }
    }

    protected void showLoadingDialog() {
        // Skipped while finishing, so no dialog is attached to a window that is closing.
        if (isFinishing()) {
            return;
        }
        // The dialog is built once and reused until hideLoadingDialog clears it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setMessage(getString(StringIds.loading));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
}
