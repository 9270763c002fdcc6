/*
 * Binds a profile layout to four variables (UserMetadata, DecisionMerger, TipMenuViewModel and
 * TimeFormatter) and to the view model's ui-state StateFlow. Each setter ORs its own bit into
 * mDirtyFlags and requests a rebind. executeBindings() then computes only the value groups whose
 * mask matches the dirty bits and writes only the matching views. Intermediate results set extra
 * bits above 0x20 in the local flag copy, and later steps test those bits to decide whether to
 * fetch a decision title or image, or to check the description length. Clicks on the avatar and
 * title views go through onClick() to the view model.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import app.feature.TipMenuViewModel;
import menu2.MenuUiState;
import pl.fenrira.core.models.UserMetadata;
import pl.fenrira.core.models.UserMetadataUtil;
import pl.fenrira.core.ui.interfaces.DrawableProvider;
import pl.fenrira.core.ui.interfaces.TextProvider;
import pl.fenrira.core.utils.interfaces.DecisionMerger;
import pl.fenrira.core.utils.interfaces.TimeFormatter;
import resources.BR;
import app.resources.Colors;
import app.resources.ResourceIds;

public class UserMetadataBinding extends ProfileBinding implements ClickHandler.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 10 to 12 are found by resource id; slots 0 to 9 are not listed here.
        sViewsWithIds.put(ResourceIds.flow_decision, 10);
        sViewsWithIds.put(ResourceIds.navigation_view, 11);
        sViewsWithIds.put(ResourceIds.flow_title, 12);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView scrollContainer;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    // listeners
    private final View.OnClickListener mAvatarClickListener;
    private final View.OnClickListener mTitleClickListener;

    // 0x1: ui state, 0x2: userMetadata, 0x4: decisionListener, 0x8: viewModel,
    // 0x10: decisionFormatter, 0x20: full rebind
    private long mDirtyFlags = -1L;

    public UserMetadataBinding(@NonNull DataBindingComponent bindingComponent, View view) {
        // 13 is the array size for slots 0 to 12.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 13, sIncludes, sViewsWithIds));
    }

    private UserMetadataBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field: the view model's ui-state flow, at local field id 0.
        super(bindingComponent, root, 1, (android.widget.FrameLayout) bindings[5],
            (androidx.constraintlayout.helper.widget.Flow) bindings[10], (androidx.constraintlayout.helper.widget.Flow) bindings[12], (com.google.android.material.imageview.ShapeableImageView) bindings[1],
            (androidx.appcompat.widget.AppCompatImageView) bindings[7], (pl.fenrira.core.ui.views.NavigationView2) bindings[11], (androidx.appcompat.widget.AppCompatTextView) bindings[9], (androidx.appcompat.widget.AppCompatTextView) bindings[8],
            (androidx.appcompat.widget.AppCompatTextView) bindings[4], (androidx.appcompat.widget.AppCompatTextView) bindings[3], (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        );
        this.rootLayout.setTag(null);
        this.avatarView.setTag(null);
        this.coverView.setTag(null);
        // The scroll container is the root (slot 0) and wraps contentLayout (slot 6); neither is
        // passed to the superclass.
        this.scrollContainer = (androidx.core.widget.NestedScrollView) bindings[0];
        this.scrollContainer.setTag(null);
        this.contentLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[6];
        this.contentLayout.setTag(null);
        this.nameText.setTag(null);
        this.statusText.setTag(null);
        this.followersText.setTag(null);
        this.postsText.setTag(null);
        this.friendsText.setTag(null);
        setRootTag(root);
        // listeners
        mAvatarClickListener = new ClickHandler(this, 1);
        mTitleClickListener = new ClickHandler(this, 2);
        invalidateAll();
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
            // Only the full-rebind bit 0x20 is set; each mask tested in executeBindings() includes 0x20, so
            // every group of views is rebound.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object component, int fieldId) {
        switch (localFieldId) {
        case 0 :
            // Field id 0 is the viewModel's ui state, registered in executeBindings() via ViewDataBindingKtx.updateStateFlowRegistration(this, 0, ...).
            return onStateChanged((kotlinx.coroutines.flow.StateFlow) component, fieldId);
        }
        return false;
    }

    private boolean onStateChanged(kotlinx.coroutines.flow.StateFlow state, int fieldId) {
        // Only a whole-value change of the ui state marks bit 0x1; that bit is tested only by the
        // 0x29 mask.
        if (fieldId == BR.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int brIndex, @Nullable Object data) {
        boolean checkIndex = false;
        // Variable names map to differently named setters: decisionListener goes to
        // setPresenter(), viewModel to setContent() and decisionFormatter to setHandler(). Unknown
        // indices return false.
        if (BR.userMetadata == brIndex) {
            checkIndex = true;
            setUserMetadata((pl.fenrira.core.models.UserMetadata) data);
        }
        else if (BR.decisionListener == brIndex) {
            checkIndex = true;
            setPresenter((pl.fenrira.core.utils.interfaces.DecisionMerger) data);
        }
        else if (BR.viewModel == brIndex) {
            checkIndex = true;
            setContent((app.feature.TipMenuViewModel) data);
        }
        else if (BR.decisionFormatter == brIndex) {
            checkIndex = true;
            setHandler((pl.fenrira.core.utils.interfaces.TimeFormatter) data);
        }
        return checkIndex;
    }

    @Override
    public void setPresenter(@Nullable pl.fenrira.core.utils.interfaces.DecisionMerger decisionListener) {
        this.presenter = decisionListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Bit 0x4 falls in the 0x36 and 0x26 masks, so a new DecisionMerger refreshes the decision
        // image and title but not the description texts.
        notifyPropertyChanged(BR.decisionListener);
        super.requestRebind();
    }

    @Override
    public void setHandler(@Nullable pl.fenrira.core.utils.interfaces.TimeFormatter decisionFormatter) {
        this.coverHandler = decisionFormatter;
        synchronized(this) {
            // Bit 0x10 falls in the 0x32 mask only, so a new formatter refreshes just the
            // last-decision text.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.decisionFormatter);
        super.requestRebind();
    }

    @Override
    public void setUserMetadata(@Nullable pl.fenrira.core.models.UserMetadata userMetadata) {
        this.userMetadata = userMetadata;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Bit 0x2 falls in every mask except 0x29 and the full-rebind-only check, so new metadata
        // rebinds nearly all views.
        notifyPropertyChanged(BR.userMetadata);
        super.requestRebind();
    }

    @Override
    public void setContent(@Nullable app.feature.TipMenuViewModel content) {
        this.contentHandler = content;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // Stored in contentHandler, but reported under BR.viewModel, the name the layout uses.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View view) {
        switch(sourceId) {
            case 1: {
                TipMenuViewModel model = this.contentHandler;
                if (model != null) {
                    model.showCurrentItem();
                }
                break;
            }
            case 2: {
                TipMenuViewModel model = this.contentHandler;
                if (model != null) {
                    model.showCurrentItem();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each variable is read into a local once, so all branches of this pass use the same
        // values.
        UserMetadata userMetadata = this.userMetadata;
        DecisionMerger decisionListener = this.presenter;
        TipMenuViewModel viewModel = this.contentHandler;
        TimeFormatter decisionFormatter = this.coverHandler;
        // Starts true and is cleared below unless the description is known to be present and
        // non-empty.
        boolean descriptionNotEmpty = true;
        String userMetadataDescription;
        String userMetadataDatetimeLast;
        boolean hasDescription;
        boolean hasDecision;
        boolean notDecided;
        int decisionColor;
        int onlineTextColor;
        long decisionLast;
        boolean hasDecisionLast;

        // 0x36 is metadata, DecisionMerger, formatter or full rebind; a change to only the view
        // model or its ui state skips this whole block.
        if ((dirtyFlags & 0x36L) != 0) {
            if ((dirtyFlags & 0x22L) != 0) {
                boolean userMetadataIsOnline;
                if (userMetadata != null) {
                    userMetadataDescription = userMetadata.getDescription();
                    userMetadataIsOnline = userMetadata.isOnline();
                    userMetadataDatetimeLast = userMetadata.getDatetimeLast();
                } else {
                    userMetadataDescription = null;
                    userMetadataDatetimeLast = null;
                    userMetadataIsOnline = false;
                }

                if((dirtyFlags & 0x22L) != 0) {
                    if(userMetadataIsOnline) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }

                // checkDecision returns a Boolean that may be null; null hides the decision block,
                // while safeUnbox() turns it into false for the selected state.
                Boolean decision = UserMetadataUtil.INSTANCE.checkDecision(userMetadata);
                // The decision colour later tints contentLayout's background.
                decisionColor = UserMetadataUtil.INSTANCE.getDecisionColor(getRoot().getContext(), userMetadata);
                hasDescription = userMetadataDescription != null;
                // The last-seen text is coloured with Colors.active_blue when the user is online
                // and with Colors.dark_stone otherwise.
                onlineTextColor = ViewDataBinding.getColorFromResource(this.postsText, userMetadataIsOnline ? Colors.active_blue : Colors.dark_stone);
                hasDecision = decision != null;
                boolean decided = ViewDataBinding.safeUnbox(decision);
                // 0x200 marks a non-null description, which enables the length check at the
                // descriptionNotEmpty step.
                if ((dirtyFlags & 0x22L) != 0) {
                    if (hasDescription) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }
                notDecided = !decided;
            } else {
                userMetadataDescription = null;
                userMetadataDatetimeLast = null;
                decisionColor = 0;
                hasDescription = false;
                onlineTextColor = 0;
                hasDecision = false;
                notDecided = false;
            }
            if ((dirtyFlags & 0x32L) != 0) {
                // Fetched whenever the formatter or metadata changed, because the formatted text
                // depends on both.
                decisionLast = UserMetadataUtil.INSTANCE.getDecisionLast(userMetadata);
                if ((dirtyFlags & 0x22L) != 0) {
                    // Visibility is computed only when metadata changed, which is the only case
                    // that writes nameText's visibility. For example, a value of 0 hides nameText.
                    hasDecisionLast = decisionLast > 0;
                } else {
                    hasDecisionLast = false;
                }
            } else {
                decisionLast = 0;
                hasDecisionLast = false;
            }
        } else {
            userMetadataDatetimeLast = null;
            userMetadataDescription = null;
            decisionLast = 0;
            notDecided = false;
            hasDecisionLast = false;
            hasDescription = false;
            onlineTextColor = 0;
            hasDecision = false;
            decisionColor = 0;
        }

        TextProvider hiddenTitle;
        DrawableProvider hiddenImage;
        boolean hiddenTitleNull;
        boolean hiddenImageNull;
        // Hidden variants depend on both the DecisionMerger and the metadata, hence mask 0x26.
        if ((dirtyFlags & 0x26L) != 0) {
            hiddenTitle = UserMetadataUtil.INSTANCE.getHiddenTitle(decisionListener, userMetadata);
            hiddenImage = UserMetadataUtil.INSTANCE.getHiddenImage(decisionListener, userMetadata);
            hiddenTitleNull = hiddenTitle == null;
            hiddenImageNull = hiddenImage == null;
            // 0x800 (no hidden title) and 0x80 (no hidden image) decide whether the ordinary
            // decision title and image are fetched below, so only one provider of each kind is
            // requested.
            if((dirtyFlags & 0x26L) != 0) {
                if(hiddenTitleNull) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0x26L) != 0) {
                if(hiddenImageNull) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        } else {
            hiddenImage = null;
            hiddenTitle = null;
            hiddenTitleNull = false;
            hiddenImageNull = false;
        }

        CharSequence uiTitleText;
        Drawable uiIcoDrawable;
        boolean hasUiTitle;
        boolean hasUiIco;
        if ((dirtyFlags & 0x29L) != 0) {
            // With no view model the flow is null, and registering null stops observing any
            // earlier ui-state flow.
            kotlinx.coroutines.flow.StateFlow viewModelUiState = viewModel != null ? viewModel.getUiState() : null;
            androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelUiState);
            // A null ui state leaves both the title and the icon null, so avatarView and
            // friendsText are hidden.
            MenuUiState uiStateValue = viewModelUiState != null ? (MenuUiState) viewModelUiState.getValue() : null;
            TextProvider uiTitle;
            DrawableProvider uiIco;
            if (uiStateValue != null) {
                uiTitle = uiStateValue.getTitle();
                uiIco = uiStateValue.getIco();
            } else {
                uiIco = null;
                uiTitle = null;
            }
            uiTitleText = uiTitle != null ? uiTitle.getText(getRoot().getContext()) : null;
            hasUiTitle = uiTitle != null;
            hasUiIco = uiIco != null;
            uiIcoDrawable = uiIco != null ? uiIco.provideDrawable(getRoot().getContext()) : null;
        } else {
            uiTitleText = null;
            uiIcoDrawable = null;
            hasUiIco = false;
            hasUiTitle = false;
        }

        // With no formatter, or when neither the formatter nor the metadata changed, the text is
        // null.
        CharSequence decisionLastText = (dirtyFlags & 0x32L) != 0 && decisionFormatter != null ? decisionFormatter.format(decisionLast) : null;
        TextProvider decisionTitle;
        if ((dirtyFlags & 0x800L) != 0) {
            decisionTitle = UserMetadataUtil.INSTANCE.getDecisionTitle(decisionListener, userMetadata);
        } else {
            decisionTitle = null;
        }
        // Example: an empty description gives hasDescription true (0x200 set), but its length is
        // 0, so descriptionNotEmpty becomes false and followersText is hidden.
        if ((dirtyFlags & 0x200L) == 0 || (userMetadataDescription != null ? userMetadataDescription.length() : 0) <= 0) {
            descriptionNotEmpty = false;
        }
        DrawableProvider decisionImage;
        if ((dirtyFlags & 0x80L) != 0) {
            decisionImage = UserMetadataUtil.INSTANCE.getDecisionImage(decisionListener, userMetadata);
        } else {
            decisionImage = null;
        }

        // a hidden image or title takes the place of the decision one
        Drawable decisionDrawable;
        CharSequence decisionTitleText;
        // At this point each kind has at most one provider, either hidden or decision; when both
        // are null, coverView and statusText are cleared.
        if ((dirtyFlags & 0x26L) != 0) {
            if (!hiddenImageNull) {
                decisionImage = hiddenImage;
            }
            if (!hiddenTitleNull) {
                decisionTitle = hiddenTitle;
            }
            decisionDrawable = decisionImage != null ? decisionImage.provideDrawable(getRoot().getContext()) : null;
            decisionTitleText = decisionTitle != null ? decisionTitle.getText(getRoot().getContext()) : null;
        } else {
            decisionDrawable = null;
            decisionTitleText = null;
        }
        // Visible only when the description is non-null and non-empty and metadata is being
        // rebound.
        boolean descriptionVisible = (dirtyFlags & 0x22L) != 0 && hasDescription ? descriptionNotEmpty : false;

        if ((dirtyFlags & 0x22L) != 0) {
            ViewBindings.setVisibleOrGone(this.rootLayout, hasDecision);
            this.contentLayout.setSelected(notDecided);
            ViewBindings.setVisibleOrGone(this.nameText, hasDecisionLast);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.followersText, userMetadataDescription);
            ViewBindings.setVisibleOrGone(this.followersText, descriptionVisible);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.postsText, userMetadataDatetimeLast);
            this.postsText.setTextColor(onlineTextColor);
            // setBackgroundTintList needs API 21, so older devices keep the layout's own
            // background.
            if (ViewDataBinding.getBuildSdkInt() >= Build.VERSION_CODES.LOLLIPOP) {
                this.contentLayout.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(decisionColor));
            }
        }
        // The 0x20 bit is set only by invalidateAll() or the initial -1 flags, so listeners are
        // attached once per full rebind.
        if ((dirtyFlags & 0x20L) != 0) {
            this.avatarView.setOnClickListener(mAvatarClickListener);
            this.friendsText.setOnClickListener(mTitleClickListener);
        }
        // avatarView and friendsText show the ui-state icon and title, each hidden when its
        // provider is null.
        if ((dirtyFlags & 0x29L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.avatarView, uiIcoDrawable);
            ViewBindings.setVisibleOrGone(this.avatarView, hasUiIco);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.friendsText, uiTitleText);
            ViewBindings.setVisibleOrGone(this.friendsText, hasUiTitle);
        }
        if ((dirtyFlags & 0x26L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.coverView, decisionDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, decisionTitleText);
        }
        // nameText's text follows the formatter and metadata, while its visibility was set with
        // the metadata group.
        if ((dirtyFlags & 0x32L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, decisionLastText);
        }
    }
}
