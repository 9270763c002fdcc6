/*
 * Binds the homepage's top bar (avatar image, title text, progress bar and message text) to the
 * NavigatorState StateFlow exposed by a HomepageView handler. A new handler (bit 0x2) or a new
 * state value (bit 0x1, local slot 0) refreshes every state-driven view under mask 0x7. The
 * full-refresh bit 0x4 also sets the title's fixed text. Clicks on the avatar and title go through
 * two ClickHandler instances that call back into onClick with ids 1 and 2, and onClick forwards to
 * the current handler.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import callback.ClickHandler;
import app.resources.BR;
import app.resources.R;
import app.ui.bindings.ViewBindings;
import pl.fenrira.core.extensions.StringExtensionsKt;

public class HomepageBinding4 extends HomepageBinding3 implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts includeBindings = null;
    /**
     * Only the fragment container is looked up by id, filling slot 5. Slot 0 is the root, and
     * slots 1 to 4 hold the views whose tags the constructor clears.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.nav_host_fragment, 5);
    }
    private final androidx.appcompat.widget.LinearLayoutCompat rootLayout;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback4;
    /**
     * Stays all ones until invalidateAll in the constructor sets it to 0x4.
     */
    private long mDirtyFlags = -1L;
    public HomepageBinding4(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includeBindings, sViewsWithIds));
    }
    private HomepageBinding4(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.fragment.app.FragmentContainerView) bindings[5]
            , (android.widget.ProgressBar) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            );
        this.avatarImage.setTag(null);
        this.titleText.setTag(null);
        this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar.setTag(null);
        this.messageText.setTag(null);
        setRootTag(root);
        // Created before invalidateAll, so the first executeBindings can attach them. Id 1 becomes
        // the avatar callback and id 2 the title callback.
        mCallback3 = new ClickHandler(this, 1);
        mCallback4 = new ClickHandler(this, 2);
        invalidateAll();
    }

    /**
     * Slot 0 is the handler's state flow; a whole-value change sets bit 0x1.
     */
    private boolean onStateChanged(kotlinx.coroutines.flow.StateFlow _anyState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
            return true;
        }
        return false;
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
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onStateChanged((kotlinx.coroutines.flow.StateFlow) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
          // Only BR.homepageHandler is accepted; any other id returns false.
          if (BR.homepageHandler == variableId) {
            setHomepageHandler((pl.fenrira.core.feature.homepage.presentation.HomepageView) variable);
        }
        else {
            variableSet = false;
        }
          return variableSet;
    }

    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                pl.fenrira.core.feature.homepage.presentation.HomepageView homepageHandler = this.homepageHandler;
                if (homepageHandler != null) {
                    homepageHandler.isConfirmed();
                }
                break;
            }
            case 2: {
                pl.fenrira.core.feature.homepage.presentation.HomepageView homepageHandler = this.homepageHandler;
                if (homepageHandler != null) {
                    homepageHandler.isLoading();
                }
                break;
            }
        }
    }
    @Override
    public void setHomepageHandler(pl.fenrira.core.feature.homepage.presentation.HomepageView HomepageHandler) {
        this.homepageHandler = HomepageHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.homepageHandler);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Must start false because the comparison below only ever sets it to true.
        boolean intLE1 = false;
        java.lang.CharSequence stateValueGetCurrentName = null;
        pl.fenrira.core.feature.homepage.presentation.HomepageView.NavigatorState stateValue;
        boolean titleVisible;
        int stateValueGetPosition;
        boolean avatarVisible = false;
        int stateValueGetSize;
        boolean progressVisible;
        kotlinx.coroutines.flow.StateFlow state;
        pl.fenrira.core.feature.homepage.presentation.HomepageView homepageHandler = this.homepageHandler;

        if ((dirtyFlags & 0x7L) != 0) {
                    if (homepageHandler != null) {
                            state = homepageHandler.getState();
                    } else {
                            state = null;
                    }
                    // Re-points slot 0 at the new handler's flow, or stops observing when the
                    // handler is null.
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 0, state);
                    if (state != null) {
                            stateValue = ((pl.fenrira.core.feature.homepage.presentation.HomepageView.NavigatorState) (state.getValue()));
                    } else {
                            stateValue = null;
                    }

                    // A null handler or null state falls back to zero size and position, no name,
                    // and a hidden avatar and title.
                    if (stateValue != null) {
                            titleVisible = stateValue.isSkipable();
                            stateValueGetSize = stateValue.getSize();
                            avatarVisible = stateValue.getCanGoBack();
                            stateValueGetPosition = stateValue.getPosition();
                            stateValueGetCurrentName = stateValue.getCurrentName();
                    } else {
                            stateValueGetCurrentName = null;
                            titleVisible = false;
                            stateValueGetSize = 0;
                            avatarVisible = false;
                            stateValueGetPosition = 0;
                    }

                    // The bar shows while position does not exceed size. With a null state both
                    // are 0, so 0 <= 0 makes it visible with max 0. With size 3 and position 4 it
                    // is gone.
                    if (stateValueGetPosition <= stateValueGetSize) {
                            intLE1 = true;
                    }
                    progressVisible = intLE1;
        } else {
                    titleVisible = false;
                    stateValueGetSize = 0;
                    progressVisible = false;
                    stateValueGetPosition = 0;
        }

        // All state-driven views are written under the same mask 0x7 that computed their values.
        if ((dirtyFlags & 0x7L) != 0) {
                app.ui.bindings.ViewBindings.setVisibleOrInvisible(this.avatarImage, avatarVisible);
                // The avatar is clickable only while it is visible, and the title's click likewise
                // follows titleVisible.
                androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.avatarImage, mCallback3, avatarVisible);
                app.ui.bindings.ViewBindings.setVisibleOrInvisible(this.titleText, titleVisible);
                androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.titleText, mCallback4, titleVisible);
                // setMax comes before setProgress, so the new position is clamped against the new
                // maximum rather than the old one.
                this.progressBar.setMax(stateValueGetSize);
                this.progressBar.setProgress(stateValueGetPosition);
                app.ui.bindings.ViewBindings.setVisibleOrGone(this.progressBar, progressVisible);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, stateValueGetCurrentName);
        }
        // Only a full refresh sets the title's capitalized resource string, so handler or state
        // changes never overwrite it.
        if ((dirtyFlags & 0x4L) != 0) {
                AppCompatTextView view = this.titleText;
                androidx.databinding.adapters.TextViewBindingAdapter.setText(view, StringExtensionsKt.capitalize(view.getResources().getString(R.string.feature_skip)));
        }
    }
}
