/*
 * Binding for an upload notification snackbar. It shows the title, the description, up to three
 * photo thumbnails and a failure badge from an UploadNotificationSnackbarView.Model. The model is
 * set through setListener, which marks it dirty and requests a rebind. None of the model's fields
 * are observed, so a changed model must be set again to refresh the views. executeBindings reads
 * the model once, derives null checks and visibility flags, and then pushes them all to the views
 * together.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.ui.bindings.ViewBindings;
import pl.fenrira.core.ui.views.UploadNotificationSnackbarView;
import resources.BR;
import resources.R;

public class UploadSnackbarBinding2 extends UploadSnackbarBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.barrier, 7);
        sViewsWithIds.put(R.id.iv_goto, 8);
        sViewsWithIds.put(R.id.flow_title, 9);
        sViewsWithIds.put(R.id.flow_main, 10);
    }
    // views
    @NonNull
    private final CardView cardView;
    @NonNull
    private final AppCompatImageView ivBadge;
    /**
     * Bits: 0x1 model set, 0x2 full rebind. Bits 0x4 to 0x20 are set only on the local copy in
     * executeBindings, to record which photo branches apply.
     */
    private long mDirtyFlags = -1;
    public UploadSnackbarBinding2(DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots, one past the highest index (10) mapped in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private UploadSnackbarBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable slots, which is why onFieldChange returns false.
        super(bindingComponent, root, 0
            , (Barrier) bindings[7]
            , (AppCompatTextView) bindings[6]
            , (Flow) bindings[10]
            , (Flow) bindings[9]
            , (AppCompatImageView) bindings[1]
            , (AppCompatImageView) bindings[3]
            , (AppCompatImageView) bindings[4]
            , (AppCompatImageView) bindings[8]
            , (AppCompatTextView) bindings[5]
            );
        this.messageText.setTag(null);
        this.iconLeft.setTag(null);
        this.iconRight.setTag(null);
        this.closeIcon.setTag(null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.ivBadge = (AppCompatImageView) bindings[2];
        this.ivBadge.setTag(null);
        this.actionText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.uploadModel == variableId) {
            // BR.uploadModel arrives through setListener; any other id returns false.
            setListener((UploadNotificationSnackbarView.Model) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
    @Override
    public void setListener(@Nullable UploadNotificationSnackbarView.Model Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.uploadModel);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear happen under the lock, so a setListener call during this pass
            // schedules another pass instead of being lost.
            mDirtyFlags = 0;
        }
        UploadNotificationSnackbarView.Model uploadModelListener = mListener;
        String uploadModelListenerTitle = null;
        String uploadModelListenerDescription = null;
        String uploadModelListenerPhoto1 = null;
        String uploadModelListenerPhoto2 = null;
        String uploadModelListenerPhoto3 = null;
        boolean uploadModelListenerFailed = false;
        boolean hasDescription = false;
        boolean hasPhoto1 = false;
        boolean hasPhoto2 = false;
        boolean hasPhoto3 = false;

        if ((dirtyFlags & 0x3L) != 0) {
                // With a null model every string stays null and every flag false, so every view
                // receives false and texts and images get null.
                if (uploadModelListener != null) {
                    uploadModelListenerTitle = uploadModelListener.getTitle();
                    uploadModelListenerDescription = uploadModelListener.getDescription();
                    uploadModelListenerPhoto1 = uploadModelListener.getPhoto1();
                    uploadModelListenerFailed = uploadModelListener.getFailed();
                    uploadModelListenerPhoto3 = uploadModelListener.getPhoto3();
                    uploadModelListenerPhoto2 = uploadModelListener.getPhoto2();
                }

                // Each has-flag is only a null check on the matching string, so an empty string
                // still counts as present.
                hasDescription = (uploadModelListenerDescription) != (null);
                hasPhoto1 = (uploadModelListenerPhoto1) != (null);
                hasPhoto3 = (uploadModelListenerPhoto3) != (null);
                hasPhoto2 = (uploadModelListenerPhoto2) != (null);

            if((dirtyFlags & 0x3L) != 0) {
                // 0x8 or 0x4 records whether photo 3 exists, and 0x20 or 0x10 does the same for
                // photo 2. Together they decide, below, whether the failed flag is read.
                if(hasPhoto3) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(hasPhoto2) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }

        // the failure state is only read when one of the photos is present (flags 0x8 / 0x20)
        boolean notFailed = false;
        if ((dirtyFlags & 0x28L) != 0) {
            notFailed = !uploadModelListenerFailed;
        }
        boolean photo3Visible = false;
        boolean photo2Visible = false;
        if ((dirtyFlags & 0x3L) != 0) {
            // A photo slot is visible only if its URL is present and the upload has not failed.
            // Example: photo2 set, photo3 null and failed false give 0x20, so notFailed is true,
            // photo2Visible true and photo3Visible false. With failed true, both visibility flags
            // are false.
            photo3Visible = ((hasPhoto3) ? (notFailed) : (false));
            photo2Visible = ((hasPhoto2) ? (notFailed) : (false));
        }

        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.messageText, uploadModelListenerDescription);
            ViewBindings.setVisibleOrGone(this.messageText, hasDescription);
            // iconLeft follows hasPhoto1 alone, unlike the other two photos, so a failed upload
            // still passes true for it when photo 1 exists.
            ViewBindings.setVisibleOrGone(this.iconLeft, hasPhoto1);
            // Each thumbnail uses the UploadItemCornerRadius dimension, read in pixels from the
            // view's resources; a null URL is passed through as is.
            ViewBindings.loadImage(this.iconLeft, uploadModelListenerPhoto1, null, null, 1, this.iconLeft.getResources().getDimension(R.dimen.UploadItemCornerRadius), null);
            ViewBindings.setVisibleOrGone(this.iconRight, photo2Visible);
            ViewBindings.loadImage(this.iconRight, uploadModelListenerPhoto2, null, null, 1, this.iconRight.getResources().getDimension(R.dimen.UploadItemCornerRadius), null);
            ViewBindings.setVisibleOrGone(this.closeIcon, photo3Visible);
            ViewBindings.loadImage(this.closeIcon, uploadModelListenerPhoto3, null, null, 1, this.closeIcon.getResources().getDimension(R.dimen.UploadItemCornerRadius), null);
            // The badge takes the raw failed flag, the inverse of the notFailed value that gates
            // photos 2 and 3.
            ViewBindings.setVisibleOrGone(this.ivBadge, uploadModelListenerFailed);
            // actionText shows the title, while messageText shows the description.
            TextViewBindingAdapter.setText(this.actionText, uploadModelListenerTitle);
        }
    }
}
