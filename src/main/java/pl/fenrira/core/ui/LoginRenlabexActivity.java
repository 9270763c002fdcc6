/*
 * Shows the email and password sign-in screen, checks the input locally, then runs the login
 * request on a background task while a progress view replaces the form. The activity fields
 * `email`, `password` and `loginTask` are shared state: `attemptLogin` fills the first two,
 * `LoginTask.doInBackground` reads them, and `loginTask` stays non-null from submission until
 * `onPostExecute` or `onCancelled` clears it. On success the user, counters, filter and locale are
 * stored through `Session` and `LocaleHelper`, and the activity finishes with `RESULT_OK`. Each
 * failure is mapped to an error on the password field or a toast. Credentials passed as intent
 * extras trigger an automatic login attempt.
 */
package pl.fenrira.core.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import pl.fenrira.core.App;
import pl.fenrira.core.IdRes;
import pl.fenrira.core.LayoutRes;
import pl.fenrira.core.StringRes;
import pl.fenrira.core.models.Counters;
import pl.fenrira.core.models.Filter;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.ui.views.ExternalLoginMethodsView;
import pl.fenrira.core.utils.AnalyticsLogger;
import pl.fenrira.core.utils.ApiClient;
import pl.fenrira.core.utils.AppDatabase;
import pl.fenrira.core.utils.LocaleHelper;

/**
 * Listens for the three external login choices and forwards each to its own start method, which is
 * defined outside this class.
 */
public class LoginRenlabexActivity extends BaseFragmentActivity implements ExternalLoginMethodsView.OnMethodClickListener {

    // UI references.
    private EditText emailField;
    private EditText passwordField;
    private View loginForm;
    private View loginStatus;
    private TextView loginStatusMessage;

    /**
     * Values last read from the form or the intent extras; the background task reads these fields,
     * not the views.
     */
    private String email;
    private String password;

    /**
     * Non-null only while a login request is in flight; it blocks a second submission and the back
     * key.
     */
    private LoginTask loginTask = null;

    /**
     * Returns early if a task already exists, so repeated taps or editor actions start only one
     * request.
     */
    private void attemptLogin() {
        if (loginTask != null) {
            return;
        }

        emailField.setError(null);
        passwordField.setError(null);

        email = emailField.getText().toString();
        password = passwordField.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // The password is checked first, so an empty email still takes focus when both fields are
        // wrong. For example, email "" with password "abc" sets two errors: "abc" fails the length
        // rule of at least 4 characters, then the email check overrides `focusView`.
        if (TextUtils.isEmpty(password)) {
            passwordField.setError(Html.fromHtml("<font color='red'>"+getString(StringRes.error_field_required)+"</font>"));
            focusView = passwordField;
            cancel = true;
        }else if (password.length() < 4) {
            passwordField.setError(Html.fromHtml("<font color='red'>"+getString(StringRes.error_invalid_password)+"</font>"));
            focusView = passwordField;
            cancel = true;
        }

        if (TextUtils.isEmpty(email)) {
            emailField.setError(Html.fromHtml("<font color='red'>"+getString(StringRes.error_field_required)+"</font>"));
            focusView = emailField;
            cancel = true;
        }

        // On a validation error no request is sent; the first failing field in the order email,
        // password gets focus.
        if (cancel) {
            focusView.requestFocus();
            AnalyticsLogger.logEvent(this, "RenlabexAndroid", "login_attempt_error", null, null);
        } else {
            hideKeyboard();
            loginStatusMessage.setText(StringRes.login_progress_signing_in);
            showProgress(true);
            // A new task is created for each attempt because an `AsyncTask` can be executed only
            // once.
            loginTask = new LoginTask();
            loginTask.execute((Void)null);
        }
    }

