/*
 * Shows the Facebook photo URLs passed in as extras in a selectable grid and registers the chosen
 * ones with the server. RegisterFbTask sends the selected URLs through ApiClient2. On an "OK"
 * status it finishes and hands an import intent to MediaUploadSocialIntentService; otherwise it
 * shows a toast and stays open. With no photos, a separate layout is shown and the sign-in button
 * just finishes. The grid's column count and spacing are recomputed on resume and on configuration
 * changes.
 */
package pl.fenrira.core.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import adapters.PhotoPickerAdapter;
import app.appbar.RecyclerLayoutHelper;
import app.media.GridSpacingDecoration;
import pl.fenrira.core.IdRes;
import pl.fenrira.core.LayoutRes;
import pl.fenrira.core.StringIds;
import pl.fenrira.core.models.AbstractImage;
import pl.fenrira.core.models.FbImage;
import pl.fenrira.core.services.MediaUploadSocialIntentService;
import pl.fenrira.core.utils.ApiClient2;
import logging.Logger2;

public class LoginFacebookActivity extends AbstractActivity implements View.OnClickListener {

    private RecyclerView photoGrid;
    private String accessToken = null;
    private ArrayList<FbImage> photos;
    private PhotoPickerAdapter<FbImage> photoAdapter;
    private RegisterFbTask registerTask;
    private ProgressDialog progressDialog;
    private GridSpacingDecoration spacingDecoration;
    /**
     * Set in onCreate when there are no photos. It turns the sign-in button into a plain finish.
     */
    private Boolean noPhotos = false;

    /**
     * Sends the selected photo URLs to the server and returns the import intent, or null on any
     * failure.
     */
    private class RegisterFbTask extends AsyncTask<Bundle, Void, Intent> {

        private String errorMessage;

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected Intent doInBackground(Bundle... params) {
            Bundle bundle = params[0];
            // A null list makes the task return null, so onPostExecute shows the generic toast.
            ArrayList<AbstractImage> selectedPhotos = bundle.getParcelableArrayList("photos");
            if (selectedPhotos == null) {
                return null;
            }
            ArrayList<String> items = new ArrayList<String>(selectedPhotos.size());
            for (AbstractImage image : selectedPhotos) {
                items.add(image.getUrl());
            }
            // Only status "OK" produces an intent. A missing or different status falls through and
            // returns null.
            JSONObject status = ApiClient2.fetchJsonForIds(items);
            try {
                if (status != null && status.has("status") && status.getString("status").equals("OK")) {
                    // The intent carries the provider name, the selection count and the URL list
                    // as extras.
                    Intent intent = new Intent("import_socialmedia_photos");
                    intent.putExtra("provider", "Facebook");
                    intent.putExtra("total", selectedPhotos.size());
                    intent.putExtra("media", items);
                    return intent;
                }
                if (status != null && status.has("info")) {
                    // The server's "info" text is wrapped in a fixed message. Without "info",
                    // errorMessage stays null and the generic string is used.
                    errorMessage = "Wystąpił błąd: " + status.getString("info") + " Spróbuj ponownie za chwilę.";
                }
            } catch (JSONException e) {
                Logger2.error("RegisterFbTask: %s", e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Intent intent) {
            hideLoadingDialog();
            super.onPostExecute(intent);
            if (intent != null) {
                // The activity is finished first, then the upload service is started with this
                // activity as context and the import intent.
                setResult(Activity.RESULT_OK);
                finish();
                MediaUploadSocialIntentService.start(LoginFacebookActivity.this, intent);
            } else {
                String message = errorMessage;
                if (message == null) {
                    message = getString(StringIds.error_unknown_problem);
                }
                Toast.makeText(LoginFacebookActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int vID = v.getId();
        if (vID == IdRes.sign_in_button) {
            // With no photos there is nothing to register, so the button only returns RESULT_OK.
            if (noPhotos) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                // A running task blocks a second submit; a finished or failed task allows a retry.
                if (registerTask != null && (registerTask.getStatus() == AsyncTask.Status.RUNNING))
                    return;
                // Registration needs the token from the launching intent.
                if (accessToken == null) {
                    return;
                }
                startRegistration();
            }
        } else if (vID == IdRes.topBarBackBtn) {
            finish();
        }
    }

    private void startRegistration() {
        hideLoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putString("accessToken", accessToken);
        // An empty list still passes the task's null check, so the server call is made with no
        // URLs.
        ArrayList<FbImage> selectedPhotos =
                photoAdapter != null
                        ? photoAdapter.getSelectedItems()
                        : new ArrayList<>();
        bundle.putParcelableArrayList("photos", selectedPhotos);
        registerTask = new RegisterFbTask();
        registerTask.execute(bundle);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (photoGrid != null) {
            // The span count is recomputed between 4 and 6 for the new configuration. The returned
            // decoration is kept so the next swap removes the right one.
            RecyclerLayoutHelper.updateGridSpanCount(newConfig, photoGrid, 4, 6);
            spacingDecoration = RecyclerLayoutHelper.replaceItemDecoration(newConfig, photoGrid, spacingDecoration, 6, 4, 6);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Portrait is forced unless the intent has allow_rotate set to true. A missing extra or
        // false both lock the orientation.
        if (intent == null || (intent != null && !intent.hasExtra("allow_rotate")) || (intent != null && intent.hasExtra("allow_rotate") && !intent.getBooleanExtra("allow_rotate", true))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (intent != null) {
            accessToken = intent.getStringExtra("accessToken");
            // Each URL is wrapped as an FbImage for the picker adapter.
            ArrayList<String> urls = intent.getStringArrayListExtra("photos");
            if (urls != null) {
                photos = new ArrayList<>(urls.size());
                for (String url : urls) {
                    photos.add(new FbImage(url));
                }
            }
        }

        // A null or empty list selects the no-photos layout. photoGrid then stays null, so the
        // resize code in onResume and onConfigurationChanged skips.
        if (photos == null || photos.isEmpty()) {
            setContentView(LayoutRes.activity_login_facebook_no_photos);
            noPhotos = true;
        } else {
            setContentView(LayoutRes.activity_login_facebook);
            // Spacing 6 with 4 columns, matching the 4-span GridLayoutManager below.
            spacingDecoration = new GridSpacingDecoration(6, 4);
            photoAdapter = new PhotoPickerAdapter<>(photos);
            photoGrid = findViewById(IdRes.photosList);
            photoGrid.setLayoutManager(new GridLayoutManager(this, 4));
            photoGrid.setAdapter(photoAdapter);
            photoGrid.addItemDecoration(spacingDecoration);
            photoGrid.setHasFixedSize(true);
        }

        // Both layouts are expected to have sign_in_button; the back button is looked up as
        // optional.
        findViewById(IdRes.sign_in_button).setOnClickListener(this);

        View backBtn = findViewById(IdRes.topBarBackBtn);
        if (backBtn != null) backBtn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (photoGrid != null) {
            // A null configuration here makes the helper work out the span count and spacing
            // without a configuration.
            RecyclerLayoutHelper.updateGridSpanCount(null, photoGrid, 4, 6);
            spacingDecoration = RecyclerLayoutHelper.replaceItemDecoration(null, photoGrid, spacingDecoration, 6, 4, 6);
        }
    }

    private void showLoadingDialog() {
        // Built once and reused until hideLoadingDialog clears the field.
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

    /**
     * Clearing the field in finally makes the next show build a new dialog, even after a failed
     * dismiss.
     */
    private void hideLoadingDialog() {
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
}
