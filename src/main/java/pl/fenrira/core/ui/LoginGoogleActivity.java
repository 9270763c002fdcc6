/*
 * Shows a grid of Google photos fetched page by page from the backend and, on confirm, sends their
 * picture URLs to the backend and hands the result to MediaUploadSocialIntentService. onCreate
 * starts the first FetchGooglePhotosTask, and its results come back through EventBus2 as
 * CustomEvent posts that onCustomEvent turns into adapter updates, a toast or a finish. Scrolling
 * near the end posts a CountHolder, which onLoadMoreDataEvent answers with the next page. The bus
 * is registered only between onResume and onPause. Both tasks share one loadingDialog through
 * showLoading and hideLoading.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.fenrira.core.R;
import pl.fenrira.core.models.GoogleImage;
import pl.fenrira.core.services.MediaUploadSocialIntentService;
import pl.fenrira.core.utils.ApiClient;
import pl.fenrira.core.utils.ApiClient2;
import pl.fenrira.core.utils.EventBus2;
import app.appbar.RecyclerLayoutHelper;
import app.media.GridSpacingDecoration;
import adapters.PhotosAdapter;
import events.CustomEvent;
import app.values.CountHolder;
import com.squareup.otto.Subscribe;
import logging.Logger2;

public class LoginGoogleActivity extends AbstractActivity implements View.OnClickListener {
    private String accessToken;
    private String idToken;
    private String googleUserId;

    private boolean hasPhotos;
    private ArrayList<GoogleImage> photos;
    private PhotosAdapter<GoogleImage> adapter;
    private GridSpacingDecoration photosDecoration;
    private RecyclerView photosList;
    /**
     * Set in onCreate when the tokens or the hasPhotos flag are missing; onClick then skips the
     * upload and closes with RESULT_OK.
     */
    private Boolean noPhotos = false;

    /**
     * Next page to request; starts at 1 for the first fetch and is raised only in
     * onLoadMoreDataEvent before each further fetch.
     */
    private int page = 1;
    private final int pageSize = 40;
    /**
     * Item count at which the last extra page was requested, so repeated scroll events at the same
     * list size start no second fetch.
     */
    private int lastItemCount = 0;
    /**
     * Set once the backend answers with code 101; after that, load-more events are ignored for the
     * rest of the activity's life.
     */
    private boolean noMorePhotos;
    /**
     * Kept so a new page is not requested while the previous fetch is still RUNNING.
     */
    private FetchGooglePhotosTask fetchTask;
    private UploadGooglePhotosTask uploadTask;
    /**
     * Shared by both tasks; a null value means a fresh dialog is built on the next show.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The confirm button uploads only when a photo grid exists and has images; with no grid, or an
     * empty one, it closes with RESULT_OK. A click while an upload is RUNNING, or with no access
     * token, closes the screen without a result.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.sign_in_button) {
            if (!noPhotos && adapter != null && adapter.getImages().size() != 0) {
                if (uploadTask != null && uploadTask.getStatus() == AsyncTask.Status.RUNNING || accessToken == null) {
                    finish();
                    return;
                }
                startUpload();
            } else {
                setResult(Activity.RESULT_OK);
                finish();
            }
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

    /**
     * Chooses between the empty layout and the photo grid from the launch extras, and for the grid
     * wires the adapter, spacing and scroll listener before starting the first page fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Portrait is forced unless the intent carries allow_rotate set to true; a missing extra
        // counts as not allowed.
        if (intent == null || !intent.hasExtra("allow_rotate") || !intent.getBooleanExtra("allow_rotate", true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
        if (intent != null) {
            accessToken = intent.getStringExtra("accessToken");
            idToken = intent.getStringExtra("idToken");
            googleUserId = intent.getStringExtra("googleUserId");
            hasPhotos = intent.getBooleanExtra("hasPhotos", false);
        }
        if (accessToken == null || idToken == null || !hasPhotos) {
            setContentView(R.layout.activity_login_facebook_no_photos);
            noPhotos = true;
        } else {
            setContentView(R.layout.activity_login_facebook);
            photos = new ArrayList<>();
            photosDecoration = new GridSpacingDecoration(6, 4);
            adapter = new PhotosAdapter<>(photos);
            photosList = findViewById(R.id.photosList);
            photosList.setLayoutManager(new GridLayoutManager(this, 4));
            photosList.setAdapter(adapter);
            photosList.addItemDecoration(photosDecoration);
            photosList.setHasFixedSize(true);
            photosList.addOnScrollListener(scrollListener);
            // The first fetch gets a copy of all launch extras, which include the three token keys
            // the task reads; later pages build a bundle with just those keys.
            Bundle params = new Bundle(intent.getExtras());
            fetchTask = new FetchGooglePhotosTask(page, pageSize);
            fetchTask.execute(params);
        }
        findViewById(R.id.sign_in_button).setOnClickListener(this);
        View topBarBackBtn = findViewById(R.id.topBarBackBtn);
        if (topBarBackBtn != null) {
            topBarBackBtn.setOnClickListener(this);
        }
    }

    /**
     * Runs on the main thread from FetchGooglePhotosTask.onPostExecute posts. Events without a
     * type are ignored, and types other than the three below fall through with no effect.
     */
    @Subscribe
    public void onCustomEvent(CustomEvent event) {
        final String type = event.getType();
        Bundle data = (Bundle) event.getData();
        if (type != null) {
            switch (type) {
                case "GOOGLE_APPEND":
                    if (adapter != null) {
                        // Assumes GOOGLE_APPEND always carries a bundle, as onPostExecute posts it
                        // with the googlePhotos list.
                        ArrayList<GoogleImage> images = data.getParcelableArrayList("googlePhotos");
                        adapter.appendImages(images, true);
                    }
                    break;
                case "GOOGLE_ERROR":
                    Logger2.debug("Google -> Err ...");
                    int errCode = data.getInt("errCode");
                    String errMsg = data.getString("errMessage");
                    if (errMsg != null) {
                        Toast.makeText(this, errMsg, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, R.string.error_unknown_problem, Toast.LENGTH_LONG).show();
                    }
                    // Any fetch error, on the first page or a later one, closes the whole screen
                    // after the toast.
                    finish();
                    break;
                case "GOOGLE_NO_MORE_PHOTOS":
                    noMorePhotos = true;
                    Logger2.debug("Google -> No more photos...");
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Answers the CountHolder posted by the scroll listener with the count of items loaded so far.
     */
    @Subscribe
    public void onLoadMoreDataEvent(CountHolder event) {
        if (noMorePhotos) {
            return;
        }
        // All four checks must pass: a new item count, an existing grid, and no fetch RUNNING.
        // Example: a first page of 40 items posts count 40, lastItemCount changes from 0 to 40 and
        // page 2 is fetched; further scrolls that still report 40 do nothing until page 2 adds
        // items.
        if (lastItemCount != event.getCount() && photos != null && adapter != null && (fetchTask == null || fetchTask.getStatus() != AsyncTask.Status.RUNNING)) {
            lastItemCount = event.getCount();
            page++;
            Bundle params = new Bundle();
            params.putString("accessToken", accessToken);
            params.putString("idToken", idToken);
            params.putString("googleUserId", googleUserId);
            fetchTask = new FetchGooglePhotosTask(page, pageSize);
            fetchTask.execute(params);
        }
    }

    /**
     * Unregistering here means task results posted while the screen is paused are not handled by
     * this activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        EventBus2.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (photosList != null) {
            // A null configuration passes no new configuration to RecyclerLayoutHelper. This reapplies the
            // 4/6 span and the spacing after returning to the screen.
            RecyclerLayoutHelper.updateGridSpanCount(null, photosList, 4, 6);
            photosDecoration = RecyclerLayoutHelper.replaceItemDecoration(null, photosList, photosDecoration, 6, 4, 6);
        }
        // Registered after the layout refresh so that fetch results arriving from now on reach
        // onCustomEvent and onLoadMoreDataEvent.
        EventBus2.getInstance().register(this);
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int visibleItemCount = recyclerView.getChildCount();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int totalItemCount = layoutManager.getItemCount();
            // ask for the next page once the list is scrolled close to its end
            if ((firstVisibleItem + visibleItemCount) > (totalItemCount - visibleItemCount / 2) && totalItemCount > visibleItemCount) {
                // Example: 12 visible children and 40 items give a threshold of 40 - 6 = 34; with
                // the first visible item at 24 the sum is 36, so the count 40 is posted.
                EventBus2.getInstance().post(new CountHolder(totalItemCount));
            }
        }
    };

    /**
     * Fetches one page off the main thread and reports the outcome through EventBus2 instead of
     * touching the adapter directly. doInBackground returns 0 for success, 101, 102 or 103 as
     * passed on from the server, and -1 for anything else.
     */
    private class FetchGooglePhotosTask extends AsyncTask<Bundle, Void, Integer> {
        private ArrayList<GoogleImage> loadedPhotos;
        private String errorMessage = null;
        private int page;
        private int limit;

        FetchGooglePhotosTask(int page, int limit) {
            this.page = page;
            this.limit = limit;
        }

        /**
         * Keeps an entry only when both its source and picture arrays have a non-null first
         * string; other entries are skipped, so a page can come back shorter than limit, or empty.
         */
        private ArrayList<GoogleImage> parsePhotos(JSONArray data) {
            ArrayList<GoogleImage> photos = new ArrayList<>(data.length());
            for (int i = 0; i < data.length(); i++) {
                JSONObject photo = data.optJSONObject(i);
                if (photo != null) {
                    JSONArray sources = photo.optJSONArray("source");
                    JSONArray pictures = photo.optJSONArray("picture");
                    if (sources != null && pictures != null && sources.optString(0, null) != null && pictures.optString(0, null) != null) {
                        photos.add(new GoogleImage(sources.optString(0), pictures.optString(0)));
                    }
                }
            }
            return photos;
        }

        @Override
        protected Integer doInBackground(Bundle... params) {
            int err = -1;
            Bundle bundle = params[0];
            if (bundle != null) {
                String token = bundle.getString("accessToken", null);
                String idToken = bundle.getString("idToken", null);
                String googleUserId = bundle.getString("googleUserId", null);
                JSONObject result = ApiClient.fetchGooglePhotos(idToken, token, googleUserId, page, limit);
                if (result != null) {
                    if (result.has("status") && result.optString("status", "").equals("OK")) {
                        if (result.has("data")) {
                            JSONArray data = result.optJSONArray("data");
                            if (data != null) {
                                loadedPhotos = parsePhotos(data);
                                err = 0;
                            }
                        }
                    } else if (result.has("status") && result.optString("status", "").equals("ERROR") && result.has("code")) {
                        err = result.optInt("code", 0);
                        switch (err) {
                            case 101:
                            case 102:
                            case 103:
                                // known error codes are passed on as they are
                                break;
                            default:
                                // Unknown codes are folded into -1 and carry the server's message
                                // text, which the error toast then shows; for code 103,
                                // errorMessage stays null and the generic error text is shown.
                                err = -1;
                                errorMessage = result.optString("message");
                        }
                    }
                }
            }
            return err;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Only the first page showed the blocking spinner, so only it hides the spinner.
            if (page == 1) {
                hideLoading(LoginGoogleActivity.this);
            }
            if (result != null) {
                // Example: code 101 stops later paging without an error, while -1 and 103 both
                // post GOOGLE_ERROR, which ends the screen.
                switch (result) {
                    case 0:
                        Bundle params = new Bundle();
                        params.putParcelableArrayList("googlePhotos", loadedPhotos);
                        EventBus2.getInstance().post(new CustomEvent("GOOGLE_APPEND").withData(params));
                        break;
                    case 101:
                        EventBus2.getInstance().post(new CustomEvent("GOOGLE_NO_MORE_PHOTOS"));
                        break;
                    case 102:
                        EventBus2.getInstance().post(new CustomEvent("GOOGLE_NO_PHOTOS"));
                        break;
                    case -1:
                    case 103:
                        Bundle bundle = new Bundle();
                        bundle.putInt("errCode", result);
                        bundle.putString("errMessage", errorMessage);
                        EventBus2.getInstance().post(new CustomEvent("GOOGLE_ERROR").withData(bundle));
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Later pages load without a blocking dialog while the user scrolls.
            if (page == 1) {
                showLoading(LoginGoogleActivity.this);
            }
        }
    }

    /**
     * The field is cleared only when the dialog was showing; a dismiss failure is logged and the
     * field is still cleared in finally.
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

    /**
     * Clears any leftover dialog first, since the upload task's onPreExecute shows its own. When
     * the adapter has no images, the photos key is absent and the task returns null, which shows
     * the error toast.
     */
    private void startUpload() {
        hideLoadingDialog();
        Bundle params = new Bundle();
        params.putString("accessToken", accessToken);
        if (adapter != null) {
            ArrayList<GoogleImage> allImages = adapter.getImages();
            if (allImages != null && allImages.size() > 0) {
                params.putParcelableArrayList("photos", allImages);
            }
        }
        uploadTask = new UploadGooglePhotosTask();
        uploadTask.execute(params);
    }

    /**
     * Sends the picture URLs of all adapter images to the backend with the access token. A
     * non-null Intent means the backend answered OK; null means failure, with errorMessage set
     * only when the response had an info field.
     */
    private class UploadGooglePhotosTask extends AsyncTask<Bundle, Void, Intent> {
        private String errorMessage;

        @Override
        protected Intent doInBackground(Bundle... params) {
            Bundle extras = params[0];
            ArrayList<GoogleImage> photos = extras.getParcelableArrayList("photos");
            if (photos == null) {
                return null;
            }
            ArrayList<String> photosUrls = new ArrayList<>(photos.size());
            for (GoogleImage photo : photos) {
                // Only the picture URL of each image is sent, not the source URL; the same list
                // becomes the media extra of the result intent.
                photosUrls.add(photo.getPicture());
            }
            JSONObject result = ApiClient2.fetchJsonForIdsWithKey(photosUrls, extras.getString("accessToken"));
            try {
                if (result != null && result.has("status") && result.getString("status").equals("OK")) {
                    Intent intent = new Intent("import_socialmedia_photos");
                    intent.putExtra("provider", "Google");
                    intent.putExtra("total", photosUrls.size());
                    intent.putExtra("media", photosUrls);
                    return intent;
                } else if (result != null && result.has("info")) {
                    // Wraps the server's info text in a fixed sentence shown to the user in the
                    // toast.
                    errorMessage = "Wystąpił błąd: " + result.getString("info") + " Spróbuj ponownie za chwilę.";
                }
            } catch (JSONException e) {
                Logger2.error("RegisterFbTask: %s", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Intent intent) {
            hideLoading(LoginGoogleActivity.this);
            super.onPostExecute(intent);
            if (intent != null) {
                setResult(Activity.RESULT_OK);
                finish();
                MediaUploadSocialIntentService.start(LoginGoogleActivity.this, intent);
            } else {
                String msg = errorMessage == null ? getString(R.string.error_unknown_problem) : errorMessage;
                Toast.makeText(LoginGoogleActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            showLoading(LoginGoogleActivity.this);
            super.onPreExecute();
        }
    }

    static void showLoading(LoginGoogleActivity activity) {
        activity.showLoadingDialog();
    }

    static void hideLoading(LoginGoogleActivity activity) {
        activity.hideLoadingDialog();
    }

    /**
     * Reuses one non-cancelable, indeterminate dialog and calls show only when it is not already
     * visible, so repeated calls do not stack dialogs.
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

}
