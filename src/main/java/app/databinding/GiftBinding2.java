/*
 * Binds a gift card to a profile view model. It observes the model's gift live data to show an
 * image URL, gradient colors and text, and it forwards button clicks to a click handler together
 * with the current profile and gift. Setters and live data changes set bits in dirtyFlags and
 * request a rebind. executeBindings then reads and clears those bits and updates only the views
 * whose inputs changed.
 */
package app.databinding;

import android.graphics.drawable.GradientDrawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.feature.ProfileViewModel;
import app.resources.BindingVariables;
import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import handlers.ScreenItem;
import pl.fenrira.core.models.GiftPlug;
import pl.fenrira.core.models.StaticProfilData;

public class GiftBinding2 extends ButtonBaseBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;
    /**
     * Bit 1 marks the gift live data, 2 the click handler, 4 the view model and 8 a full rebind;
     * every bit starts set until the constructor resets the flags to 8.
     */
    private long dirtyFlags = -1;
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener clickListener;

    public GiftBinding2(DataBindingComponent component, View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 4, includes, viewsWithIds));
    }

    private boolean onDataChanged(LiveData data, int fieldId) {
        // Only the catch-all field id counts as a change; any other id returns false, which means
        // no rebind.
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites instead of ORing, because bit 8 alone makes executeBindings refresh both
            // the data and the click listener.
            this.dirtyFlags = 8L;
        }

        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onDataChanged((LiveData)object, fieldId);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BindingVariables.clickHandler == variableId) {
            this.setClickHandler((ScreenItem) variable);
        } else {
            if (BindingVariables.viewModel != variableId) return false;

            this.setViewModel((ProfileViewModel) variable);
        }

        return true;
    }

    /**
     * Everything is read at click time, so no rebind is needed after setClickHandler. Nothing is
     * sent unless the handler, the view model and both live data objects exist, though their
     * values may still be null.
     */
    @Override
    public final void onClick(int nodeId, View view) {
        ScreenItem clickHandler = this.screenItem;
        ProfileViewModel viewModel = this.profileViewModel;
        if (clickHandler != null && viewModel != null) {
            LiveData profileLiveData = viewModel.getProfileLiveData();
            if (profileLiveData != null) {
                StaticProfilData profileData = (StaticProfilData) profileLiveData.getValue();
                LiveData photoLiveData = viewModel.getGiftPlugLiveData();
                if (photoLiveData != null) {
                    GiftPlug data = (GiftPlug) photoLiveData.getValue();
                    clickHandler.onGiftClicked(view, profileData, data);
                }
            }
        }
    }

    @Override
    public void setClickHandler(ScreenItem clickHandler) {
        this.screenItem = clickHandler;
        synchronized (this) {
            // Bit 2 lies outside the 13 mask used in executeBindings, so changing only the handler
            // updates no view.
            this.dirtyFlags |= 2L;
        }

        notifyPropertyChanged(BindingVariables.clickHandler);
        super.requestRebind();
    }

    @Override
    public void setViewModel(ProfileViewModel viewModel) {
        this.profileViewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 4L;
        }

        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copied and cleared under the lock, so a setter that runs during this pass marks the
            // next one instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        int[] colors = null;
        ProfileViewModel viewModel = this.profileViewModel;
        // gift live data, view model or full rebind changed
        long dirtyDataValue = 13L & dirtyFlags;

        String text = null;
        String url = null;

        // 13 = 1 | 4 | 8. After setViewModel alone, 13 & 4 = 4, so the live data is fetched and
        // the views are refreshed; after setClickHandler alone, 13 & 2 = 0 and this block is
        // skipped.
        if (dirtyDataValue != 0L) {
            LiveData photoLiveData = null;
            if (viewModel != null) {
                photoLiveData = viewModel.getGiftPlugLiveData();
            }

            // Keeps slot 0 observing the current model's live data; passing null when there is no
            // model drops the previous observation.
            updateLiveDataRegistration(0, photoLiveData);
            GiftPlug data = null;

            if (photoLiveData != null) {
                data = (GiftPlug) photoLiveData.getValue();
            }

            if (data != null) {
                colors = data.getColors();
                text = data.getText();
                url = data.getUrl();
            }
        }

        if ((8L & dirtyFlags) != 0L) {
            this.button.setOnClickListener(this.clickListener);
        }

        if (dirtyDataValue != 0L) {
            // Also runs when data is null, so the icon, gradient and label are reset instead of
            // keeping the last gift.
            ViewBindings.loadImage(this.icon, url, null, null, 0, null, null);
            ViewBindings.setGradientBackground(this.rootLayout, colors, GradientDrawable.Orientation.TL_BR);
            TextViewBindingAdapter.setText(this.label, text);
        }

    }

    private GiftBinding2(DataBindingComponent component, View root, Object[] bindings) {

        // Slot 0 is the root layout, 1 the icon, 2 the label and 3 the button; the 1 reserves the
        // single observed slot used for the gift live data.
        super(component, root, 1,
                (AppCompatButton) bindings[3],
                (AppCompatImageView) bindings[1],
                (AppCompatTextView) bindings[2]);

        this.button.setTag(null);
        this.icon.setTag(null);

        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        this.label.setTag(null);

        setRootTag(root);

        // invalidateAll must follow this assignment, because its bit 8 makes the first pass attach
        // clickListener.
        this.clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }
}
