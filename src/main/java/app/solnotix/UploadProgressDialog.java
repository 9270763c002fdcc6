/*
 * Shows the progress of a photo or video upload in a non-cancelable dialog driven by EventBus2
 * events. Start events set the current file, the total and the thumbnail, and per-file progress
 * events move the bar up to 95. The success event fills the bar to 100. It then shows a completion
 * text or, if errors were collected, expands into a full-screen error list. The subscription lasts
 * from onViewCreated to onDestroyView, so handlers only touch views while those views exist.
 * Counters, file type, thumbnail, completion text, the completed flag and the error entries
 * survive recreation through the saved state.
 */
package app.solnotix;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.UploadErrorsAdapter;
import app.model.FlagValue;
import app.model.TextValue;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.resources.StyleRes;
import pl.fenrira.core.events.photos.PhotoUploadCancelEvent;
import pl.fenrira.core.events.photos.PhotoUploadProgressEvent;
import pl.fenrira.core.events.photos.PhotoUploadSingleProgressEvent;
import pl.fenrira.core.events.photos.PhotoUploadSuccessEvent;
import pl.fenrira.core.events.photos.PhotoUploadStartEvent;
import app.values.FlagHolder;

import java.util.ArrayList;
import java.util.List;

import logging.Logger2;

import com.squareup.otto.Subscribe;

import pl.fenrira.core.models.UploadErrorItem;
import pl.fenrira.core.ui.views.SquareImageView;
import pl.fenrira.core.utils.EventBus2;

public class UploadProgressDialog extends DialogFragment implements View.OnClickListener {

    /**
     * The value "zdjęcia" selects the photo wording and a 5-second animation. Any other value
     * selects the video wording and 10 seconds.
     */
    private String fileType = "zdjęcia";

    private ViewGroup rootView;
    private SquareImageView thumbView;
    private TextView statusText;
    /**
     * Empty while the upload runs. Once it holds the completion text, updateView shows the
     * finished state instead of progress.
     */
    private String statusMessage = "";
    private Button actionButton;
    private ProgressBar progressBar;
    private AnimatorSet progressAnimator;
    private int currentFile;
    private int totalFiles;
    private byte[] thumbBytes;
    private UploadErrorsAdapter errorAdapter;
    private RecyclerView errorList;
    private View thumbLayout;
    private TextView failedStatusText;
    private View statusIconView;
    private View failedIcon;
    /**
     * Set by the success event. When true, the button also posts FlagHolder(true), and a recreated
     * dialog restores the error list.
     */
    private boolean completed;

