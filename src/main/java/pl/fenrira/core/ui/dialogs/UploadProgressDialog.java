/*
 * Shows the progress of a multi-file photo or video upload in a dialog that back press and outside
 * touch cannot close, driven by EventBus2 events. A start event sets the file number, total and
 * thumbnail. Per-file progress events move the bar within that file's share, capped at 95 until
 * success sets 100. Failures are collected in the error adapter and, on completion, shown as a
 * full-screen list. Counters, thumbnail, type, final status, completed flag and errors survive
 * recreation through the saved state.
 */
package pl.fenrira.core.ui.dialogs;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import pl.fenrira.core.App;
import pl.fenrira.core.AppResources;
import app.media.UploadErrorsAdapter;
import pl.fenrira.core.events.MenuDismissRequestEvent;
import pl.fenrira.core.events.avatar.AvatarUploadFailEvent;
import pl.fenrira.core.events.avatar.AvatarUploadSuccessEvent;
import pl.fenrira.core.events.photos.PhotoUploadCancelEvent;
import pl.fenrira.core.events.photos.PhotoUploadProgressEvent;
import pl.fenrira.core.events.photos.PhotoUploadSingleProgressEvent;
import pl.fenrira.core.events.photos.PhotoUploadStartEvent;
import pl.fenrira.core.events.photos.PhotoUploadSuccessEvent;
import pl.fenrira.core.models.UploadErrorItem;
import pl.fenrira.core.ui.helpers.NotifyDialogHelper;
import pl.fenrira.core.ui.views.SquareImageView;
import pl.fenrira.core.utils.EventBus2;
import timber.log.Timber;

public class UploadProgressDialog extends DialogFragment implements View.OnClickListener {

    /* Views */
    private SquareImageView thumbnail;
    private TextView statusText;
    private Button cancelButton;
    private ProgressBar progressBar;
    private TextView failedStatusText;
    private View failedStatusView;
    private View thumbnailLayout;
    private View statusIcon;
    private ViewGroup rootView;
    private AnimatorSet progressAnimator;
    private RecyclerView errorList;
    private UploadErrorsAdapter errorAdapter;

    /**
     * typeFiles holds "zdjęcia" for photos, and any other value is treated as video; a non-empty
     * statusMessage marks a final status and makes updateView show it instead of progress.
     */
    private String statusMessage = "",typeFiles="zdjęcia";
    /**
     * currentFile is 1-based, as the (currentFile - 1) share in the progress formula shows; both
     * values feed the status text and the progress shares.
     */
    private int currentFile,totalFiles;
    private byte[] imageBytes;
    /**
     * Set on upload success; it decides whether cancel also requests menu dismissal and whether
     * the error list is shown again after recreation.
     */
    private boolean completed;

    /**
     * The thumbnail bytes are stored under the "filename" key.
     */
    public static UploadProgressDialog newInstance(int current,int total,byte[] bytes) {
        Bundle bundle = new Bundle();
        bundle.putInt("currentFile",current);
        bundle.putInt("totalFiles",total);
        bundle.putByteArray("filename",bytes);
        UploadProgressDialog dialog = new UploadProgressDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, AppResources.StyleRes.ProfilMenuDialogTheme);

