/*
 * Receives images shared from other apps through ACTION_SEND or ACTION_SEND_MULTIPLE and turns
 * each shared Uri into a file path. The resulting list goes to MediaUploadIntentService under the
 * "media" extra. Paths that resolve inside this app's own data directory are dropped, and if none
 * remain the activity closes with a toast. While resumed it listens on EventBus2: an upload start
 * event shows a single progress dialog, and a cancel event finishes the activity.
 */
package pl.fenrira.core.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.loader.content.CursorLoader;
import android.view.View;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import pl.fenrira.core.AppResources;
import pl.fenrira.core.events.photos.PhotoUploadCancelEvent;
import pl.fenrira.core.events.photos.PhotoUploadStartEvent;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.services.MediaUploadIntentService;
import pl.fenrira.core.ui.dialogs.UploadProgressDialog;
import pl.fenrira.core.utils.Analytics;
import pl.fenrira.core.utils.EventBus2;

public class ShareActivity extends AbstractActivity {
    private UploadProgressDialog uploadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_share);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.hide();
        }

        // A user id of 0 counts as no signed-in user. In that case the main activity is launched
        // by explicit class name and onCreate returns before reading the share intent, so no
        // upload starts.
        if (Session.getCurrentUser(this).id == 0) {
            Toast.makeText(this, AppResources.StringRes.error_reauthorize_problem, Toast.LENGTH_LONG).show();

            Intent i = new Intent();
            i.setClassName("pl.renlabex.app", "pl.renlabex.app.ui.MainActivity");
            startActivity(i);
            finish();
            return;
        }

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        String action = intent.getAction();
        String type = intent.getType();
        ArrayList<String> imagesPath = new ArrayList<String>();
        // Only MIME types starting with "image/" are accepted. Any other type or action leaves the
        // list empty, which ends in the "choose photos" toast below.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                if (extras.containsKey(Intent.EXTRA_STREAM)) {
                    Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    // resolvePath can return null; a null result is skipped.
                    String imagePath = resolvePath(imageUri);
                    if (imagePath != null) {
                        imagesPath.add(imagePath);
                    }
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                // Each Uri is resolved on its own, so one Uri that yields no path drops only
                // itself, not the whole batch.
                ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (imageUris != null) {
                    for (Uri uri : imageUris) {
                        String imagePath = resolvePath(uri);
                        if (imagePath != null) {
                            imagesPath.add(imagePath);
                        }
                    }
                }
            }
        }

        if (imagesPath.size() == 0) {
            Toast.makeText(ShareActivity.this, AppResources.StringRes.choose_photos, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // The service receives resolved file paths rather than Uris, so anything resolvePath
        // rejected never reaches the upload.
        Intent mediaUploadService = new Intent(ShareActivity.this, MediaUploadIntentService.class);
        mediaUploadService.putStringArrayListExtra("media", imagesPath);
        startService(mediaUploadService);
        Analytics.trackView(this, "/share");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means bus events posted while the activity
        // is not in the foreground are not delivered to it.
        EventBus2.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus2.getInstance().unregister(this);
    }

    // Looks up the file path of a shared content Uri, falling back to the Uri's own path
    private String resolvePath(Uri uri) {
        String path = uri.getPath();
        String img = null;

        // loadInBackground is called directly, so the provider query runs synchronously on the
        // calling thread, here the one running onCreate.
        CursorLoader loader = new CursorLoader(this, uri, null, null, null, null);
        Cursor cursor = loader.loadInBackground();
        if (cursor != null) {
            try {
                // A provider without a DATA column makes getColumnIndexOrThrow throw
                // IllegalArgumentException, and an empty cursor makes getString throw an
                // IndexOutOfBoundsException subtype. Both are swallowed, leaving img null so the
                // Uri's own path is tried instead.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                img = cursor.getString(column_index);
            } catch (IllegalArgumentException | IndexOutOfBoundsException ilex) {
            } finally {
                cursor.close();
            }
        }

        // The check applies to whichever candidate is chosen. A DATA path inside the data
        // directory returns null; it does not fall back to the Uri path.
        if (img != null) {
            return isInsideAppData(img) ? null : img;
        } else if (path != null) {
            return isInsideAppData(path) ? null : path;
        }

        return null;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test. Appending the separator stops a sibling from matching: with a data directory "/d/app",
     * "/d/app/files/a.jpg" is inside but "/d/appx/a.jpg" is not. If a path cannot be canonicalised
     * it counts as inside, and the caller drops it.
     */
    private boolean isInsideAppData(String path) {
        try {
            String file = new File(path).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return file.equals(dataDir) || file.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    @Subscribe
    public void onPhotosStartUploadEvent(PhotoUploadStartEvent event) {
        // After a recreation the field starts null, so first reuse any dialog the fragment manager
        // kept under the same tag. Together with the second null check, repeated start events show
        // at most one dialog, built from the first event's file counts and thumbnail.
        if (uploadDialog == null) {
            uploadDialog = (UploadProgressDialog) getSupportFragmentManager().findFragmentByTag("UploadProgressDialog");
        }

        if (uploadDialog == null) {
            uploadDialog = UploadProgressDialog.newInstance(event.getCurrentFile(), event.getTotalFiles(), event.getThumbnail());
            uploadDialog.show(getSupportFragmentManager(), "UploadProgressDialog");
        }
    }

    @Subscribe
    public void onPhotoUploadCancelEvent(PhotoUploadCancelEvent wut) {
        finish();
    }
}