    /**
     * Listeners are removed first so that end() does not trigger them. end() moves the bar to the
     * animation's target, and callers then overwrite it with 100.
     */
    private void cancelAnimation() {
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.end();
            progressAnimator.cancel();
        }
    }

    public UploadProgressDialog() {
    }

    /**
     * Restores the finished look after recreation: a full bar, the saved status text, the
     * thumbnail and a close button.
     */
    private void showCompletedStatus(String status) {
        cancelAnimation();
        progressBar.setProgress(100);

        statusText.setText(status);
        if (thumbBytes != null && thumbBytes.length > 0) {
            Bitmap bmp = BitmapFactory.decodeByteArray(thumbBytes, 0, thumbBytes.length);
            thumbView.setImageBitmap(bmp);
        }
        actionButton.setText(StringRes.close);
    }

    /**
     * Packs the starting counters and the thumbnail into the arguments, which onCreate reads on
     * first creation. The thumbnail is stored under the key "filename".
     */
    public static UploadProgressDialog newInstance(int currentFile, int total_files, byte[] thumbnail) {

        Bundle args = new Bundle();

        args.putInt("currentFile", currentFile);
        args.putInt("totalFiles", total_files);
        args.putByteArray("filename", thumbnail);
        UploadProgressDialog fragment = new UploadProgressDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Turns the dialog into a full-screen error summary. It does nothing until onCreateView has
     * set errorList.
     */
    private void showErrorsList(int errors) {
        if(errorList != null) {
            expandDialog();
            if(rootView != null) {
                rootView.setPadding(0, 0, 0, 0);
                rootView.setBackgroundColor(Color.WHITE);
                rootView.invalidate();
            }
            errorList.setVisibility(View.VISIBLE);
            statusIconView.setVisibility(View.VISIBLE);
            thumbLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionButton.getLayoutParams();
            // A subject of 0 clears the BELOW rule, so the button can sit at the bottom of the
            // parent, under the list.
            params.addRule(RelativeLayout.BELOW, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            statusText.setText(getString(StringRes.photos_upload_info_count, errors));
            actionButton.setText(StringRes.goto_profile);
            failedIcon.setVisibility(View.GONE);
        }
    }

    private void showSuccess(String status) {
        cancelAnimation();
        progressBar.setProgress(100);
        statusText.setText(status);
        actionButton.setText(StringRes.close);
    }

    /**
     * Runs on the success event. The final text is copied into statusMessage so it is saved and
     * shown again after recreation.
     */
    private void onUploadCompleted() {
        cancelAnimation();
        progressBar.setProgress(100);
        if (errorAdapter.getItemCount() > 0) {
            showErrorsList(errorAdapter.getItemCount());
        } else {
            statusText.setText(StringRes.photos_upload_completed);
            actionButton.setText(StringRes.close);
        }
        statusMessage = statusText.getText().toString();
    }

    /**
     * Redraws progress from currentFile and totalFiles unless a completion text is stored.
     * Example: file 2 of 4 gives 2 * 95 / 4 = 47.5, truncated to 47. Counted progress is at most
     * 95 until completion sets 100.
     */
    private void updateView(boolean animate) {
        if (statusMessage.isEmpty()) {
            String status = getString(StringRes.photos_upload, getString("zdjęcia".equals(fileType) ? StringRes.photos_upload_type_photo : StringRes.photos_upload_type_video), Integer.valueOf(currentFile), Integer.valueOf(totalFiles));
            statusText.setText(status);
            int progress = (int) ((float) (currentFile * 95) / totalFiles);
            Logger2.d("updateView progress %d animate: %s", progressBar.getProgress(), progress);
            // Animates only when asked and only forward, so a lower target leaves the bar where it
            // is. Photos take 5 seconds and other types 10.
            if (animate && progress > progressBar.getProgress()) {
                List<Animator> animators = new ArrayList<>();
                ObjectAnimator anim = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), progress).setDuration(fileType.equals("zdjęcia") ? 5000 : 10000); //animator

                animators.add(anim);
                progressAnimator = new AnimatorSet();
                progressAnimator.playTogether(animators);
                progressAnimator.start();
            }

            if (thumbBytes != null && thumbBytes.length > 0) {
                Bitmap bmp = BitmapFactory.decodeByteArray(thumbBytes, 0, thumbBytes.length);
                thumbView.setImageBitmap(bmp);
            }
        } else {
            showCompletedStatus(statusMessage);
        }

    }

    public void expandDialog()
    {
        // The dialog or its window may be absent, for example before onCreateDialog, and then the
        // call is skipped.
        if(this.getDialog() != null && this.getDialog().getWindow() != null) {
            this.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
    @Subscribe
    public void onAvatarUploadFailEvent(TextValue message)
    {
        // Each failure text becomes one entry in the error list, which onUploadCompleted counts.
        errorAdapter.addError(new UploadErrorItem(message.getValue()));
    }

    @Subscribe
    public void onAvatarUploadSuccessEvent(FlagValue success)
    {
        // Only a true flag switches to the success text and the close button, with the bar at 100.
        if (success.isFlag()) {
            showSuccess(getString(StringRes.avatar_upload_success));
        }
    }

    @Override
    public void onClick(View view) {
        // Every tap posts a cancel event, even after completion. A completed upload also posts
        // FlagHolder(true).
        dismiss();
        EventBus2.getInstance().post(new PhotoUploadCancelEvent());
        if(completed){
            EventBus2.getInstance().post(new FlagHolder(true));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, StyleRes.ProfilMenuDialogTheme);
        // First creation reads the counters from the arguments. Recreation reads them from the
        // saved state, along with the file type, completion text and completed flag.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            thumbBytes = args.getByteArray("filename");
            currentFile = args.getInt("currentFile");
            totalFiles = args.getInt("totalFiles");
        } else {
            thumbBytes = savedInstanceState.getByteArray("filename");
            currentFile = savedInstanceState.getInt("currentFile");
            totalFiles = savedInstanceState.getInt("totalFiles");
            // Any saved type other than "zdjęcia" is normalised to "filmu".
            fileType = savedInstanceState.getString("typeFiles").equals("zdjęcia") ? "zdjęcia" : "filmu";
            statusMessage = savedInstanceState.getString("");
            completed = savedInstanceState.getBoolean("completed", false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Neither the back button nor taps outside close the dialog, so in this class only the
        // action button dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.upload_dialog, container, false);
        rootView = (ViewGroup) v;
        thumbView = v.findViewById(ResourceIds.uploadThumb);
        statusText = v.findViewById(ResourceIds.uploadStatus);
        actionButton = v.findViewById(ResourceIds.uploadCancel);
        actionButton.setOnClickListener(this);
        progressBar = v.findViewById(ResourceIds.progressBar);
        progressBar.setMax(100);
        thumbLayout = v.findViewById(ResourceIds.uploadThumbLayout);
        statusIconView = v.findViewById(ResourceIds.statusIcon);
        failedIcon = v.findViewById(ResourceIds.statusFailed);
        failedStatusText = v.findViewById(ResourceIds.uploadStatusFailed);
        // A new adapter is built with each view, and onViewCreated restores its saved entries.
        errorAdapter = new UploadErrorsAdapter();
        errorList = v.findViewById(ResourceIds.errorList);
        errorList.setAdapter(errorAdapter);
        errorList.setHasFixedSize(true);
        errorList.setLayoutManager(new LinearLayoutManager(errorList.getContext()));
        // The first draw has no animation, so a recreated dialog shows its progress at once.
        updateView(false);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so no event handler runs against
        // destroyed views.
        EventBus2.getInstance().unregister(this);
    }

    @Subscribe
    public void onPhotoUploadProgressEvent(PhotoUploadProgressEvent event) {
        if (!event.isSuccess()) {
            Logger2.e("Error during upload. P: %s | Err: %s", event.getPhoto(), event.getError());
            errorAdapter.addError(new UploadErrorItem(event.getPhoto(), event.getError()));
            failedIcon.setVisibility(View.VISIBLE);
            failedStatusText.setText(getString(StringRes.photos_upload_failed_count , errorAdapter.getItemCount()));
        }
    }

    @Subscribe
    public void onPhotoUploadSingleProgressEvent(PhotoUploadSingleProgressEvent singleFileUploadProgress) {
        // Maps one file's progress into the overall bar. Example: file 2 of 4 at 60 gives floor(60
        // / 4) = 15 plus floor(100 / 4 * 1) = 25, a total of 40. The single part and the sum are
        // each capped at 95.
        int singleUploadProgress = (int) Math.floor(singleFileUploadProgress.getProgress() * 1.0F / totalFiles);
        int minSingleProgress = Math.min(95, singleUploadProgress);
        int currentFilesProgress = (int) Math.floor(100.0F / totalFiles * (currentFile - 1));
        int totalProgress = minSingleProgress + currentFilesProgress;
        int cappedProgress = Math.min(95, totalProgress);
        // The animated setProgress exists only from API 24 (N), so older versions jump straight to
        // the value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(cappedProgress, true);
        } else {
            progressBar.setProgress(cappedProgress);
        }
    }

    @Subscribe
    public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event) {
        onUploadCompleted();
        // From here the button also posts FlagHolder(true). The flag is saved, so a recreated
        // dialog restores the error screen.
        completed = true;
    }

    @Subscribe
    public void onPhotosStartUploadEvent(PhotoUploadStartEvent event) {
        Logger2.d("onPhotosStartUploadEvent CURRENT: %s TOTAL: %s ", event.getCurrentFile(), event.getTotalFiles());
        // A new file's start refreshes the counters, type and thumbnail. updateView does not show
        // them if a completion text is already stored.
        thumbBytes = event.getThumbnail();
        currentFile = event.getCurrentFile();
        totalFiles = event.getTotalFiles();
        fileType = event.getTypeFiles();
        updateView(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentFile", currentFile);
        outState.putInt("totalFiles", totalFiles);
        outState.putByteArray("filename", thumbBytes);
        outState.putString("typeFiles", fileType);
        outState.putString("", statusMessage);
        outState.putBoolean("completed", completed);
        if(errorAdapter != null) {
            // The error entries are saved as well and are restored in onViewCreated.
            errorAdapter.saveState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // When a completed upload with errors starts again, the window is expanded back to full
        // screen.
        if(completed) {
            if(errorAdapter != null && errorAdapter.getItemCount() > 0) {
                expandDialog();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus2.getInstance().register(this);
        if(savedInstanceState != null) {
            // The saved errors come back first, then the error screen is rebuilt if the upload
            // completed with failures.
            errorAdapter.restoreState(savedInstanceState);
            if(completed && errorAdapter.getItemCount() > 0) {
                showErrorsList(errorAdapter.getItemCount());
            }
        }
    }
}
