/*
 * Drives a profile photo footer: comment and vote counts, a page range label, a vote icon, a
 * loading overlay, a gender placeholder and vertical offsets that hide the buttons, the title or
 * an action image. Six view model LiveData values are observed in local field slots 0 to 5, each
 * change setting dirty bit 0x1, 0x2, 0x4, 0x8, 0x10 or 0x20, while 0x40, 0x80 and 0x100 mark the
 * profile state, the view model and a full invalidation. executeBindings snapshots the bits,
 * re-reads only the LiveData whose bit, the view model bit or 0x100 is set, and writes only the
 * views tied to those bits.
 */
package app.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.viewpager2.widget.ViewPager2;

import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import androidx.appcompat.content.res.AppCompatResources;
import app.feature.ProfileViewModel;
import pl.fenrira.core.extensions.RangeExtensionsKt;
import pl.fenrira.core.feature.profile.presentation.BottomReactionView;
import pl.fenrira.core.models.Event;
import pl.fenrira.core.models.Photo;
import pl.fenrira.core.models.StaticProfilData;
import pl.fenrira.core.ui.views.LoadingLayout;
import pl.fenrira.core.ui.views.ProfileContainerView;
import pl.fenrira.core.utils.GenderUtils;
import pl.fenrira.core.utils.UiState;
import profile.ProfileState;
import kotlin.ranges.IntRange;
import app.resources.BindingVariables;
import app.resources.DrawableRes;
import app.resources.ResourceIds;

