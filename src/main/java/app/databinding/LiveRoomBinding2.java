/*
 * Binds a LivecastViewModel to a ViewSwitcher that sits alongside a PlayerView and a
 * YoutubePlayerView. The view model's room-parameters LiveData is observed in local field 0. When
 * that LiveData or the view model changes, executeBindings reads the current provider and shows
 * child 1 for StreamingSourceProvider.YOUTUBE and child 0 for anything else. Dirty bits are 0x1
 * for a LiveData change, 0x2 for a new view model and 0x4 for invalidateAll, and any of them
 * triggers the full pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.google.android.exoplayer2.ui.PlayerView;

import app.feature.LivecastViewModel;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.ui.bindings.ViewBindings;
import pl.fenrira.core.models.LiveRoomParameters;
import pl.fenrira.core.models.StreamingSourceProvider;
import pl.fenrira.core.ui.views.YoutubePlayerView;

public class LiveRoomBinding2 extends PlayerBinding2 {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the two player view ids to binding indices 1 and 2, while index 0, the switcher, is
     * found by its binding tag instead.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // views
    @NonNull
    private final ViewSwitcher switcher;
    /**
     * Starts with every bit set, until the constructor's invalidateAll replaces it with 0x4.
     */
    private long dirtyFlags = -1;

    static {
        sViewsWithIds.put(ResourceIds.player_exo, 1);
        sViewsWithIds.put(ResourceIds.player_youtube, 2);
    }

    public LiveRoomBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3,
                sIncludes, sViewsWithIds));
    }

    private LiveRoomBinding2(DataBindingComponent bindingComponent, View root,
                             Object[] bindings) {
        // A local field count of 1 reserves the single observable slot that holds the
        // room-parameters LiveData.
        super(bindingComponent, root, 1, (PlayerView) bindings[1]
                , (YoutubePlayerView) bindings[2]
        );
        this.switcher = (ViewSwitcher) bindings[0];
        this.switcher.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered, so any other id falls through to false and marks nothing
        // dirty.
        switch (localFieldId) {
            case 0:
                return onLiveDataChange((LiveData<LiveRoomParameters>) object, fieldId);
        }
        return false;
    }

    private boolean onLiveDataChange(LiveData<LiveRoomParameters> LiveData, int fieldId) {
        // Only a whole-value change counts; any other field id is ignored and reported as no
        // change.
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BindingVariables.viewModel == variableId) {
            // Casts without checking, so a variable of another type throws ClassCastException.
            setViewModel((LivecastViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(LivecastViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        LiveData<LiveRoomParameters> liveDataJoinRoomLiveData = null;
        StreamingSourceProvider liveDataValueProviderRoomViewModelGetJoinRoomLiveDataGetValueProvider = null;
        LiveRoomParameters liveDataValue = null;
        app.feature.WebcamRoomViewModel viewModel = this.viewModel;
        int viewModelGetProviderSwitcherAppResourcesInt2UtilViewsCreateAnimationGetDisplayedChild = 0;

        // Any of the three bits re-reads the whole chain, because the switcher position depends on
        // both the view model and the LiveData value.
        if ((dirtyFlags & 0x7L) != 0) {


            if (viewModel != null) {
                // read viewModel.joinRoomLiveData
                liveDataJoinRoomLiveData = viewModel.getRoomParameters();
            }
            // Runs even when the view model is null, so the slot is pointed at null and the
            // previous LiveData no longer drives rebinds.
            updateLiveDataRegistration(0, liveDataJoinRoomLiveData);


            if (liveDataJoinRoomLiveData != null) {
                // read viewModel.joinRoomLiveData.value
                liveDataValue = liveDataJoinRoomLiveData.getValue();
            }


            // A null view model, LiveData or value leaves the provider null, and null is not
            // YOUTUBE. For example, a view model whose LiveData is still empty gives child 0,
            // while provider YOUTUBE gives child 1.
            if (liveDataValue != null) {
                // read viewModel.joinRoomLiveData.value.provider
                liveDataValueProviderRoomViewModelGetJoinRoomLiveDataGetValueProvider = liveDataValue.getProvider();
            }


            // read (viewModel.joinRoomLiveData.value.provider == StreamingSourceProvider.YOUTUBE) ? 1 : 0
            viewModelGetProviderSwitcherAppResourcesInt2UtilViewsCreateAnimationGetDisplayedChild =
                    ((liveDataValueProviderRoomViewModelGetJoinRoomLiveDataGetValueProvider) == (StreamingSourceProvider.YOUTUBE)) ? 1 : 0;
            if ((dirtyFlags & 0x7L) != 0) {
                if (viewModelGetProviderSwitcherAppResourcesInt2UtilViewsCreateAnimationGetDisplayedChild != 0) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {
            // Applied on every dirty pass, including the initial invalidateAll pass, where a
            // missing view model yields child 0.
            ViewBindings.setDisplayedChildNoAnimation(this.switcher, viewModelGetProviderSwitcherAppResourcesInt2UtilViewsCreateAnimationGetDisplayedChild, null);
        }
    }
}