        // Fresh creation reads the factory arguments; recreation reads what onSaveInstanceState
        // wrote, which also holds the type, status text and completed flag.
        if (savedInstanceState == null) {
            Bundle arguments = getArguments();
            imageBytes = arguments.getByteArray("filename");
            currentFile = arguments.getInt("currentFile");
            totalFiles = arguments.getInt("totalFiles");
        } else {
            imageBytes = savedInstanceState.getByteArray("filename");
            currentFile = savedInstanceState.getInt("currentFile");
            totalFiles = savedInstanceState.getInt("totalFiles");
            // Normalises the saved type to one of the two known values, so anything but "zdjęcia"
            // restores as "filmu".
            typeFiles =  savedInstanceState.getString("typeFiles").equals("zdjęcia") ? "zdjęcia" : "filmu";
            statusMessage = savedInstanceState.getString("");
            completed = savedInstanceState.getBoolean("completed",false);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setCancelable(false);//Prevents the user from closing it with the back button
        dialog.setCanceledOnTouchOutside(false);

        // Requested here, before the fragment's view becomes the dialog content, as window
        // features must be.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View dialogView = inflater.inflate(AppResources.LayoutRes.upload_dialog, container, false);
        rootView = (ViewGroup) dialogView;
        thumbnail = dialogView.findViewById(AppResources.IdRes.uploadThumb);
        statusText = dialogView.findViewById(AppResources.IdRes.uploadStatus);

        cancelButton = dialogView.findViewById(AppResources.IdRes.uploadCancel);
        cancelButton.setOnClickListener(this);

        progressBar = dialogView.findViewById(AppResources.IdRes.progressBar);
        // Progress is in percent, from 0 to 100.
        progressBar.setMax(100);

        //failed status
        thumbnailLayout = dialogView.findViewById(AppResources.IdRes.uploadThumbLayout);
        statusIcon = dialogView.findViewById(AppResources.IdRes.statusIcon);
        failedStatusView = dialogView.findViewById(AppResources.IdRes.statusFailed);
        failedStatusText = dialogView.findViewById(AppResources.IdRes.uploadStatusFailed);

        //error list
        errorAdapter = new UploadErrorsAdapter();
        errorList = dialogView.findViewById(AppResources.IdRes.errorList);
        errorList.setAdapter(errorAdapter);
        errorList.setHasFixedSize(true);
        errorList.setLayoutManager(new LinearLayoutManager(errorList.getContext()));

        // Draws the state held in the fields read in onCreate, without animation; after recreation
        // with a saved status message this shows the final status.
        updateView(false);

        return dialogView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered once the view exists and unregistered in onDestroyView, so the @Subscribe
        // handlers, which touch views, run only while those views are alive.
        EventBus2.getInstance().register(this);
        if (savedInstanceState != null) {
            // Errors are restored here because the adapter is created in onCreateView; a completed
            // upload with errors goes straight back to the error list.
            errorAdapter.restoreState(savedInstanceState);
            if (completed && errorAdapter.getItemCount() > 0)
                showErrorList(errorAdapter.getItemCount());
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus2.getInstance().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentFile",currentFile);
        outState.putInt("totalFiles",totalFiles);
        outState.putByteArray("filename",imageBytes);
        outState.putString("typeFiles",typeFiles);
        outState.putString("",statusMessage);
        outState.putBoolean("completed",completed);
        // Guarded because the adapter only exists once onCreateView has run.
        if (errorAdapter != null)
            errorAdapter.saveState(outState);
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses and posts PhotoUploadCancelEvent, even after completion when the
        // button reads close or goto_profile; only a completed upload also posts
        // MenuDismissRequestEvent.
        dismiss();//cancel upload
        EventBus2.getInstance().post(new PhotoUploadCancelEvent());
        if (completed)
            EventBus2.getInstance().post(new MenuDismissRequestEvent(true));
    }

    /*
     * Lifecycle methods
     */
    @Override
    public void onStart() {
        super.onStart();
        // A restored dialog with errors needs the full-screen layout again, and onStart runs after
        // the dialog window exists.
        if (completed && errorAdapter != null && errorAdapter.getItemCount() > 0) {
           expandWindow();
        }
    }
    public void expandWindow() {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /*
     * Actions
     */
    @SuppressLint("StringFormatInvalid")
    private void updateView(boolean animate) {
        // An empty status means the upload is still running.
        if (statusMessage.isEmpty()) {
            String typeLabel = getString("zdjęcia".equals(typeFiles) ? AppResources.StringRes.photos_upload_type_photo : AppResources.StringRes.photos_upload_type_video);
            statusText.setText(getString(AppResources.StringRes.photos_upload,typeLabel, currentFile, totalFiles));

            // set progress
            int progress = (int) ((95f * currentFile) / totalFiles);
            Timber.d("updateView progress %d animate: %s",progressBar.getProgress(), progress);
            if (animate && progress > progressBar.getProgress()) { // do not go back with animation, just skip
                List<Animator> animations = new ArrayList<>();
                // photos animate for 5 s, videos for 10 s
                animations.add(ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), progress).setDuration(typeFiles.equals("zdjęcia") ? 5000 : 10000));

                progressAnimator = new AnimatorSet();
                progressAnimator.playTogether(animations);
                progressAnimator.start();
            }
            if (imageBytes != null && imageBytes.length > 0) {
                // The thumbnail is decoded from the bytes again on every redraw.
                Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                thumbnail.setImageBitmap(bmp);
            }
        } else {
            showFinalStatus(statusMessage);
        }
    }

    private void showCompletedState() {
        // Stops any running animation first so it cannot move the bar after it is set to 100.
        cancelAnimation();
        progressBar.setProgress(100);
        if (errorAdapter.getItemCount() > 0)
            showErrorList(errorAdapter.getItemCount());
        else {
            statusText.setText(AppResources.StringRes.photos_upload_completed);
            cancelButton.setText(AppResources.StringRes.close);
        }
        // Saving the shown text makes a recreated dialog show this final status, which is the
        // error count text when errors exist.
        statusMessage = statusText.getText().toString();
    }

