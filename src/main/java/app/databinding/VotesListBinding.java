/*
 * Binds a votes list screen to a RecyclerViewModel through three LiveData values. votesCount gives
 * a User whose isMale picks the empty-state string for emptyText. votesPlug and currentUser
 * together choose which child the votes flipper shows. Each LiveData, the setter and invalidateAll
 * set separate dirty bits. executeBindings masks those bits so each part reads and registers only
 * the LiveData it needs, then updates the flipper and the text.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import app.feature.RecyclerViewModel;
import app.resources.BR;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.ui.bindings.ViewBindings;
import pl.fenrira.core.models.User;
import pl.fenrira.core.utils.UiState;

public class VotesListBinding extends RecyclerListBinding2 {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The list and the placeholder image have no binding expression and sit in slots 3 and 4 by
     * id.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(ResourceIds.list, 3);
        sViewsWithIds.put(ResourceIds.iv_votes_plug, 4);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mRoot;
    @NonNull
    private final android.widget.ViewAnimator mVotesFlipper;

    private long mDirtyFlags = -1L;

    public VotesListBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private VotesListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observed local fields: id 0 currentUser, id 1 votesCount and id 2 votesPlug.
        super(bindingComponent, root, 3
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.mRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        this.mVotesFlipper = (android.widget.ViewAnimator) bindings[1];
        this.mVotesFlipper.setTag(null);
        this.emptyText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCurrentUserLiveData((androidx.lifecycle.LiveData) object, fieldId);
            case 1 :
                return onChangeVotesCountLiveData((androidx.lifecycle.LiveData) object, fieldId);
            case 2 :
                return onChangeVotesPlugLiveData((androidx.lifecycle.LiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVotesCountLiveData(androidx.lifecycle.LiveData VotesCountLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVotesPlugLiveData(androidx.lifecycle.LiveData VotesPlugLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCurrentUserLiveData(LiveData CurrentUserLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }



    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            if (BR.viewModel == variableId) {
                setViewModel((RecyclerViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable RecyclerViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // viewModel
        app.feature.RecyclerViewModel viewModel = this.viewModel;
        // index of the child shown by the flipper
        int displayedChild = 0;
        java.lang.String titleText;
        // viewModel.votesPlug.value instanceof UiState.Loading
        boolean votesPlugLoading;

        // 0x1f covers all five bits. With none set, both values keep their defaults and neither
        // view is written.
        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x1a is votesCount 0x2, viewModel 0x8 and invalidation 0x10. A change in currentUser
            // or votesPlug alone does not re-read or rewrite the empty text.
            long votesCountFlags = dirtyFlags & 0x1aL;
            if (votesCountFlags != 0) {
                LiveData viewModelVotesCount = null;
                if (viewModel != null) {
                    viewModelVotesCount = viewModel.getVotesCount();
                }
                updateLiveDataRegistration(1, viewModelVotesCount);
                User viewModelVotesCountValue = null;
                if (viewModelVotesCount != null) {
                    viewModelVotesCountValue = (User) viewModelVotesCount.getValue();
                }
                boolean male = false;
                if (viewModelVotesCountValue != null) {
                    male = viewModelVotesCountValue.isMale();
                }
                if (votesCountFlags != 0) {
                    dirtyFlags |= male ? 0x40L : 0x20L;
                }
                // A null LiveData, a null value or a model with no LiveData leaves male false, so
                // the votes_photo_empty_f string is chosen.
                titleText = this.emptyText.getResources().getString(male ? StringRes.votes_photo_empty_m : StringRes.votes_photo_empty_f);
            } else {
                titleText = null;
            }
            // 0x1d is currentUser 0x1, votesPlug 0x4, viewModel 0x8 and invalidation 0x10. A
            // currentUser change therefore re-reads votesPlug too, because the loading state must
            // be known before currentUser is consulted.
            long votesPlugFlags = dirtyFlags & 0x1dL;
            if (votesPlugFlags != 0) {
                LiveData viewModelVotesPlug = null;
                if (viewModel != null) {
                    viewModelVotesPlug = viewModel.getVotesPlug();
                }
                updateLiveDataRegistration(2, viewModelVotesPlug);
                // A null LiveData or a null value counts as not loading.
                votesPlugLoading = (viewModelVotesPlug != null ? (UiState) viewModelVotesPlug.getValue() : null) instanceof UiState.Loading;
                if (votesPlugFlags != 0) {
                    if (votesPlugLoading) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
            } else {
                votesPlugLoading = false;
            }
        } else {
            votesPlugLoading = false;
            titleText = null;
        }
        int showFirstChild;
        // Bit 0x80 is set only when votesPlug is not Loading. While it is Loading, currentUser is
        // neither read nor re-registered on this pass. safeUnbox turns a null value into false,
        // which gives showFirstChild 1.
        if ((dirtyFlags & 0x80L) != 0) {
            LiveData viewModelCurrentUser = null;
            if (viewModel != null) {
                viewModelCurrentUser = viewModel.getCurrentUser();
            }
            updateLiveDataRegistration(0, viewModelCurrentUser);
            showFirstChild = !ViewDataBinding.safeUnbox(viewModelCurrentUser != null ? (Boolean) viewModelCurrentUser.getValue() : null) ? 1 : 0;
        } else {
            showFirstChild = 0;
        }
        // Example: with votesPlug not Loading and currentUser true, showFirstChild is 0 and
        // displayedChild becomes 1. With currentUser false or null, or with votesPlug Loading,
        // showFirstChild is 1 and displayedChild becomes 0.
        long flipperFlags = dirtyFlags & 0x1dL;
        if (flipperFlags != 0) {
            if (votesPlugLoading) {
                showFirstChild = 1;
            }
            if (flipperFlags != 0) {
                dirtyFlags |= showFirstChild != 0 ? 0x400L : 0x200L;
            }
            displayedChild = showFirstChild ^ 1;
        }
        if ((dirtyFlags & 0x1dL) != 0) {
            // The flipper is written under the same mask that computed displayedChild, so it never
            // receives the default 0 unless that value was actually computed.
            ViewBindings.setDisplayedChildNoAnimation(this.mVotesFlipper, displayedChild, null);
        }
        // Uses the same mask that assigned titleText, so a pass that skipped the votesCount read
        // never writes null over the current text.
        if ((dirtyFlags & 0x1aL) != 0) {
            TextViewBindingAdapter.setText(this.emptyText, titleText);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.currentUser
        flag 1 (0x2L): viewModel.votesCount
        flag 2 (0x4L): viewModel.votesPlug
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
