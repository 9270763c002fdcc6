/*
 * Binds a tip settings screen. The avatar and name come from viewModel.getMethodsLive(), and a
 * switch is two-way bound to viewModel.getTipValueEnabled(), with a status text that follows it. A
 * payment icon comes from placeholder, a title from avatarUrl, and an included payment-methods
 * binding, tipsBinding, receives the model. Setters store a variable, set its dirty bit and
 * request a rebind, while LiveData changes arrive through onFieldChange and set their own bits.
 * executeBindings takes the bits, recomputes only the values whose masks match, re-registers the
 * LiveData observers, updates the views and then runs the included binding. Clicks on the two
 * buttons return through onClick with source ids 1 and 2.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.feature.TipPaymentViewModel;
import app.resources.BindingVariables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import handlers.UserHandler;
import pl.fenrira.core.models.StaticProfilData;

/**
 * Implements ClickHandler.Listener so that the two button click handlers can call back into
 * onClick.
 */
public class TipSettingsBinding extends ProfileDetailsBinding implements ClickHandler.Listener {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;
  static {
    // Eighteen slots in all. Slot 1, the inner ConstraintLayout, includes the tip_payment_methods
    // layout, whose binding lands in slot 10.
    sIncludes = new ViewDataBinding.IncludedLayouts(18);
    sIncludes.setIncludes(1, 
            new String[] {"tip_payment_methods"},
            new int[] {10},
            new int[] {LayoutIds.tip_payment_methods});
    // Views that have ids but no expressions are mapped to slots 11 to 17, so mapBindings can
    // place them.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ResourceIds.tv_title, 11);
    sViewsWithIds.put(ResourceIds.tv_tip_values, 12);
    sViewsWithIds.put(ResourceIds.list_tip_values, 13);
    sViewsWithIds.put(ResourceIds.tv_payment_method, 14);
    sViewsWithIds.put(ResourceIds.barrier11, 15);
    sViewsWithIds.put(ResourceIds.barrier12, 16);
    sViewsWithIds.put(ResourceIds.bottom_action_group, 17);
  }

  /**
   * These views are bound here but not kept by the superclass; slot 0 is the root frame.
   */
  private final FrameLayout rootFrame;

  private final ConstraintLayout constraintRoot;

  private final AppCompatImageView paymentIcon;

  private final View.OnClickListener avatarClickListener;

  private final View.OnClickListener titleClickListener;

  /**
   * Runs when the user toggles the switch. It writes switchView.isChecked() into
   * viewModel.getTipValueEnabled() and does nothing if the model or that LiveData is null. With a
   * lifecycle owner set, the write comes back through onChangeLiveValue as bit 0x4, so the switch
   * and status text are rebound from the value just written.
   */
  private InverseBindingListener tipsSwitchListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of viewModel.getTipValueEnabled().getValue()
      //         is viewModel.getTipValueEnabled().setValue(switchView.isChecked())
      // viewModel
      TipPaymentViewModel viewModel = TipSettingsBinding.this.viewModel;
      // viewModel.getTipValueEnabled()
      MutableLiveData<Boolean> viewModelTipValueEnabled = null;
      // viewModel != null
      boolean viewModelJavaLangObjectNull = false;
      // switchView.isChecked()
      boolean switchIsChecked = false;



