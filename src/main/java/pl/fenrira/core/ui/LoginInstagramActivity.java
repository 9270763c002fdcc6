/*
 * Shows a grid of Instagram photo URLs passed in at launch and, on confirm, sends them to the
 * backend and passes the result to MediaUploadSocialIntentService. The list comes from the launch
 * intent or, when that gives none, from saved state, and it decides between an empty layout and
 * the grid. UploadInstagramPhotosTask turns the adapter's images into URLs, and whatever the
 * result, the screen closes when the task ends. The loading dialog is shown and hidden around the
 * task through the static showLoading and hideLoading helpers.
 */
package pl.fenrira.core.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;

import pl.fenrira.core.R;
import pl.fenrira.core.models.AbstractImage;
import pl.fenrira.core.models.FbImage;
import pl.fenrira.core.services.MediaUploadSocialIntentService;
import pl.fenrira.core.utils.ApiClient;
import app.appbar.RecyclerLayoutHelper;
import app.media.GridSpacingDecoration;
import adapters.PhotosAdapter;
import logging.Logger2;

public class LoginInstagramActivity extends AbstractActivity implements View.OnClickListener {

    private ArrayList<FbImage> photos;
    private PhotosAdapter<FbImage> adapter;
    private GridSpacingDecoration photosDecoration;
    private RecyclerView photosList;
    private ProgressDialog loadingDialog;

    /**
     * With no grid or no images, confirm just closes; otherwise all adapter images go to a new
     * upload task, and nothing stops a second click from starting another one.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.sign_in_button) {
            if (adapter == null || adapter.getImages().isEmpty()) {
                finish();
                return;
            }
            Bundle params = new Bundle();
            params.putParcelableArrayList("photos", adapter.getImages());
            new UploadInstagramPhotosTask().execute(params);
        } else if (id == R.id.topBarBackBtn) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (photosList != null) {
            RecyclerLayoutHelper.updateGridSpanCount(newConfig, photosList, 4, 6);
            photosDecoration = RecyclerLayoutHelper.replaceItemDecoration(newConfig, photosList, photosDecoration, 6, 4, 6);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Portrait is forced unless allow_rotate is present and true.
        if (intent == null || !intent.hasExtra("allow_rotate") || !intent.getBooleanExtra("allow_rotate", true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (intent != null) {
            // Each launch string becomes one FbImage; after copying, the intent's list is cleared.
            ArrayList<String> photosValues = intent.getStringArrayListExtra("photos");
            if (photosValues != null) {
                photos = new ArrayList<>(photosValues.size());
                for (String value : photosValues) {
                    photos.add(new FbImage(value));
                }
                photosValues.clear();
            }
        }
        // Saved state is used only when the intent gave no photos, so launch extras take priority
        // over a restored list.
        if (savedInstanceState != null && (photos == null || photos.size() == 0)) {
            photos = savedInstanceState.getParcelableArrayList("photos");
        }
        // The empty layout replaces its text with the Instagram message; no adapter or grid exists
        // in that case, so later null checks on photosList and adapter skip all grid work.
        if (photos == null || photos.size() <= 0) {
            setContentView(R.layout.activity_login_facebook_no_photos);
            ((TextView) findViewById(R.id.no_photos_textview)).setText(R.string.no_photos_instagram);
        } else {
            setContentView(R.layout.activity_login_facebook);
            photosDecoration = new GridSpacingDecoration(6, 4);
            adapter = new PhotosAdapter<>(photos);
            photosList = findViewById(R.id.photosList);
            photosList.setLayoutManager(new GridLayoutManager(this, 4));
            photosList.setAdapter(adapter);
            photosList.addItemDecoration(photosDecoration);
            photosList.setHasFixedSize(true);
        }
        findViewById(R.id.sign_in_button).setOnClickListener(this);
        View topBarBackBtn = findViewById(R.id.topBarBackBtn);
        if (topBarBackBtn != null) {
            topBarBackBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (photosList != null) {
            RecyclerLayoutHelper.updateGridSpanCount(null, photosList, 4, 6);
            photosDecoration = RecyclerLayoutHelper.replaceItemDecoration(null, photosList, photosDecoration, 6, 4, 6);
        }
    }

    /**
     * Saves the list under the same key onCreate reads back when the intent gives no photos.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("photos", photos);
    }

    /**
     * The field is cleared only when the dialog was showing; a failed dismiss is logged and the
     * field is still cleared.
     */
    private void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                Logger2.error("hideLoadingDialog error: %s", e.getMessage());
            } finally {
                loadingDialog = null;
            }
        }
    }

    static void hideLoading(LoginInstagramActivity activity) {
        activity.hideLoadingDialog();
    }

    static void showLoading(LoginInstagramActivity activity) {
        activity.showLoadingDialog();
    }

    /**
     * Reuses one non-cancelable, indeterminate dialog and shows it only when it is not already
     * visible.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setMessage(getString(R.string.loading));
            loadingDialog.setCancelable(false);
            loadingDialog.setIndeterminate(true);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Returns a ready import intent when the backend answers OK, and null for a missing bundle, a
     * missing list or any other response.
     */
    public class UploadInstagramPhotosTask extends AsyncTask<Bundle, Void, Intent> {

        @Override
        protected Intent doInBackground(Bundle... params) {
            if (params != null && params.length > 0 && params[0] != null) {
                Bundle extras = params[0];
                // Reads the list as AbstractImage and sends only each getUrl value; the total
                // extra counts the photos sent.
                ArrayList<AbstractImage> photos = extras.getParcelableArrayList("photos");
                if (photos == null) {
                    return null;
                }
                ArrayList<String> selectedPhotos = new ArrayList<>(photos.size());
                for (AbstractImage img : photos) {
                    selectedPhotos.add(img.getUrl());
                }
                JSONObject result = ApiClient.uploadInstagramPhotos(selectedPhotos);
                if (result != null && result.has("status") && "OK".equals(result.optString("status"))) {
                    Intent intent = new Intent("import_socialmedia_photos");
                    intent.putExtra("provider", "Instagram");
                    intent.putExtra("total", photos.size());
                    intent.putExtra("media", selectedPhotos);
                    return intent;
                }
                Logger2.error("Upload Instagram: No response");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Intent intent) {
            hideLoading(LoginInstagramActivity.this);
            super.onPostExecute(intent);
            // The screen closes on success and failure alike; only on success is the service
            // started with the intent.
            finish();
            if (intent != null) {
                MediaUploadSocialIntentService.start(LoginInstagramActivity.this, intent);
            }
        }

        @Override
        protected void onPreExecute() {
            showLoading(LoginInstagramActivity.this);
            super.onPreExecute();
        }
    }

}