    /**
     * Hides the soft keyboard for the focused view; any exception from the lookup is ignored.
     */
    private void hideKeyboard(){
        try {
            if (getWindow().getCurrentFocus() != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }catch (Exception e){}
    }

    /**
     * Cross-fades the progress view and the form over the platform's short animation time. With
     * `show` true, the status view fades to alpha 1 and the form fades to 0 and then becomes
     * `GONE`; with `show` false the roles swap.
     */
    private void showProgress(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        {
            // Both views are made visible before animating so the fade can be seen; each end
            // listener then sets the final visibility.
            loginStatus.setVisibility(View.VISIBLE);
            loginStatus.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        loginStatus.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                });

            loginForm.setVisibility(View.VISIBLE);
            loginForm.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
                    }
                });
        }
    }

    /**
     * Dispatches on the runtime subclass of the event; an event of any other type does nothing.
     */
    @Override
    public void onExternalLoginMethod(ExternalLoginMethodsView.ExternalLoginEvent id) {
        if (id instanceof ExternalLoginMethodsView.ExternalLoginEvent.First) {
            startFirstExternalLogin();
        } else if (id instanceof ExternalLoginMethodsView.ExternalLoginEvent.Second) {
            startSecondExternalLogin();
        } else if (id instanceof ExternalLoginMethodsView.ExternalLoginEvent.Third) {
            startThirdExternalLogin();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes with `RESULT_OK` only for request code 102 with an OK result; other results
        // leave the screen open.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // While a login task is running, back presses are ignored so the request cannot be
        // abandoned halfway.
        if (loginTask == null || loginTask.getStatus() != AsyncTask.Status.RUNNING) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Runs the login call off the main thread and returns one of the result codes below;
     * `onPostExecute` turns that code into UI feedback.
     */
    public class LoginTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Result codes are boxed `Integer` instance fields, so `onPostExecute` compares them with
         * `equals`, not `==`.
         */
        public final Integer SUCCESS                    = 1;
        public final Integer CONNECTION_ERROR           = 100;
        public final Integer JSON_ERROR                 = 101;
        public final Integer INCORRECT_PASSWORD         = 102;

        public final Integer INCORRECT_PASS             = 103;
        public final Integer OLD_PASSWORD_INCORRECT     = 104;
        public final Integer ONE_HOUR_BLOCK             = 105;
        public final Integer TOO_MANY_ATTEMPTS          = 106;
        public final Integer ACCOUNT_BLOCKED            = 107;
        public final Integer ACCOUNT_NOT_ACTIVE         = 108;

        /**
         * Means the server sent its own text, which is kept in `errorMessage` for display.
         */
        public final Integer SERVER_MESSAGE             = -1;

        /**
         * Wraps a string resource in red font markup for `setError`.
         */
        private Spanned errorMessageFor(int messageRes) {
            return Html.fromHtml("<font color='red'>" + getString(messageRes) + "</font>");
        }

        /**
         * Filled by `doInBackground` and read in `onPostExecute` on the main thread.
         */
        private Counters counters;
        private User user;
        private String errorMessage;

        @Override
        protected Integer doInBackground(Void ...nothing) {
            // Clears every table of the local database before each login; a failure is only logged
            // and the login goes ahead.
            try {
                AppDatabase.Companion.getDatabase(App.getContext()).clearAllTables();
            } catch (Exception e) {
                timber.log.Timber.e(e);
            }
            // Empty or null credentials skip the request and fall through to `INCORRECT_PASSWORD`
            // at the end.
            if (email!=null && email.length() != 0 && password!=null && password.length() != 0) {
                JSONObject jsonObj = ApiClient.login(email, password);
                // A null response from `ApiClient.login` is treated as a connection failure.
                if (jsonObj == null) {
                    return CONNECTION_ERROR;
                } else {
                    // A reply with no `status` key counts as a wrong password, not a JSON error.
                    if (!jsonObj.has("status")) return INCORRECT_PASSWORD;
                    String status;
                    try {
                        status = jsonObj.getString("status");
                    } catch (JSONException e) {
                        // An unreadable status becomes "ERROR", which sends the reply down the
                        // non-OK branch.
                        status = "ERROR";
                    }
                    // The counters and filter are saved to `Session` here, before success is
                    // confirmed by the id and sid check. A missing `counters` or `filter` object
                    // throws and returns `JSON_ERROR`.
                    if (status.equals("OK")) {
                        try {
                            user = User.createUser(jsonObj);
                            user.ssoType = 1;
                            user.password = password;
                            counters = Counters.createCounters(jsonObj.getJSONObject("counters"));
                            Session.setCurrentCounters(counters, getApplicationContext());
                            Session.setCurrentFilter(Filter.createFilter(jsonObj.getJSONObject("filter")), getApplicationContext());
                            // The language key is optional; if it is absent, `user.locale` stays
                            // as `User.createUser` left it.
                            if (jsonObj.has("lang")) {
                                String langKey = jsonObj.getString("lang");
                                user.locale = LocaleHelper.INSTANCE.fromLocale(new Locale(langKey));
                            }
                        } catch (JSONException e) {
                            timber.log.Timber.d("JSONException: %s", e.getMessage());
                            return JSON_ERROR;
                        }

                        // A parsed user still counts as success only with a positive id and a
                        // non-null sid; otherwise the code returns `INCORRECT_PASSWORD`.
                        if (user != null && user.id > 0 && user.sid != null) {
                            return SUCCESS;
                        }
                        return INCORRECT_PASSWORD;
                    }else{
                        // jezeli status nie OK to sprawdzamy co i dlaczego
                        int reason = jsonObj.optInt("reason", 0);
                        // A missing reason reads as 0, which matches none of the codes and reaches
                        // the `info` fallback. For example, reason 14 maps to `ACCOUNT_BLOCKED`
                        // like reason 6, and reasons 20 and 21 map to `INCORRECT_PASS` like reason
                        // 1.
                        if(reason == 1){
                            // niepoprawne haslo
                            return INCORRECT_PASS;
                        }else if(reason == 4){
                            // konto nie aktywowane
                            return ACCOUNT_NOT_ACTIVE;
                        }else if(reason == 6){
                            // zablokowane konto
                            return ACCOUNT_BLOCKED;
                        }else if(reason == 8){
                            // one-hour block
                            return ONE_HOUR_BLOCK;
                        }else if(reason == 14){
                            // zablokowane konto
                            return ACCOUNT_BLOCKED;
                        }else if(reason == 16){
                            // za duzo prob
                            return TOO_MANY_ATTEMPTS;
                        }else if(reason == 17){
                            // niepoprawne stare haslo
                            return OLD_PASSWORD_INCORRECT;
                        }else if(reason==20 || reason==21){
                            // niepoprawne haslo
                            return  INCORRECT_PASS;
                        }else{
                            // komunikat z serwera, jesli jest; inaczej "niepoprawne haslo"
                            if(jsonObj.has("info")) {
                                // If `info` cannot be read as a string, `errorMessage` is reset
                                // and the result falls back to `INCORRECT_PASSWORD`.
                                try {
                                    errorMessage = jsonObj.getString("info");
                                    return SERVER_MESSAGE;
                                }catch (JSONException e){
                                    errorMessage = null;
                                }
                            }
                            return  INCORRECT_PASSWORD;
                        }
                    }
                }
            }
            return INCORRECT_PASSWORD;
        }

        @Override
        protected void onPostExecute(final Integer result) {
            // Clearing the task reference first lets the user submit again after any failure.
            loginTask = null;
            showProgress(false);

            // `JSON_ERROR` has no branch of its own and reaches the final unknown-problem toast.
            if (result.equals(SUCCESS)) {
                // Stamps the login time, then stores the user and the counters in `Session` again,
                // this time with the user included.
                user.datetimeLast = Counters.getCurrentTimestamp();

                Session.setCurrentUser(user, getApplicationContext());
                Session.setCurrentCounters(counters, getApplicationContext());

                setResult(RESULT_OK);
                finish();

                // A null user locale switches the app to the device locale. Otherwise the server's
                // locale is applied and the locale source is set to 2.
                if (user.locale == null) {
                    LocaleHelper.INSTANCE.setUseDeviceLocale(getApplicationContext(), true);
                } else {
                    LocaleHelper.INSTANCE.setLocale(getApplicationContext(), user.locale);
                    LocaleHelper.INSTANCE.setLocaleSource(getApplicationContext(), 2);
                }
            } else if (result.equals(INCORRECT_PASSWORD)) {
                passwordField.setError(errorMessageFor(StringRes.error_incorrect_password));
                passwordField.requestFocus();
            } else if (result.equals(CONNECTION_ERROR)) {
                Toast.makeText(getApplicationContext(), StringRes.error_connection_problem, Toast.LENGTH_LONG).show();
            } else if (result.equals(SERVER_MESSAGE)){
                // Shows the server's `info` text as is, inside the same red markup.
                passwordField.setError(Html.fromHtml("<font color='red'>"+errorMessage+"</font>"));
                passwordField.requestFocus();
            } else if (result.equals(ONE_HOUR_BLOCK)){
                passwordField.setError(errorMessageFor(StringRes.error_one_hour_block_problem));
                passwordField.requestFocus();
            } else if (result.equals(INCORRECT_PASS)){
                passwordField.setError(errorMessageFor(StringRes.error_incorrect_pass));
                passwordField.requestFocus();
            } else if (result.equals(OLD_PASSWORD_INCORRECT)){
                passwordField.setError(errorMessageFor(StringRes.error_incorrent_pass_old));
                passwordField.requestFocus();
            } else if (result.equals(TOO_MANY_ATTEMPTS)){
                passwordField.setError(errorMessageFor(StringRes.error_login_20_attempts));
                passwordField.requestFocus();
            } else if (result.equals(ACCOUNT_BLOCKED)){
                passwordField.setError(errorMessageFor(StringRes.error_login_account_blocked));
                passwordField.requestFocus();
            } else if (result.equals(ACCOUNT_NOT_ACTIVE)){
                passwordField.setError(errorMessageFor(StringRes.error_login_account_notactive));
                passwordField.requestFocus();
            } else {
                Toast.makeText(getApplicationContext(), StringRes.error_unknown_problem, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled() {
            // Cancelling clears the task and shows the form again, without any error message.
            loginTask = null;
            showProgress(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window setup comes before `setContentView`, because `requestWindowFeature` must be
        // called before content is added.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutResId());

        // Login i haslo przekazane w intencie
        email = getIntent().getStringExtra("pl.renlabex.extra.EMAIL");
        // The fields are prefilled from intent extras; a missing extra sets empty text.
        emailField = (EditText)findViewById(IdRes.loginEmail);
        emailField.setText(email);

        password = getIntent().getStringExtra("pl.renlabex.extra.PASSWORD");
        passwordField = (EditText)findViewById(IdRes.password);
        passwordField.setText(password);
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        // `IME_NULL` is the action id sent for the Enter key, so pressing Enter in the password
        // field submits the form.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        // Tapping the password field clears any error shown on it.
        passwordField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TextView)view).setError(null);
            }
        });

        loginForm = findViewById(IdRes.login_form);
        loginStatus = findViewById(IdRes.login_status);
        loginStatusMessage = (TextView) findViewById(IdRes.login_status_message);

        // Strzalka powrotu
        findViewById(IdRes.backArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling `setResult`, so the caller gets the default canceled
                // result.
                finish();
            }
        });

        findViewById(IdRes.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        // Przypomnienie hasla
        findViewById(IdRes.dontRememberPassTxT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/haslo.php"));
                startActivity(intent);
            }
        });

        // regulamin
        findViewById(IdRes.regulaminTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserActivity.BrowserIntent intent = new BrowserActivity.BrowserIntent(LoginRenlabexActivity.this);
                intent.setUrl("https://social.example/out/regulamin.php");
                intent.setShowToolbar(false);
                BrowserActivity.start(LoginRenlabexActivity.this, intent);
            }
        });

        ((ExternalLoginMethodsView) findViewById(IdRes.externalLoginMethodsView)).setOnMethodClickListener(this);

        // Logs in at once only when both extras are non-empty; a single prefilled value waits for
        // the user.
        if(email!=null && email.length()>0) {
            if(password!=null && password.length()>0){
                // zalogujmy
                attemptLogin();
            }
        }
        // The base `onCreate` runs last, after the views are bound and a possible automatic login
        // has started.
        super.onCreate(savedInstanceState);
    }

    /** The screen's layout; the app's subclass gives its own. */
    public int getLayoutResId() {
        return LayoutRes.activity_login;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