      switchIsChecked = switchView.isChecked();
      viewModelJavaLangObjectNull = (viewModel) != (null);
      if (viewModelJavaLangObjectNull) {




        viewModelTipValueEnabled = viewModel.getTipValueEnabled();

        if (viewModelTipValueEnabled != null) {
          viewModelTipValueEnabled.setValue(switchIsChecked);
        }
      }
    }
  };

  /**
   * All ones at first; the constructor's invalidateAll then sets it to 128.
   */
  private long dirtyFlags = -1;

  public TipSettingsBinding(DataBindingComponent bindingComponent, View root) {
    // Eighteen slots, matching the size of the include table.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
  }

  private TipSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Three observed local fields: slot 0 is the methods LiveData, slot 1 the included binding,
    // and slot 2 the tip-enabled LiveData, matching the cases in onFieldChange.
    super(bindingComponent, root, 3
        , (androidx.constraintlayout.widget.Barrier) bindings[15]
        , (androidx.constraintlayout.widget.Barrier) bindings[16]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
        , (androidx.appcompat.widget.AppCompatButton) bindings[8]
        , (androidx.appcompat.widget.AppCompatButton) bindings[9]
        , (app.databinding.PaymentMethodsBinding) bindings[10]
        , (pl.fenrira.core.ui.views.AvatarImageView) bindings[2]
        , (pl.fenrira.core.ui.views.PaymentTipsListView) bindings[13]
        , (androidx.appcompat.widget.SwitchCompat) bindings[7]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
        );
    this.primaryButton.setTag(null);
    this.secondaryButton.setTag(null);
    // Makes this binding the parent of tipsBinding, so the child's rebind requests go through this
    // one.
    setContainedBinding(this.tipsBinding);
    this.avatarView.setTag(null);
    this.rootFrame = (android.widget.FrameLayout) bindings[0];
    this.rootFrame.setTag(null);
    this.constraintRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
    this.constraintRoot.setTag(null);
    this.paymentIcon = (androidx.appcompat.widget.AppCompatImageView) bindings[4];
    this.paymentIcon.setTag(null);
    this.switchView.setTag(null);
    this.titleText.setTag(null);
    this.nameText.setTag(null);
    this.statusText.setTag(null);
    setRootTag(root);
    // listeners
    avatarClickListener = new ClickHandler(this, 2);
    // avatarClickListener carries id 2 and titleClickListener id 1. executeBindings attaches the
    // id-1 handler to primaryButton and the id-2 handler to secondaryButton, so onClick case 1
    // serves primaryButton and case 2 serves secondaryButton.
    titleClickListener = new ClickHandler(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 128 is 0x80, a bit that every mask in executeBindings includes, so the next pass
        // refreshes all views and reattaches the listeners.
        dirtyFlags = 128;
    }
    // The included binding is invalidated too, because its state is tracked outside these flags.
    tipsBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    // Work still pending in tipsBinding counts as pending here as well.
    if (tipsBinding.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  private boolean onChangeIncludedBinding(app.databinding.PaymentMethodsBinding IncludedBinding, int fieldId) {
    // Only the whole-object change id sets a bit; any other field id returns false and leaves the
    // flags unchanged.
    if (fieldId == BindingVariables.all) {
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeData(LiveData<StaticProfilData> Data, int fieldId) {
    if (fieldId == BindingVariables.all) {
      synchronized(this) {
        // Bit 0x1 makes the avatar and name section recompute on the next pass.
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeLiveValue(MutableLiveData<Boolean> LiveValue, int fieldId) {
    if (fieldId == BindingVariables.all) {
      synchronized(this) {
        // Bit 0x4 makes the switch and status text section recompute on the next pass.
        dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the observed slot: 0 and 2 are the LiveData registered in executeBindings,
    // and 1 is the included binding. Unknown slots return false.
    switch (localFieldId) {
      case 0 :
        return onChangeData((LiveData<StaticProfilData>) object, fieldId);
      case 1 :
        return onChangeIncludedBinding((app.databinding.PaymentMethodsBinding) object, fieldId);
      case 2 :
        return onChangeLiveValue((MutableLiveData<Boolean>) object, fieldId);
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The included binding gets the same owner, so its LiveData observers follow the same
    // lifecycle.
    tipsBinding.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Four variable ids are accepted; any other id returns false.
    if (BindingVariables.user == variableId) {
      setUser((UserHandler) variable);
    }
    else if (BindingVariables.avatarUrl == variableId) {
      setAvatarUrl((String) variable);
    }
    else if (BindingVariables.placeholder == variableId) {
      setPlaceholder((android.graphics.drawable.Drawable) variable);
    }
    else if (BindingVariables.viewModel == variableId) {
      setViewModel((app.feature.TipPaymentViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setPlaceholder(Drawable placeholder) {
    this.placeholder = placeholder;
    synchronized(this) {
      // 0x20 drives the payment icon section, which uses the mask 0xa0.
      dirtyFlags |= 0x20;
    }
    notifyPropertyChanged(BindingVariables.placeholder);
    super.requestRebind();
  }

  @Override
  public void setAvatarUrl(String avatarUrl) {
    this.avatarUrl = avatarUrl;
    synchronized(this) {
      // 0x10 drives the title text section, which uses the mask 0x90.
      dirtyFlags |= 0x10;
    }
    notifyPropertyChanged(BindingVariables.avatarUrl);
    super.requestRebind();
  }

  @Override
  public void setUser(UserHandler user) {
    this.user = user;
    synchronized(this) {
      // 0x8 is in no mask in executeBindings. The user is read only when onClick runs, so no view
      // output depends on this bit.
      dirtyFlags |= 0x8;
    }
    notifyPropertyChanged(BindingVariables.user);
    super.requestRebind();
  }

  @Override
  public void setViewModel(TipPaymentViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      // 0x40 is in the masks 0xc0, 0xc1 and 0xc4. A new model therefore rebinds the included
      // binding, the avatar and name, and the switch and status text.
      dirtyFlags |= 0x40;
    }
    notifyPropertyChanged(BindingVariables.viewModel);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taken and cleared under the lock; changes made after this set bits for the next pass.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    java.lang.String avatarUrl = this.avatarUrl;
    android.graphics.drawable.Drawable placeholder = this.placeholder;
    androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelTipValueEnabled = null;
    java.lang.String name = null;
    java.lang.String viewModelTipValueEnabledBooleanSwitchViewPagetStatusTextAndroidStringStringLiveTipPublicViewPagetStatusTextAndroidStringStringLiveTipPrivate = null;
    app.feature.TipPaymentViewModel viewModel = this.viewModel;
    boolean avatarUrlNotNull = false;
    pl.fenrira.core.models.StaticProfilData viewModelMethodsLiveValue = null;
    java.lang.String viewModelMethodsLiveValueAvatar = null;
    boolean androidxDatabindingViewDataBindingSafeUnboxViewModelTipValueEnabledDataBindingTrueFalse = false;
    androidx.lifecycle.LiveData<pl.fenrira.core.models.StaticProfilData> viewModelMethodsLive = null;
    boolean placeholderNotNull = false;

    // Computed only when the avatarUrl bit or the full-refresh bit is set. Otherwise it stays
    // false, and the title section that reads it is skipped anyway.
    avatarUrlNotNull = (dirtyFlags & 0x90L) != 0 && (avatarUrl != null);
    // Same rule as above, for placeholder and the mask 0xa0.
    placeholderNotNull = (dirtyFlags & 0xa0L) != 0 && (placeholder != null);
    // 0xc5 joins the two LiveData bits with the viewModel and full-refresh bits; the sections
    // inside narrow it further.
    if ((dirtyFlags & 0xc5L) != 0) {

        // Example: only the methods LiveData changed, so the flags are 0x1. 0x1 & 0xc1 is nonzero,
        // so name and avatar are recomputed. 0x1 & 0xc4 is zero, so the switch section leaves its
        // views alone.
        if ((dirtyFlags & 0xc1L) != 0) {

            if (viewModel != null) {
              // read viewModel.getMethodsLive()
              viewModelMethodsLive = viewModel.getMethodsLive();
            }
            // Called even with null, which drops the slot-0 observer when the model or its
            // LiveData is absent; a different LiveData replaces the old registration.
            updateLiveDataRegistration(0, viewModelMethodsLive);


            // getValue may be null before the LiveData is first set. In that case the avatar stays
            // null and resolveName receives null.
            if (viewModelMethodsLive != null) {
                viewModelMethodsLiveValue = viewModelMethodsLive.getValue();
            }


            if (viewModelMethodsLiveValue != null) {
                // read viewModel.getMethodsLive().getValue().getAvatar()
                viewModelMethodsLiveValueAvatar = viewModelMethodsLiveValue.getAvatar();
            }

            name = pl.fenrira.core.models.StaticProfilData.resolveName(viewModelMethodsLiveValue);
        }

        if((dirtyFlags & 0xc4L) != 0) {

                if (viewModel != null) {
                  // read viewModel.getTipValueEnabled()
                  viewModelTipValueEnabled = viewModel.getTipValueEnabled();
                }
                // Slot 2 is re-registered the same way, so switching models moves the observer to
                // the new LiveData.
                updateLiveDataRegistration(2, viewModelTipValueEnabled);

            // read viewModel.getTipValueEnabled().getValue()
            androidxDatabindingViewDataBindingSafeUnboxViewModelTipValueEnabledDataBindingTrueFalse = androidx.databinding.ViewDataBinding.safeUnbox(viewModelTipValueEnabled != null ? viewModelTipValueEnabled.getValue() : null);
            if((dirtyFlags & 0xc4L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxViewModelTipValueEnabledDataBindingTrueFalse) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                // read viewModel.getTipValueEnabled().getValue() ? StringRes.live_tip_public : StringRes.live_tip_private
                viewModelTipValueEnabledBooleanSwitchViewPagetStatusTextAndroidStringStringLiveTipPublicViewPagetStatusTextAndroidStringStringLiveTipPrivate = ((androidxDatabindingViewDataBindingSafeUnboxViewModelTipValueEnabledDataBindingTrueFalse) ? (statusText.getResources().getString(StringRes.live_tip_public)) : (statusText.getResources().getString(StringRes.live_tip_private)));
        }
    }
    // dirty flag consumers
    if ((dirtyFlags & 0x80L) != 0) {
            // Listeners are attached only on a full refresh (0x80), because the listener fields
            // are final and never change.
            this.primaryButton.setOnClickListener(titleClickListener);
            this.secondaryButton.setOnClickListener(avatarClickListener);
            // The null argument sets no check-change listener; only the inverse listener is
            // hooked, so toggling writes back to the model.
            CompoundButtonBindingAdapter.setListeners(this.switchView, null, tipsSwitchListener);
    }
    if ((dirtyFlags & 0xc0L) != 0) {
            // Runs on a new model or a full refresh, and passes the model, possibly null, on to
            // the included binding.
            this.tipsBinding.setModel(viewModel);
    }
    if ((dirtyFlags & 0xc1L) != 0) {
            // Avatar and name update together from the same LiveData value.
            ViewBindings.loadAvatarSource(this.avatarView, viewModelMethodsLiveValueAvatar);
            TextViewBindingAdapter.setText(this.nameText, name);
    }
    if ((dirtyFlags & 0xa0L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.paymentIcon, placeholder);
            // The drawable is set first either way; the icon is shown only when placeholder is
            // non-null.
            ViewBindings.setVisibleOrGone(this.paymentIcon, placeholderNotNull);
    }
    if ((dirtyFlags & 0xc4L) != 0) {
            // Example: the LiveData holds true, so the switch is checked and the status shows the
            // live_tip_public string. Null or false unboxes to false and picks live_tip_private.
            CompoundButtonBindingAdapter.setChecked(this.switchView, androidxDatabindingViewDataBindingSafeUnboxViewModelTipValueEnabledDataBindingTrueFalse);
            TextViewBindingAdapter.setText(this.statusText, viewModelTipValueEnabledBooleanSwitchViewPagetStatusTextAndroidStringStringLiveTipPublicViewPagetStatusTextAndroidStringStringLiveTipPrivate);
    }
    if ((dirtyFlags & 0x90L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, avatarUrl);
            // titleText shows the avatarUrl string and is shown only when that string is non-null.
            ViewBindings.setVisibleOrGone(this.titleText, avatarUrlNotNull);
    }



    // Runs the included binding's pending work at the end of every pass, after its model has been
    // set above.
    androidx.databinding.ViewDataBinding.executeBindingsOn(tipsBinding);
  }
  // callback impls
  @Override
  public final void onClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    // user
    UserHandler user = this.user;
    // viewModel
    app.feature.TipPaymentViewModel viewModel = this.viewModel;


    // Id 1, the primaryButton handler, calls user.onClick with the clicked view. Id 2, the
    // secondaryButton handler, calls viewModel.submitTip. A null target makes the click do
    // nothing, as does an unknown id.
    switch(sourceId) {
      case 1: {
        // user != null
        boolean userJavaLangObjectNull = false;


        userJavaLangObjectNull = (user) != (null);
        if (userJavaLangObjectNull) {





            user.onClick(callbackArg_0);
        }
        break;
      }
      case 2: {
        // viewModel != null
        boolean viewModelJavaLangObjectNull_1 = false;


        viewModelJavaLangObjectNull_1 = (viewModel) != (null);
        if (viewModelJavaLangObjectNull_1) {





            viewModel.submitTip();
        }
        break;
      }
    }
  }
  /* flag mapping
      flag 0 (0x1L): viewModel.getMethodsLive()
      flag 1 (0x2L): tipsBinding
      flag 2 (0x4L): viewModel.getTipValueEnabled()
      flag 3 (0x8L): user
      flag 4 (0x10L): avatarUrl
      flag 5 (0x20L): placeholder
      flag 6 (0x40L): viewModel
      flag 7 (0x80L): null
      flag 8 (0x100L): viewModel.getTipValueEnabled().getValue() ? StringRes.live_tip_public : StringRes.live_tip_private
      flag 9 (0x200L): viewModel.getTipValueEnabled().getValue() ? StringRes.live_tip_public : StringRes.live_tip_private
    flag mapping end*/
}
