/*
 * Binds a navigation header to a TipMenuViewModel and makes two of its views clickable. The
 * model's uiState StateFlow holds a MenuUiState whose ico drawable provider and three text
 * providers fill avatarImage, nameText, emailText and badgeText. Each of those views is shown or
 * hidden according to whether its provider is non-null. Two click callbacks, on avatarImage and
 * badgeText, route through onClick with source ids 1 and 2 and act on whichever model is set at
 * click time. Changes only set dirty bits; executeBindings clears them and rewrites the views.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBindingKtx;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.feature.TipMenuViewModel;
import app.resources.BR;
import app.resources.ResourceIds;
import app.ui.bindings.ViewBindings;
import kotlinx.coroutines.flow.StateFlow;
import menu2.MenuUiState;
import pl.fenrira.core.ui.interfaces.DrawableProvider;
import pl.fenrira.core.ui.interfaces.TextProvider;

public class NavigationBinding extends NavigationMenuBinding implements callback.ClickHandler.Listener {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the navigation view sits in the id table, at slot 5. It has no binding expression and
     * is reached through the base class field.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(ResourceIds.navigation_view, 5);
    }
    @NonNull
    private final androidx.core.widget.NestedScrollView mRoot;
    /**
     * Each handler forwards a click to onClick together with the source id it was built with: 2
     * for this one and 1 for mCallbackOne.
     */
    @NonNull
    private final android.view.View.OnClickListener mCallbackTwo;
    @NonNull
    private final android.view.View.OnClickListener mCallbackOne;

    private long mDirtyFlags = -1L;

    public NavigationBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private NavigationBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, id 0, which is the uiState flow.
        super(bindingComponent, root, 1
            , (com.google.android.material.imageview.ShapeableImageView) bindings[1]
            , (pl.fenrira.core.ui.views.NavigationView2) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.avatarImage.setTag(null);
        this.mRoot = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mRoot.setTag(null);
        this.emailText.setTag(null);
        this.nameText.setTag(null);
        this.badgeText.setTag(null);
        setRootTag(root);
        // The handlers exist before invalidateAll runs. The first executeBindings sees bit 0x4 and
        // attaches them to their views.
        mCallbackTwo = new callback.ClickHandler(this, 2);
        mCallbackOne = new callback.ClickHandler(this, 1);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the invalidation bit is set, and that bit is the one that makes
                // executeBindings attach the click listeners again.
                mDirtyFlags = 0x4L;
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
                return onChangeUiStateLiveData((StateFlow) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUiStateLiveData(StateFlow UiStateLiveData, int fieldId) {
        // Flow updates arrive as BR._all. Setting 0x1 and returning true lets the base class
        // schedule a rebind; any other field id is ignored.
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
                setViewModel((TipMenuViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch(sourceId) {
            case 1:
                {
                    // viewModel
                    TipMenuViewModel viewModel = this.viewModel;
                    // viewModel != null
                    boolean callbackViewModelJavaLangObjectNull = false;

                    callbackViewModelJavaLangObjectNull = (viewModel) != (null);
                    if (callbackViewModelJavaLangObjectNull) {
                        viewModel.showCurrentItem();
                    }
                    break;
                }
            // Source id 2 comes from the badgeText handler and, as in case 1, calls
            // showCurrentItem when a model is set.
            case 2:
                {
                    // viewModel
                    TipMenuViewModel viewModel1 = this.viewModel;
                    // viewModel != null
                    boolean callbackViewModelJavaLangObjectNull1 = false;

                    callbackViewModelJavaLangObjectNull1 = (viewModel1) != (null);
                    if (callbackViewModelJavaLangObjectNull1) {
                        viewModel1.showCurrentItem();
                    }
                    break;
                }
        }
    }

    @Override
    public void setViewModel(@Nullable TipMenuViewModel ViewModel) {
        // Sets only 0x2, which falls under the 0x7 mask for view contents but not under the 0x4
        // check that attaches listeners.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot is cleared under the lock, so changes that arrive during the writes
            // below set new bits for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // viewModel
        TipMenuViewModel viewModel = this.viewModel;
        // viewModel.uiState.value.ico.provideDrawable(context)
        Drawable viewModelUiStateValueIcoDrawable = null;
        // viewModel.uiState.value.ico != null
        boolean viewModelUiStateValueIcoJavaLangObjectNull = false;
        // viewModel.uiState.value.description1 != null
        boolean viewModelUiStateValueDescription1JavaLangObjectNull = false;
        // viewModel.uiState.value.description2 != null
        boolean viewModelUiStateValueDescription2JavaLangObjectNull = false;
        // viewModel.uiState.value.title != null
        boolean viewModelUiStateValueTitleJavaLangObjectNull = false;
        // viewModel.uiState.value.description1.getText(context)
        java.lang.CharSequence viewModelUiStateValueDescription1Text = null;
        // viewModel.uiState.value.description2.getText(context)
        java.lang.CharSequence viewModelUiStateValueDescription2Text = null;
        // viewModel.uiState.value.title.getText(context)
        java.lang.CharSequence viewModelUiStateValueTitleText = null;

        // Any of the three bits recomputes every value. With no model, no flow or no state value,
        // all providers stay null, so every value is null and every visibility flag false.
        if ((dirtyFlags & 0x7L) != 0) {
            // viewModel.getUiState()
            StateFlow viewModelUiState = null;
            if (viewModel != null) {
                viewModelUiState = viewModel.getUiState();
            }
            // Moves the id 0 observer to the current model's flow on every pass. Passing null
            // stops the observation.
            ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelUiState);
            // viewModel.getUiState().getValue()
            MenuUiState viewModelUiStateValue = null;
            if (viewModelUiState != null) {
                viewModelUiStateValue = (MenuUiState) viewModelUiState.getValue();
            }
            DrawableProvider viewModelUiStateValueIco = null;
            TextProvider viewModelUiStateValueDescription1 = null;
            TextProvider viewModelUiStateValueDescription2 = null;
            TextProvider viewModelUiStateValueTitle = null;
            if (viewModelUiStateValue != null) {
                viewModelUiStateValueIco = viewModelUiStateValue.getIco();
                viewModelUiStateValueDescription1 = viewModelUiStateValue.getDescription1();
                viewModelUiStateValueDescription2 = viewModelUiStateValue.getDescription2();
                viewModelUiStateValueTitle = viewModelUiStateValue.getTitle();
            }
            if (viewModelUiStateValueIco != null) {
                viewModelUiStateValueIcoDrawable = viewModelUiStateValueIco.provideDrawable(getRoot().getContext());
            }
            // Visibility follows the provider, not the resolved text or drawable. For example, a
            // non-null title provider whose getText returns null leaves badgeText visible but
            // empty.
            viewModelUiStateValueIcoJavaLangObjectNull = (viewModelUiStateValueIco) != (null);
            viewModelUiStateValueDescription1JavaLangObjectNull = (viewModelUiStateValueDescription1) != (null);
            viewModelUiStateValueDescription2JavaLangObjectNull = (viewModelUiStateValueDescription2) != (null);
            viewModelUiStateValueTitleJavaLangObjectNull = (viewModelUiStateValueTitle) != (null);
            if (viewModelUiStateValueDescription1 != null) {
                viewModelUiStateValueDescription1Text = viewModelUiStateValueDescription1.getText(getRoot().getContext());
            }
            if (viewModelUiStateValueDescription2 != null) {
                viewModelUiStateValueDescription2Text = viewModelUiStateValueDescription2.getText(getRoot().getContext());
            }
            if (viewModelUiStateValueTitle != null) {
                viewModelUiStateValueTitleText = viewModelUiStateValueTitle.getText(getRoot().getContext());
            }
        }
        // Only an invalidation attaches the listeners. A new model or a flow emission alone skips
        // this, which works because onClick reads the current model itself.
        if ((dirtyFlags & 0x4L) != 0) {
            this.avatarImage.setOnClickListener(mCallbackOne);
            this.badgeText.setOnClickListener(mCallbackTwo);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // For example, when description2 is null, emailText gets null text and
            // setVisibleOrGone gets false. nameText, badgeText and avatarImage follow their own
            // providers in the same way.
            ImageViewBindingAdapter.setImageDrawable(this.avatarImage, viewModelUiStateValueIcoDrawable);
            ViewBindings.setVisibleOrGone(this.avatarImage, viewModelUiStateValueIcoJavaLangObjectNull);
            TextViewBindingAdapter.setText(this.emailText, viewModelUiStateValueDescription2Text);
            ViewBindings.setVisibleOrGone(this.emailText, viewModelUiStateValueDescription2JavaLangObjectNull);
            TextViewBindingAdapter.setText(this.nameText, viewModelUiStateValueDescription1Text);
            ViewBindings.setVisibleOrGone(this.nameText, viewModelUiStateValueDescription1JavaLangObjectNull);
            TextViewBindingAdapter.setText(this.badgeText, viewModelUiStateValueTitleText);
            ViewBindings.setVisibleOrGone(this.badgeText, viewModelUiStateValueTitleJavaLangObjectNull);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.uiState
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
