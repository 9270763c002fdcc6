/*
 * Concrete binding for a ranked photo card with a ConstraintLayout root holding an aspect-ratio
 * box, an avatar image, a rank text and a name-and-age text. setRanked and setViewModel store
 * their values, set dirty bits and request a rebind. executeBindings reads the item's photo once,
 * sizes the box to the photo's aspect ratio, picks the root background from the photo, loads the
 * thumbnail with the card corner radius and writes the formatted rank. A click on the root reaches
 * onClick, which forwards the photo to the ItemActions model.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import presenters.ItemActions;
import app.ui.bindings.RankBackgrounds;
import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import app.resources.BindingVariables;
import app.resources.Dimens;

public class RankedPhotoBinding3 extends RankedPhotoBinding2  implements ClickHandler.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView avatarImage;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener clickListener;

    /**
     * Bit 0x1 marks changed data, 0x2 a changed view model and 0x4 a full rebind. Starting at -1
     * keeps hasPendingBindings true until the first pass.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public RankedPhotoBinding3(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        // Five tagged views are mapped. Indexes 1, 3 and 4 go to the parent constructor, while 0
        // and 2 go to this class's fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private RankedPhotoBinding3(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0
            , (pl.fenrira.core.ui.views.AspectRatioBox) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
        );
        this.ratioBox.setTag(null);
        this.avatarImage = (androidx.appcompat.widget.AppCompatImageView) bindings[2];
        this.avatarImage.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.scoreText.setTag(null);
        this.rankText.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new ClickHandler(this, 1);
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
                // 0x4 alone covers both the data section (mask 0x5) and the listener attachment
                // (mask 0x4).
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BindingVariables.data == variableId) {
            setRanked((pl.fenrira.core.models.UIUserPhoto.UIRanked) variable);
        }
        else if (BindingVariables.viewModel == variableId) {
            setViewModel((ItemActions) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets 0x2, which no mask in executeBindings includes, so no view is redrawn. The model is
     * only read when the card is clicked.
     */
    @Override
    public void setViewModel(@Nullable ItemActions ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }
    /**
     * Sets 0x1, which falls within mask 0x5, so every photo-driven view is refreshed on the next
     * pass.
     */
    public void setRanked(@Nullable pl.fenrira.core.models.UIUserPhoto.UIRanked Ranked) {
        this.ranked = Ranked;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.data);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits are taken and zeroed under the lock, so a setter racing with this pass schedules
        // another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String myTextRankUtil = null;
        float photoAspectRatio = 0f;
        int ratedAge = 0;
        java.lang.String ratedName = null;
        pl.fenrira.core.models.Thumbnail ratedThumbnail = null;
        pl.fenrira.core.models.UIUserPhoto ranked = this.ranked;
        pl.fenrira.core.models.UserPhoto.Ranked photo = null;
        int ratedRank = 0;

        if ((dirtyFlags & 0x5L) != 0) {



                // A null item leaves the photo null. aspectRatioOf still receives it, and the
                // rank, thumbnail, name and age stay at 0 or null.
                if (ranked != null) {
                    // read ranked.photo
                    photo = (pl.fenrira.core.models.UserPhoto.Ranked) ranked.getPhoto();
                }


                // read pl.fenrira.core.extensions.AspectRatioKt.aspectRatioOf(ranked.photo)
                photoAspectRatio = pl.fenrira.core.extensions.AspectRatioKt.aspectRatioOf(photo);

                if (photo != null) {
                    // read ranked.photo.rank
                    ratedRank = photo.getRank();
                    // read ranked.photo.thumbnail
                    ratedThumbnail = photo.getThumbnail();
                    // read ranked.photo.userLogin
                    ratedName = photo.getUserLogin();
                    // read ranked.photo.age
                    ratedAge = photo.getAge();
                }


                // read String.format("%d.", ranked.photo.rank)
                myTextRankUtil = java.lang.String.format("%d.", ratedRank);
        }
        if ((dirtyFlags & 0x5L) != 0) {



            // Api Calls
            this.ratioBox.setAspectRatio(photoAspectRatio);
            // getDimension returns the corner radius in pixels, and the background is chosen from
            // the photo itself, which may be null.
            RankBackgrounds.setRankBackground(this.rootLayout, photo, this.rootLayout.getResources().getDimension(Dimens.CardCornerRadius));
            // Uses the same resource radius as the root background.
            ViewBindings.loadThumbnail(this.avatarImage, ratedThumbnail, null, this.avatarImage.getResources().getDimension(Dimens.CardCornerRadius));
            TextViewBindingAdapter.setText(this.rankText, myTextRankUtil);
            // Only the name and age are given; both status flags are passed as null.
            ViewBindings.setNameWithStatus(this.scoreText, ratedName, ratedAge, (java.lang.Boolean)null, (java.lang.Boolean)null);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Attached only on a full rebind, because the listener object is fixed at
            // construction.
            this.rootLayout.setOnClickListener(clickListener);
        }
    }
    // callback impls
    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // ranked
        pl.fenrira.core.models.UIUserPhoto ranked = this.ranked;
        // viewModel
        ItemActions viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel != null && ranked != null
        boolean viewModelJavaLangObjectNullJavaLangObjectNullRanked = false;
        // viewModel
        viewModelJavaLangObjectNull = (viewModel) != (null);
        // viewModel != null && ranked != null
        viewModelJavaLangObjectNullJavaLangObjectNullRanked = (viewModelJavaLangObjectNull) && ((ranked) != (null));
        // The fields were copied to locals first, so a concurrent setter cannot change them
        // between this check and the call. A click with no model or no item is ignored.
        if (viewModelJavaLangObjectNullJavaLangObjectNullRanked) {


            // Passes the clicked view and the item's photo, cast to the ranked photo type.
            viewModel.onUserSelected(callbackArg_0, (pl.fenrira.core.models.UserPhoto.Ranked) ranked.getPhoto());
        }
    }
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