    private void showFinalStatus(String message) {
        cancelAnimation();
        progressBar.setProgress(100);
        statusText.setText(message);
        if (imageBytes != null && imageBytes.length > 0) {
            Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            thumbnail.setImageBitmap(bmp);
        }
        cancelButton.setText(AppResources.StringRes.close);
    }

    private void cancelAnimation() {
        if (progressAnimator != null) {
            // Listeners are removed before end() so no end callbacks run; callers set the bar to
            // 100 right after, over the value end() leaves.
            progressAnimator.removeAllListeners();
            progressAnimator.end();
            progressAnimator.cancel();
        }
    }

    private void showFinalMessage(String message) {
        cancelAnimation();
        progressBar.setProgress(100);
        statusText.setText(message);
        cancelButton.setText(AppResources.StringRes.close);
    }

    /**
     * Called when errors exist at completion or on restore; it switches to a full-screen white
     * layout with the list and status icon and hides the thumbnail.
     */
    private void showErrorList(int errorCount) {
        if (errorList != null) {
            expandWindow();
            if (rootView != null) {
                rootView.setPadding(0, 0, 0, 0);
                rootView.setBackgroundColor(Color.WHITE);
                rootView.invalidate();
            }
            errorList.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.VISIBLE);
            thumbnailLayout.setVisibility(View.GONE);
            // drop the below rule and pin the button to the bottom
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cancelButton.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            // The error count fills the photos_upload_info_count format.
            statusText.setText(getString(AppResources.StringRes.photos_upload_info_count, errorCount));
            // The button now reads goto_profile but still runs onClick's cancel path.
            cancelButton.setText(AppResources.StringRes.goto_profile);
            failedStatusView.setVisibility(View.GONE);

            // Paused while the error list is up; onStop resumes it.
            NotifyDialogHelper.pause(App.getContext());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        NotifyDialogHelper.resume(App.getContext());
    }

    /*
     * Events
     */
    @Subscribe
    public void onPhotosStartUploadEvent(PhotoUploadStartEvent e){
        Timber.d("onPhotosStartUploadEvent CURRENT: %s TOTAL: %s ",e.getCurrentFile(),e.getTotalFiles());
        // Each start event replaces the file number, total, thumbnail and type, then redraws
        // without animation.
        imageBytes = e.getThumbnail();
        currentFile = e.getCurrentFile();
        totalFiles = e.getTotalFiles();
        typeFiles = e.getTypeFiles();
        updateView(false);
    }
    @Subscribe
    public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent e) {
        // Stops the animation and fixes the bar at 100 before the upload is marked completed.
        showCompletedState();
        completed = true;
    }
    @Subscribe
    public void onAvatarUploadSuccessEvent(AvatarUploadSuccessEvent e) {
        // A success event whose isSuccess is false changes nothing.
        if (e.isSuccess())
            showFinalMessage(getString(AppResources.StringRes.avatar_upload_success));
    }
    @Subscribe
    public void onAvatarUploadFailEvent(AvatarUploadFailEvent e) {
        // Avatar failures are only added to the list; the failed count view is not updated here.
        errorAdapter.addError(new UploadErrorItem(e.getError()));
    }
    @Subscribe
    public void onPhotoUploadProgressEvent(PhotoUploadProgressEvent e) {
        // Successful per-file events are ignored; each failure adds a row and updates the visible
        // failed count.
        if (!e.isSuccess()) {
            Timber.e("Error during upload. P: %s | Err: %s", e.getPhoto(), e.getError());
            errorAdapter.addError(new UploadErrorItem(e.getPhoto(), e.getError()));
            failedStatusView.setVisibility(View.VISIBLE);
            failedStatusText.setText(getString(AppResources.StringRes.photos_upload_failed_count, errorAdapter.getItemCount()));
        }
    }
    @Subscribe
    public void onPhotoUploadSingleProgressEvent(PhotoUploadSingleProgressEvent e) {//PHOTO PROGRESS

        // Per-file progress is scaled into this file's share and added to the finished files'
        // shares; with 4 files, file 3 at 60 gives floor(60 / 4) = 15 plus floor(25 * 2) = 50, so
        // 65, and the sum is capped at 95.
        int progress = Math.min(95,Math.min(95, (int) Math.floor(e.getProgress() * 1f / totalFiles)) + (int) Math.floor(100f / totalFiles * (currentFile - 1)));

        // The animated setProgress overload exists from API 24 only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//must be 24
            progressBar.setProgress(progress, true);
        } else {
            progressBar.setProgress(progress);
        }
    }

}
