/*
 * Binds the photo comments screen to a PhotoCommentsViewModel. The screen has a list or an
 * empty/blocked message, an input row for a comment draft, and a button that sends the draft. Four
 * LiveData sources (can-comment, current user, show-empty, comment draft) are observed under local
 * field ids 0–3, and each change ORs one bit into mDirtyFlags; setModel adds bit 16 and
 * invalidateAll sets bit 32. executeBindings snapshots the flags, recomputes only the values whose
 * masks meet the snapshot, and pushes them to the views. The text watcher and click callback form
 * the reverse path: they write edited text into the draft LiveData and call sendComment.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ViewAnimator;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.feature.PhotoCommentsViewModel;
import app.resources.BindingVariables;
import app.resources.DrawableRes;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.ui.bindings.ViewBindings;
import pl.fenrira.core.models.User;
import pl.fenrira.core.utils.AppHelpers;
import callback.ClickHandler;

public class CommentsBinding extends SearchBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The list and the guideline have ids but no binding expressions, so mapBindings places
        // them in slots 7 and 8, after the tagged views in slots 0–6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.list, 7);
        sViewsWithIds.put(ResourceIds.guideline_action_end, 8);
    }

    private final ConstraintLayout boundView4;
    private final ConstraintLayout boundView6;
    private final View.OnClickListener mCallback2;
    /**
     * Bit set of pending work, read and written only inside synchronized(this); each bit or mask
     * below names which inputs changed.
     */
    private long mDirtyFlags;
    // Writes the edited text back into the view model's comment draft
    private InverseBindingListener textWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(CommentsBinding.this.searchInput);
            PhotoCommentsViewModel viewModel = CommentsBinding.this.model;
            if (viewModel != null) {
                MutableLiveData<String> commentDraft = viewModel.getCommentDraft();
                if (commentDraft != null) {
                    commentDraft.setValue(text);
                }
            }
        }
    };
    private final ViewAnimator mboundView1;

    public CommentsBinding(DataBindingComponent dataBindingComponent, View view) {
        // Asks mapBindings for 9 slots: the tagged views plus the two id-only views registered in
        // sViewsWithIds.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 9, sIncludes, sViewsWithIds));
    }

    private CommentsBinding(DataBindingComponent dataBindingComponent, View viewArg0, Object[] objArray) {
        // The 4 passed here is the number of observable local fields, matching ids 0–3 in
        // onFieldChange; the objArray indexes must agree with the layout's binding tags.
        super(dataBindingComponent, viewArg0, 4, (AppCompatImageButton) objArray[6], (AppCompatEditText) objArray[5], (Guideline) objArray[8], (AppCompatImageView) objArray[2], (RecyclerView) objArray[7], (AppCompatTextView) objArray[3]);
        this.mDirtyFlags = -1L;
        // Clears the layout's binding tags now that the views have been mapped into fields.
        this.clearButton.setTag(null);
        this.searchInput.setTag(null);
        this.searchIcon.setTag(null);
        this.boundView4 = (ConstraintLayout) objArray[0];
        this.boundView4.setTag(null);
        this.mboundView1 = (ViewAnimator) objArray[1];
        this.mboundView1.setTag(null);
        this.boundView6 = (ConstraintLayout) objArray[4];
        this.boundView6.setTag(null);
        this.emptyText.setTag(null);
        setRootTag(viewArg0);
        // Click id 1 comes back through onClick, which ignores the id because this is the only
        // callback.
        this.mCallback2 = new ClickHandler(this, 1);
        // Leaves only bit 32 set, so the first pass attaches listeners and computes every value.
        invalidateAll();
    }

    /**
     * Only a whole-value change (_all) counts; returning true lets the base class schedule a
     * rebind. Field 1 holds the current-user LiveData, and bit 2 feeds masks 59 and 51.
     */
    private boolean onUserChanged(LiveData<User> liveData, int fieldId) {
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        return true;
    }

    /**
     * Field 0 holds the can-comment LiveData; bit 1 reaches masks 49, 51, 57 and 59, so the icon,
     * the empty text and the send state all follow it.
     */
    private boolean onLoadingChanged(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        return true;
    }

    /**
     * Field 2 holds the show-empty LiveData; bit 4 appears only in mask 52, which swaps the
     * animator child.
     */
    private boolean onEnabledChanged(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        return true;
    }

    /**
     * Field 3 holds the draft LiveData; bit 8 reaches mask 56 (input text) and mask 57 (send
     * state).
     */
    private boolean onTextChanged(MutableLiveData<String> mutableLiveData, int fieldId) {
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8L;
        }
        return true;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 32L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index passed to updateLiveDataRegistration in executeBindings, so
        // each cast must match the LiveData type registered under that index.
        switch (localFieldId) {
            case 0:
                return onLoadingChanged((LiveData<Boolean>) object, fieldId);
            case 1:
                return onUserChanged((LiveData<User>) object, fieldId);
            case 2:
                return onEnabledChanged((LiveData<Boolean>) object, fieldId);
            case 3:
                return onTextChanged((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the viewModel variable is accepted; returning false tells the caller that the id
        // belongs to another binding.
        if (BindingVariables.viewModel != variableId) {
            return false;
        }
        setModel((PhotoCommentsViewModel) variable);
        return true;
    }

    @Override
    public final void onClick(int viewId, View view) {
        PhotoCommentsViewModel viewModel = this.model;
        if (viewModel != null) {
            viewModel.sendComment();
        }
    }

    @Override
    public void setModel(PhotoCommentsViewModel model) {
        this.model = model;
        synchronized (this) {
            this.mDirtyFlags |= 16L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Flags are copied and cleared under the lock, so a change that arrives during binding
        // sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        PhotoCommentsViewModel model = this.model;
        int iconPadding = 0;
        boolean canComment;
        Drawable iconRes;
        boolean blocked;
        int showEmpty;
        LiveData<String> liveDataGetCommentDraft;
        String commentDraft;
        // Bits 0-3: observed LiveData, bit 4: model, bit 5: full rebind; higher bits select derived values
        if ((63 & dirtyFlags) != 0) {
            // Mask 59 covers every input of the can-comment values; when it misses, all of those
            // values fall back to false, 0 or null.
            if ((dirtyFlags & 59) != 0) {
                LiveData<Boolean> liveDataGetCanComment;
                if (model != null) {
                    liveDataGetCanComment = model.getCanComment();
                } else {
                    liveDataGetCanComment = null;
                }
                // Registration under id 0 moves the observer onto this LiveData, or drops it when
                // the model is null; a null value unboxes to false.
                updateLiveDataRegistration(0, liveDataGetCanComment);
                canComment = safeUnbox(liveDataGetCanComment != null ? liveDataGetCanComment.getValue() : null);
                if ((dirtyFlags & 49) != 0) {
                    if (canComment) {
                        dirtyFlags |= 139264;
                    } else {
                        dirtyFlags |= 69632;
                    }
                }
                if ((dirtyFlags & 57) != 0) {
                    if (canComment) {
                        dirtyFlags |= 32768;
                    } else {
                        dirtyFlags |= 16384;
                    }
                }
                if ((dirtyFlags & 49) != 0) {
                    if (!canComment) {
                        // A blocked user gets 24dp of icon padding; while commenting is allowed
                        // the padding stays 0.
                        iconPadding = AppHelpers.dpToPx(getRoot().getContext(), 24);
                    }
                    if (canComment) {
                        iconRes = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.searchIcon.getContext(), DrawableRes.ic_plug_no_data);
                    } else {
                        iconRes = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.searchIcon.getContext(), DrawableRes.ic_plug_block_comments);
                    }
                } else {
                    iconPadding = 0;
                    iconRes = null;
                }
                // Bit 128 marks the blocked case and bit 64 the allowed case; only bit 64 later
                // triggers the current-user lookup, because the gendered empty message is shown
                // only when comments are allowed.
                long blockedFlags = dirtyFlags & 51;
                if (blockedFlags != 0) {
                    blocked = !canComment;
                    if (blockedFlags != 0) {
                        if (!canComment) {
                            dirtyFlags |= 128;
                        } else {
                            dirtyFlags |= 64;
                        }
                    }
                } else {
                    blocked = false;
                }
            } else {
                canComment = false;
                iconPadding = 0;
                iconRes = null;
                blocked = false;
            }
            long showEmptyFlags = dirtyFlags & 52;
            if (showEmptyFlags != 0) {
                LiveData<Boolean> liveDataGetShowEmpty;
                if (model != null) {
                    liveDataGetShowEmpty = model.getShowEmpty();
                } else {
                    liveDataGetShowEmpty = null;
                }
                updateLiveDataRegistration(2, liveDataGetShowEmpty);
                // True shows animator child 1; false or null shows child 0, applied through
                // setDisplayedChildNoAnimation below.
                showEmpty = safeUnbox(liveDataGetShowEmpty != null ? liveDataGetShowEmpty.getValue() : null) ? 1 : 0;
                if (showEmptyFlags != 0) {
                    if (showEmpty != 0) {
                        dirtyFlags |= 512;
                    } else {
                        dirtyFlags |= 256;
                    }
                }
            } else {
                showEmpty = 0;
            }
            if ((dirtyFlags & 56) != 0) {
                if (model != null) {
                    liveDataGetCommentDraft = model.getCommentDraft();
                } else {
                    liveDataGetCommentDraft = null;
                }
                // Id 3 is also re-registered further down when bit 32768 is set, so both paths
                // keep the same draft LiveData observed.
                updateLiveDataRegistration(3, liveDataGetCommentDraft);
                if (liveDataGetCommentDraft != null) {
                    commentDraft = liveDataGetCommentDraft.getValue();
                } else {
                    commentDraft = null;
                }
            } else {
                liveDataGetCommentDraft = null;
                commentDraft = null;
            }
        } else {
            canComment = false;
            iconPadding = 0;
            iconRes = null;
            liveDataGetCommentDraft = null;
            showEmpty = 0;
            commentDraft = null;
            blocked = false;
        }
        // Example: canComment false sets bit 128, so userFlags is 0, resStringEmpty stays null and
        // the empty text becomes the blocked message. With canComment true, a male user selects
        // comments_photo_empty_m, and a female or null user selects comments_photo_empty_f.
        long userFlags = 64 & dirtyFlags;
        boolean hasDraft = true;
        String resStringEmpty;
        if (userFlags != 0) {
            LiveData<User> liveDataGetCurrentUser;
            if (model != null) {
                liveDataGetCurrentUser = model.getCurrentUser();
            } else {
                liveDataGetCurrentUser = null;
            }
            updateLiveDataRegistration(1, liveDataGetCurrentUser);
            User user;
            if (liveDataGetCurrentUser != null) {
                user = liveDataGetCurrentUser.getValue();
            } else {
                user = null;
            }
            boolean male;
            if (user != null) {
                male = user.isMale();
            } else {
                male = false;
            }
            if (userFlags != 0) {
                if (male) {
                    dirtyFlags |= 2048;
                } else {
                    dirtyFlags |= 1024;
                }
            }
            resStringEmpty = this.emptyText.getResources().getString(male ? StringRes.comments_photo_empty_m : StringRes.comments_photo_empty_f);
        } else {
            resStringEmpty = null;
        }
        // Bit 32768 is set only when canComment is true and mask 57 matched. The draft is fetched
        // again here because mask 56 may have been clear, for example when only the can-comment
        // value changed.
        if ((dirtyFlags & 32768) != 0) {
            if (model != null) {
                liveDataGetCommentDraft = model.getCommentDraft();
            }
            updateLiveDataRegistration(3, liveDataGetCommentDraft);
            if (liveDataGetCommentDraft != null) {
                commentDraft = liveDataGetCommentDraft.getValue();
            }
            // A null or empty draft leaves hasDraft false, so sending stays disabled until at
            // least one character is typed.
            if ((commentDraft != null ? commentDraft.length() : 0) <= 0) {
                hasDraft = false;
            }
        } else {
            hasDraft = false;
        }
        long emptyTextFlags = 51 & dirtyFlags;
        String emptyText = emptyTextFlags != 0 ? blocked ? this.emptyText.getResources().getString(StringRes.comments_photo_blocked) : resStringEmpty : null;
        long sendFlags = dirtyFlags & 57;
        // Example: canComment true with draft "hi" enables the button; canComment false or an
        // empty draft disables it, and a pass where mask 57 misses also yields false but does not
        // apply it.
        boolean sendEnabled = sendFlags != 0 ? canComment ? hasDraft : false : false;
        // Bit 32 is set only by invalidateAll, so the click listener and the text watcher are
        // attached once per full rebind and not on every pass.
        if ((dirtyFlags & 32) != 0) {
            this.clearButton.setOnClickListener(this.mCallback2);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.searchInput, null, null, null, this.textWatcher);
        }
        if (sendFlags != 0) {
            ViewBindings.setViewEnabled(this.clearButton, sendEnabled);
        }
        if ((dirtyFlags & 56) != 0) {
            // Mask 56 fires on draft, model and full rebinds; edits flow back the other way
            // through textWatcher into the same LiveData.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.searchInput, commentDraft);
        }
        if ((dirtyFlags & 49) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setPadding(this.searchIcon, iconPadding);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.searchIcon, iconRes);
            // The input row is hidden entirely while commenting is blocked.
            ViewBindings.setVisibleOrGone(this.boundView6, canComment);
        }
        if ((dirtyFlags & 52) != 0) {
            ViewBindings.setDisplayedChildNoAnimation(this.mboundView1, showEmpty, null);
        }
        if (emptyTextFlags != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emptyText, emptyText);
        }
    }

}