public class ProfileFooterBinding extends ProfileReactionBinding implements ClickHandler.Listener
{
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ResourceIds.top, 9);
        sViewsWithIds.put(ResourceIds.container_profile, 10);
        sViewsWithIds.put(ResourceIds.pager, 11);
        sViewsWithIds.put(ResourceIds.shadow_top, 12);
        sViewsWithIds.put(ResourceIds.action_close, 13);
        sViewsWithIds.put(ResourceIds.guideline_viewport_middle, 14);
        sViewsWithIds.put(ResourceIds.action_start, 15);
        sViewsWithIds.put(ResourceIds.action_middle_5, 16);
        sViewsWithIds.put(ResourceIds.action_end, 17);
        sViewsWithIds.put(ResourceIds.bottom_edge, 18);
        sViewsWithIds.put(ResourceIds.top_action_group, 19);
        sViewsWithIds.put(ResourceIds.bottom_action_group, 20);
        sViewsWithIds.put(ResourceIds.viewport_start, 21);
        sViewsWithIds.put(ResourceIds.viewport_end, 22);
        sViewsWithIds.put(ResourceIds.viewport_bottom, 23);
    }

    public ProfileFooterBinding(DataBindingComponent bindingComponent, View view) {
        // The array has 24 slots: 0 to 8 come from binding tags and 9 to 23 from the id table
        // above.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 24, sIncludes, sViewsWithIds));
    }

    private ProfileFooterBinding(DataBindingComponent bindingComponent, View view, Object[] objects) {
        // The 6 is the number of observed fields, matching the six cases in onFieldChange; the
        // slot indices passed here must line up with the id table and the layout's tags.
        super(bindingComponent, view, 6, (AppCompatImageView) objects[13], (AppCompatImageView) objects[17], (AppCompatImageView) objects[6], (BottomReactionView) objects[16], (AppCompatButton) objects[4], (AppCompatButton) objects[3], (AppCompatButton) objects[5], (AppCompatImageView) objects[15], (LoadingLayout) objects[7], (Group) objects[20], (Space) objects[18], (ProfileContainerView) objects[10], (Guideline) objects[14], (AppCompatTextView) objects[2], (MotionLayout) objects[0], (ViewPager2) objects[11], (AppCompatImageView) objects[1], (View) objects[12], (Guideline) objects[9], (Group) objects[19], (Guideline) objects[23], (Guideline) objects[22], (Guideline) objects[21]);
        imageThird.setTag(null);
        buttonFirst.setTag(null);
        buttonSecond.setTag(null);
        buttonThird.setTag(null);
        loading.setTag(null);
        name.setTag(null);
        // mPhotoIcon, slot 8, is the only bound view held by this class rather than by the
        // superclass.
        mPhotoIcon = (AppCompatImageView) objects[8];
        mPhotoIcon.setTag(null);
        motionLayout.setTag(null);
        imageFifth.setTag(null);
        setRootTag(view);
        // Each ClickHandler gets an id from 1 to 5, the same values onClick switches on;
        // executeBindings attaches 1 to buttonSecond, 2 to buttonFirst, 3 to buttonThird, 4 to
        // imageThird and 5 to mPhotoIcon.
        mCallback2 = new ClickHandler(this, 2);
        mCallback3 = new ClickHandler(this, 3);
        mCallback1 = new ClickHandler(this, 1);
        mCallback4 = new ClickHandler(this, 4);
        mCallback5 = new ClickHandler(this, 5);
        invalidateAll();
    }

    private final AppCompatImageView mPhotoIcon;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback5;
    // bit set of the bindings that still have to be evaluated
    private long mDirtyFlags = -1L;

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwriting is enough because every view mask used in executeBindings includes
            // 0x100.
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings, so the
        // slot numbers there and the cases here must stay in step.
        switch (localFieldId) {
            case 0:
                return onChangePhotoData((LiveData) object, fieldId);
            case 1:
                return onChangeProviderData((LiveData) object, fieldId);
            case 2:
                return onChangeEventData((LiveData) object, fieldId);
            case 3:
                return onChangeRangeData((LiveData) object, fieldId);
            case 4:
                return onChangeHasStreamData((LiveData) object, fieldId);
            case 5:
                return onChangeGenderData((LiveData) object, fieldId);
        }
        return false;
    }

    private boolean onChangePhotoData(LiveData liveData, int fieldId) {
        // Returning true marks the binding dirty so the framework schedules a rebind; any other
        // field id is ignored. Bit 0x1 feeds mask 0x181: counts, vote icon and its clickability.
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeEventData(LiveData liveData, int fieldId) {
        // Bit 0x4 feeds mask 0x184: the event type check and the loading overlay.
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeHasStreamData(LiveData liveData, int fieldId) {
        // Bit 0x10 feeds mask 0x190: the offsets of the three buttons and the title.
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeRangeData(LiveData liveData, int fieldId) {
        // Bit 0x8 feeds mask 0x188: the range text and whether the three buttons accept taps.
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeGenderData(LiveData liveData, int fieldId) {
        // Bit 0x20 feeds mask 0x1A0, which decides whether the placeholder image is rewritten.
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeProviderData(LiveData liveData, int fieldId) {
        // Bit 0x2 feeds mask 0x182: the vertical offset of imageThird.
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BindingVariables.profileState == variableId) {
            setProfileState((ProfileState) variable);
        } else if (BindingVariables.viewModel == variableId) {
            setViewModel((ProfileViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setProfileState(ProfileState profileState) {
        mProfileState = profileState;
        synchronized (this) {
            // No mask in executeBindings contains 0x40, so a new profile state changes no view;
            // onClick reads mProfileState when a click arrives.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BindingVariables.profileState);
        super.requestRebind();
    }

    @Override
    public void setViewModel(ProfileViewModel profileViewModel) {
        mViewModel = profileViewModel;
        synchronized (this) {
            // 0x80 is part of every LiveData mask, so a new view model causes all six sources to
            // be re-read and re-registered.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The snapshot is taken and cleared under the lock, so setters and LiveData changes
            // that arrive during this pass set fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        ProfileViewModel viewModel = this.mViewModel;
        boolean hasPhoto;
        String commentsText;
        String votesText;
        Drawable drawable;
        int mutuallyTranslation;
        Event event;
        boolean isEventType6;
        boolean hasRange;
        int buttonsTranslation;
        String gender;
        boolean genderNull;
        String rangeText;
        boolean notVoted;
        int titleTranslation;
        // 0x1BF covers bits 0x1 to 0x20 plus 0x80 and 0x100; only a lone profile state change
        // (0x40) skips this block, and then every value takes its default below.
        if ((0x1BFL & dirtyFlags) != 0L) {
            if ((dirtyFlags & 0x181L) != 0L) {
                LiveData photoData;
                if (viewModel != null) {
                    photoData = viewModel.getPhotoFlowWrapper();
                } else {
                    photoData = null;
                }
                // Registering on slot 0 moves the observer to the current LiveData, or removes it
                // when the view model is null, so later photo changes reach onChangePhotoData.
                updateLiveDataRegistration(0, photoData);
                Photo photo;
                if (photoData != null) {
                    photo = (Photo) photoData.getValue();
                } else {
                    photo = null;
                }
                // hasPhoto only decides whether the vote icon accepts taps; the texts and icon
                // below are still produced without a photo.
                hasPhoto = photo != null;
                if ((dirtyFlags & 0x181L) != 0L) {
                    dirtyFlags |= hasPhoto ? 0x40000L : 0x20000L;
                }
                int commentsCount;
                int myVote;
                int votesCount;
                // A missing photo counts as zero comments, zero votes and not voted, so both texts
                // read "0" and the icon shows the unvoted votes image.
                if (photo != null) {
                    commentsCount = photo.commentsCount;
                    myVote = photo.myVote;
                    votesCount = photo.votesCount;
                } else {
                    commentsCount = 0;
                    myVote = 0;
                    votesCount = 0;
                }
                commentsText = String.valueOf(commentsCount);
                notVoted = myVote == 0;
                votesText = String.valueOf(votesCount);
                if ((dirtyFlags & 0x181L) != 0L) {
                    dirtyFlags |= notVoted ? 0x400L : 0x200L;
                }
                // The vote drawable is resolved against mPhotoIcon's context.
                Context context = mPhotoIcon.getContext();
                int voteIcon;
                if (notVoted) {
                    voteIcon = DrawableRes.ic_sidebar_votes_white;
                } else {
                    voteIcon = DrawableRes.ic_voted_ten_circle_transparent;
                }
                drawable = AppCompatResources.getDrawable(context, voteIcon);
            } else {
                commentsText = null;
                notVoted = false;
                votesText = null;
                hasPhoto = false;
                drawable = null;
            }
            // -10000 is used as an offset that pushes a view far off screen along Y. The title
            // stays there only while hasStream is false.
            titleTranslation = -10000;
            if ((dirtyFlags & 0x182L) != 0L) {
                LiveData providerData;
                if (viewModel != null) {
                    providerData = viewModel.getProviderLiveData();
                } else {
                    providerData = null;
                }
                updateLiveDataRegistration(1, providerData);
                // This is a content comparison with equals, so any equal String matches.
                boolean isNavigator = "Navigator.PROVIDER_NAVIGATOR".equals(providerData != null ? (String) providerData.getValue() : null);
                if ((dirtyFlags & 0x182L) != 0L) {
                    dirtyFlags |= isNavigator ? 0x10000L : 0x8000L;
                }
                // A matching provider moves imageThird off screen by the same -10000 offset; any
                // other value, including null, keeps it at 0.
                if (isNavigator) {
                    mutuallyTranslation = -10000;
                } else {
                    mutuallyTranslation = 0;
                }
            } else {
                mutuallyTranslation = 0;
            }
            if ((dirtyFlags & 0x184L) != 0L) {
                LiveData eventData;
                if (viewModel != null) {
                    eventData = viewModel.getEventLiveData();
                } else {
                    eventData = null;
                }
                updateLiveDataRegistration(2, eventData);
                if (eventData != null) {
                    event = (Event) eventData.getValue();
                } else {
                    event = null;
                }
                // A null event is treated as type 0; only type 6 lets the loading overlay check
                // below run.
                isEventType6 = (event != null ? event.getType() : 0) == 6;
                if ((dirtyFlags & 0x184L) != 0L) {
                    dirtyFlags |= isEventType6 ? 0x100000L : 0x80000L;
                }
            } else {
                isEventType6 = false;
                event = null;
            }
            if ((dirtyFlags & 0x188L) != 0L) {
                LiveData rangeData;
                if (viewModel != null) {
                    rangeData = viewModel.getPageRangeLiveData();
                } else {
                    rangeData = null;
                }
                // Registering slot 3 makes later range changes come back through onChangeRangeData
                // and re-run this block.
                updateLiveDataRegistration(3, rangeData);
                IntRange range;
                if (rangeData != null) {
                    range = (IntRange) rangeData.getValue();
                } else {
                    range = null;
                }
                // For example, a range 3..10 gives hasRange true, while an empty range such as
                // 5..4 gives false; a null range also gives true, since only a non-null empty
                // range clears it.
                rangeText = RangeExtensionsKt.formatRange(range, "/", false);
                hasRange = !(range != null ? range.isEmpty() : false);
            } else {
                hasRange = false;
                rangeText = null;
            }
            if ((dirtyFlags & 0x190L) != 0L) {
                LiveData hasStreamData;
                if (viewModel != null) {
                    hasStreamData = viewModel.getHasStream();
                } else {
                    hasStreamData = null;
                }
                updateLiveDataRegistration(4, hasStreamData);
                // safeUnbox turns a null Boolean into false, so a missing hasStream value keeps the
                // buttons in place and moves the title off screen.
                boolean hasStream = ViewDataBinding.safeUnbox(hasStreamData != null ? (Boolean) hasStreamData.getValue() : null);
                if ((dirtyFlags & 0x190L) != 0L) {
                    dirtyFlags |= hasStream ? 0x1000000L : 0x800000L;
                }
                // Buttons and title swap visibility. For example, hasStream true gives buttons
                // -10000 and title 0, and hasStream false gives buttons 0 and title -10000.
                buttonsTranslation = hasStream ? -10000 : 0;
                if ((dirtyFlags & 0x190L) != 0L) {
                    dirtyFlags |= !hasStream ? 0x400000L : 0x200000L;
                }
                if (hasStream) {
                    titleTranslation = 0;
                }
            } else {
                // These defaults are never applied, because the offsets are written only under the
                // same 0x190 mask that skipped this block.
                buttonsTranslation = 0;
                titleTranslation = 0;
            }
            if ((dirtyFlags & 0x1A0L) != 0L) {
                LiveData genderData;
                if (viewModel != null) {
                    genderData = viewModel.getGenderLiveData();
                } else {
                    genderData = null;
                }
                updateLiveDataRegistration(5, genderData);
                if (genderData != null) {
                    gender = (String) genderData.getValue();
                } else {
                    gender = null;
                }
                genderNull = gender == null;
                if ((dirtyFlags & 0x1A0L) != 0L) {
                    dirtyFlags |= genderNull ? 0x1000L : 0x800L;
                }
            } else {
                gender = null;
                genderNull = false;
            }
        } else {
            gender = null;
            rangeText = null;
            buttonsTranslation = 0;
            commentsText = null;
            isEventType6 = false;
            titleTranslation = 0;
            votesText = null;
            hasPhoto = false;
            drawable = null;
            mutuallyTranslation = 0;
            hasRange = false;
            event = null;
            genderNull = false;
            notVoted = false;
        }
        // Bit 0x100000 is set only when the event type is 6, so eventLoading is true only for a
        // type 6 event whose state is a UiState.Loading.
        boolean eventLoading = (dirtyFlags & 0x100000L) != 0L
                ? (event != null ? event.getState() : null) instanceof UiState.Loading : false;
        // The vote icon accepts taps only when a photo exists and myVote is 0; with no photo or an
        // existing vote it ignores taps.
        boolean voteClickable = (dirtyFlags & 0x181L) != 0L ? hasPhoto ? notVoted : false : false;
        Drawable placeholder;
        // 0x800 is set only when the gender value is non-null, so the gender check never receives
        // null.
        if ((dirtyFlags & 0x800L) != 0L) {
            // isMale chooses between the man and woman placeholders; either drawable is resolved
            // with imageFifth's context.
            boolean male = GenderUtils.INSTANCE.isMale(gender);
            if ((dirtyFlags & 0x800L) != 0L) {
                dirtyFlags |= male ? 0x4000L : 0x2000L;
            }
            Context context;
            int placeholderIcon;
            if (male) {
                context = imageFifth.getContext();
                placeholderIcon = DrawableRes.ic_placeholder_man1;
            } else {
                context = imageFifth.getContext();
                placeholderIcon = DrawableRes.ic_placeholder_woman1;
            }
            placeholder = AppCompatResources.getDrawable(context, placeholderIcon);
        } else {
            placeholder = null;
        }
        boolean genderChanged = (dirtyFlags & 0x1A0L) != 0L;
        // The placeholder is applied only when the gender data changed. A null gender value clears
        // the icon instead.
        if (!genderChanged || genderNull) {
            placeholder = null;
        }
        // For example, a type 6 event in the Loading state gives showLoading true; a type 6 event
        // in any other state, or any other type, gives false.
        boolean showLoading = (dirtyFlags & 0x184L) != 0L ? isEventType6 ? eventLoading : false : false;
        if ((dirtyFlags & 0x100L) != 0L) {
            // The action image's listener never changes, so it is attached only on a full
            // invalidation.
            imageThird.setOnClickListener(mCallback4);
        }
        // setTranslationY exists from API level 11, so the offset is applied only on builds at or
        // above it.
        if ((dirtyFlags & 0x182L) != 0L &&
                ViewDataBinding.getBuildSdkInt() >= Build.VERSION_CODES.HONEYCOMB) {
            imageThird.setTranslationY(mutuallyTranslation);
        }
        if ((dirtyFlags & 0x181L) != 0L) {
            TextViewBindingAdapter.setText(buttonFirst, commentsText);
            TextViewBindingAdapter.setText(buttonThird, votesText);
            ImageViewBindingAdapter.setImageDrawable(mPhotoIcon, drawable);
            // setOnClick attaches mCallback5 and sets clickability from voteClickable, so the
            // listener stays attached while taps are turned off.
            ViewBindingAdapter.setOnClick(mPhotoIcon, mCallback5, voteClickable);
        }
        if ((dirtyFlags & 0x190L) != 0L &&
                ViewDataBinding.getBuildSdkInt() >= Build.VERSION_CODES.HONEYCOMB) {
            float translationY = (float) buttonsTranslation;
            buttonFirst.setTranslationY(translationY);
            buttonSecond.setTranslationY(translationY);
            buttonThird.setTranslationY(translationY);
            name.setTranslationY(titleTranslation);
        }
        if ((dirtyFlags & 0x188L) != 0L) {
            // All three buttons share the hasRange flag, so a non-null empty range turns off
            // comment, position and vote taps together.
            ViewBindingAdapter.setOnClick(buttonFirst, mCallback2, hasRange);
            TextViewBindingAdapter.setText(buttonSecond, rangeText);
            ViewBindingAdapter.setOnClick(buttonSecond, mCallback1, hasRange);
            ViewBindingAdapter.setOnClick(buttonThird, mCallback3, hasRange);
        }
        if ((dirtyFlags & 0x184L) != 0L) {
            ViewBindings.setLoadingState(loading, showLoading, true);
        }
        if (genderChanged) {
            ImageViewBindingAdapter.setImageDrawable(imageFifth, placeholder);
        }
    }

    @Override
    public final void onClick(int sourceId, View view) {
        ProfileState profileState = mProfileState;
        ProfileViewModel viewModel = this.mViewModel;
        // Every branch re-reads LiveData values at click time instead of using the values from the
        // last binding pass.
        switch (sourceId) {
            case 1:
                if (profileState != null && viewModel != null) {
                    LiveData profileData = viewModel.getProfileLiveData();
                    if (profileData != null) {
                        StaticProfilData profile = (StaticProfilData) profileData.getValue();
                        LiveData rangeData = viewModel.getPageRangeLiveData();
                        if (rangeData != null) {
                            IntRange range = (IntRange) rangeData.getValue();
                            if (range != null) {
                                // The position is zero-based: a range starting at 3 passes 2. The
                                // call is skipped when the range value is null, while a null
                                // profile value is still passed.
                                profileState.onPositionClick(view, profile, range.getStart().intValue() - 1);
                            }
                        }
                    }
                }
                break;
            case 2:
                if (profileState != null && viewModel != null) {
                    LiveData profileData = viewModel.getProfileLiveData();
                    if (profileData != null) {
                        StaticProfilData profile = (StaticProfilData) profileData.getValue();
                        LiveData photoData = viewModel.getPhotoFlowWrapper();
                        if (photoData != null) {
                            // A null photo value is still passed; only a missing view model,
                            // profile state or LiveData stops the call.
                            profileState.onCommentsClick(view, profile, (Photo) photoData.getValue());
                        }
                    }
                }
                break;
            case 3:
                if (profileState != null && viewModel != null) {
                    LiveData profileData = viewModel.getProfileLiveData();
                    if (profileData != null) {
                        StaticProfilData profile = (StaticProfilData) profileData.getValue();
                        LiveData photoData = viewModel.getPhotoFlowWrapper();
                        if (photoData != null) {
                            profileState.onVotesClick(view, profile, (Photo) photoData.getValue());
                        }
                    }
                }
                break;
            case 4:
                if (profileState != null) {
                    // The action click needs only the profile state and works without a view
                    // model.
                    profileState.onActionClick(view);
                }
                break;
            case 5:
                if (viewModel != null) {
                    LiveData photoData = viewModel.getPhotoFlowWrapper();
                    if (photoData != null) {
                        // Marks the current photo through the view model; the icon is made
                        // non-clickable unless a photo exists and has no vote yet.
                        viewModel.setPhotoBusy((Photo) photoData.getValue());
                    }
                }
                break;

        }
    }
}
