/*
 * Binds a layout to a WebcamRoomViewModel and a CamMessageHandler. It observes four LiveData
 * sources from the view model: message input, profile, in-room flag and tips status. Each emission
 * or variable setter ORs a bit into dirtyFlags and requests a rebind. executeBindings then
 * recomputes only the values whose bits are set and pushes them to the views. Four ClickHandler
 * callbacks route clicks by source id to view-model or presenter actions, and an inverse listener
 * writes typed text back into the message input, closing the two-way loop.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import callback.ClickHandler;
import app.feature.WebcamRoomViewModel;
import handlers.CamMessageHandler;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.ui.bindings.ViewBindings;
import pl.fenrira.core.models.StaticProfilData;

public class ChatMessageBinding4 extends BrowseLayoutBinding implements ClickHandler.Listener {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps id-only views to slots 7 to 13 of the array mapBindings fills. Slots 0 to 6 hold the root
   * and the views that carry binding expressions, whose tags the constructor clears.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ResourceIds.wrapper, 7);
    sViewsWithIds.put(ResourceIds.list, 8);
    sViewsWithIds.put(ResourceIds.card_message, 9);
    sViewsWithIds.put(ResourceIds.barrier8, 10);
    sViewsWithIds.put(ResourceIds.viewport_bottom, 11);
    sViewsWithIds.put(ResourceIds.viewport_start, 12);
    sViewsWithIds.put(ResourceIds.viewport_end, 13);
  }

  /**
   * Each callback is a ClickHandler carrying the source id that onClick switches on. mCallback3 is
   * id 1 (sendPublicMessage), mCallback4 is id 2 (openTips), mCallback6 is id 3 (profile click)
   * and mCallback5 is id 4 (onStreamStop).
   */
  private final View.OnClickListener mCallback5;
  private final View.OnClickListener mCallback4;
  private final View.OnClickListener mCallback6;
  private final View.OnClickListener mCallback3;

  // runtime
  private long dirtyFlags = -1L;

  public ChatMessageBinding4(DataBindingComponent bindingComponent, View root) {
    // 14 is the total slot count, indexes 0 to 13, covering both the tagged views and the
    // sViewsWithIds entries.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }

  private ChatMessageBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 4 is the number of observable local fields, matching the four updateLiveDataRegistration
    // indexes used in executeBindings. Each array slot is cast to the view type the base
    // constructor expects.
    super(bindingComponent, root, 4, (Barrier) bindings[10], (AppCompatImageButton) bindings[5], (AppCompatImageButton) bindings[6], (AppCompatImageButton) bindings[2], (AppCompatImageButton) bindings[4], (CardView) bindings[9], (TextInputEditText) bindings[1], (MotionLayout) bindings[0], (RecyclerView) bindings[8], (ViewAnimator) bindings[3], (Guideline) bindings[11], (Guideline) bindings[13], (Guideline) bindings[12], (FrameLayout) bindings[7]
        );
    this.closeButton.setTag(null);
    this.backButton.setTag(null);
    this.filterButton.setTag(null);
    this.searchButton.setTag(null);
    this.searchInput.setTag(null);
    this.motionLayout.setTag(null);
    this.switcher.setTag(null);
    setRootTag(root);
    mCallback5 = new ClickHandler(this, 4);
    mCallback4 = new ClickHandler(this, 2);
    mCallback6 = new ClickHandler(this, 3);
    mCallback3 = new ClickHandler(this, 1);
    // Schedules the first full bind, so views are populated even if no variable is ever set.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    // dirtyFlags starts at -1, so this reports pending work until the first executeBindings clears
    // it.
    synchronized(this) {
        return dirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x40 is part of every mask executeBindings tests, so this forces a full rebind,
        // including the listener setup gated on 0x40 alone.
        dirtyFlags = 0x40L;
    }
    requestRebind();
  }

  /**
   * Reacts to the LiveData registered as local field 0, which is the view model's message input. A
   * LiveData emission arrives as _all, and that sets bit 0x1.
   */
  private boolean onSearchTextChanged(MutableLiveData androidLifecycleLiveDataOfJavaLangString, int fieldId) {
    switch (fieldId) {
      case BindingVariables._all: {
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Local field 1 is the view model's profile LiveData. An emission sets bit 0x2, which drives
   * hasProfile and the clickability of two buttons.
   */
  private boolean onProfileChanged(LiveData webcamRoomRepositoryProfileLiveData, int fieldId) {
    switch (fieldId) {
      case BindingVariables._all: {
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Local field 2 is the view model's isInRoom LiveData. An emission sets bit 0x4, which
   * recomputes the flag that gates filterButton.
   */
  private boolean onCanTipChanged(LiveData androidLifecycleLiveDataOfJavaLangBooleanCanTip, int fieldId) {
    switch (fieldId) {
      case BindingVariables._all: {
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Local field 3 is the view model's tips status LiveData. An emission sets bit 0x8, which
   * recomputes the switcher's displayed child.
   */
  private boolean onOnlineChanged(MutableLiveData androidLifecycleLiveDataOfJavaLangBoolean, int fieldId) {
    switch (fieldId) {
      case BindingVariables._all: {
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the index passed to updateLiveDataRegistration. Unknown indexes return
    // false, so no rebind is requested.
    switch (localFieldId) {
      case 0 :
        return onSearchTextChanged((MutableLiveData) object, fieldId);
      case 1 :
        return onProfileChanged((LiveData) object, fieldId);
      case 2 :
        return onCanTipChanged((LiveData) object, fieldId);
      case 3 :
        return onOnlineChanged((MutableLiveData) object, fieldId);
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns false for any id other than presenter or viewModel, telling the caller that this
    // layout does not use that variable.
    boolean variableSet = true;
    if (BindingVariables.presenter == variableId) {
      setPresenter((CamMessageHandler) variable);
    }
    else if (BindingVariables.viewModel == variableId) {
      setViewModel((WebcamRoomViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public final void onClick(int sourceId, View callbackArg) {
    switch (sourceId) {
      case 1: {
        WebcamRoomViewModel viewModel = this.viewModel;
        if (viewModel != null) {
          viewModel.sendPublicMessage();
        }
        break;
      }
      case 2: {
        WebcamRoomViewModel viewModel = this.viewModel;
        if (viewModel != null) {
          viewModel.openTips();
        }
        break;
      }
      case 3: {
        CamMessageHandler presenter = this.presenter;
        WebcamRoomViewModel viewModel = this.viewModel;
        // The profile click needs both variables. It passes the clicked view and the profile
        // LiveData's current value, which may itself be null.
        if (presenter != null && viewModel != null) {
          LiveData profileData = viewModel.getProfile();
          if (profileData != null) {
            presenter.onProfileClick(callbackArg, (StaticProfilData) profileData.getValue());
          }
        }
        break;
      }
      case 4: {
        WebcamRoomViewModel viewModel = this.viewModel;
        if (viewModel != null) {
          viewModel.onStreamStop();
        }
        break;
      }
    }
  }

  @Override
  public void setPresenter(CamMessageHandler Presenter) {
    // Bit 0x10 falls in none of the masks executeBindings tests, so a new presenter triggers no
    // view updates. onClick reads the field at click time instead.
    this.presenter = Presenter;
    synchronized(this) {
        dirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(BindingVariables.presenter);
    super.requestRebind();
  }

  @Override
  public void setViewModel(WebcamRoomViewModel ViewModel) {
    // Bit 0x20 is in every tested mask, so a new view model re-reads all four LiveData sources and
    // moves each observer registration to the new instances.
    this.viewModel = ViewModel;
    synchronized(this) {
        dirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(BindingVariables.viewModel);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    // Snapshots and resets the flags under the lock. Changes arriving while binding then set fresh
    // bits and schedule another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    WebcamRoomViewModel viewModel = this.viewModel;
    boolean hasSearchText = true;
    boolean filterEnabled = false;
    LiveData searchTextData;
    String searchText;
    boolean hasProfile;
    boolean canTip;
    int switcherChild;

    // 0x6f covers every bit except the presenter's 0x10, so a presenter-only change skips all
    // value recomputation.
    if ((dirtyFlags & 0x6fL) != 0) {
      // 0x61 means invalidate-all, a new view model or a message input change.
      if ((dirtyFlags & 0x61L) != 0) {
        if (viewModel != null) {
          searchTextData = viewModel.getMessageInput();
        } else {
          searchTextData = null;
        }
        // Re-registering at index 0 moves the observer to the current LiveData. Passing null drops
        // the old observer.
        updateLiveDataRegistration(0, searchTextData);
        if (searchTextData != null) {
          searchText = (String) searchTextData.getValue();
        } else {
          searchText = null;
        }
      } else {
        searchTextData = null;
        searchText = null;
      }
      if ((dirtyFlags & 0x62L) != 0) {
        LiveData profileData;
        if (viewModel != null) {
          profileData = viewModel.getProfile();
        } else {
          profileData = null;
        }
        updateLiveDataRegistration(1, profileData);
        StaticProfilData profile;
        if (profileData != null) {
          profile = (StaticProfilData) profileData.getValue();
        } else {
          profile = null;
        }
        // A profile counts only if it exists and its id is nonzero. A null profile maps to id 0,
        // giving false.
        if ((profile != null ? profile.getId() : 0) != 0) {
          hasProfile = true;
        } else {
          hasProfile = false;
        }
      } else {
        hasProfile = false;
      }
      // 0x65 includes the message input bit 0x1 because filterEnabled depends on the text as well
      // as on the in-room flag.
      long canTipDirty = dirtyFlags & 0x65L;
      if (canTipDirty != 0) {
        LiveData canTipData;
        if (viewModel != null) {
          canTipData = viewModel.isInRoom();
        } else {
          canTipData = null;
        }
        updateLiveDataRegistration(2, canTipData);
        // safeUnbox turns a null LiveData value into false.
        canTip = ViewDataBinding.safeUnbox(canTipData != null ? (Boolean) canTipData.getValue() : null);
        if (canTipDirty != 0) {
          // Records the outcome as 0x400 for true or 0x200 for false, so the later text-length
          // step can test one bit.
          dirtyFlags |= canTip ? 0x400L : 0x200L;
        }
      } else {
        canTip = false;
      }
      long onlineDirty = dirtyFlags & 0x68L;
      if (onlineDirty != 0) {
        LiveData isOnlineData;
        if (viewModel != null) {
          isOnlineData = viewModel.getTipsStatusLiveData();
        } else {
          isOnlineData = null;
        }
        updateLiveDataRegistration(3, isOnlineData);
        // A null or false status gives 0.
        int isOnline = ViewDataBinding.safeUnbox(isOnlineData != null ? (Boolean) isOnlineData.getValue() : null) ? 1 : 0;
        if (onlineDirty != 0) {
          dirtyFlags |= isOnline != 0 ? 0x100L : 0x80L;
        }
        // Status true gives child 0, false gives child 1.
        switcherChild = isOnline ^ 1;
      } else {
        switcherChild = 0;
      }
    } else {
      canTip = false;
      switcherChild = 0;
      hasProfile = false;
      searchTextData = null;
      searchText = null;
    }
    // 0x400 is set while canTip is true; only then the search text length is needed
    if ((dirtyFlags & 0x400L) != 0) {
      if (viewModel != null) {
        searchTextData = viewModel.getMessageInput();
      }
      updateLiveDataRegistration(0, searchTextData);
      if (searchTextData != null) {
        searchText = (String) searchTextData.getValue();
      }
      // For example, null or "" leaves hasSearchText false, while "hi" keeps it true.
      if ((searchText != null ? searchText.length() : 0) <= 0) {
        hasSearchText = false;
      }
    } else {
      hasSearchText = false;
    }
    long canTipDirty = dirtyFlags & 0x65L;
    // filterEnabled is true only when the in-room flag is true and the input is non-empty. In
    // every other case it stays false.
    if (canTipDirty != 0 && canTip) {
      filterEnabled = hasSearchText;
    }
    if ((dirtyFlags & 0x62L) != 0) {
      // Clickability follows hasProfile. closeButton triggers the profile click and searchButton
      // triggers openTips.
      ViewBindingAdapter.setOnClick(this.closeButton, this.mCallback6, hasProfile);
      ViewBindingAdapter.setOnClick(this.searchButton, this.mCallback4, hasProfile);
    }
    if ((dirtyFlags & 0x40L) != 0) {
      // These listeners and the text watcher do not depend on data, so they are installed only on
      // a full invalidation.
      this.backButton.setOnClickListener(this.mCallback5);
      this.filterButton.setOnClickListener(this.mCallback3);
      TextViewBindingAdapter.setTextWatcher(this.searchInput, null, null, null, searchInputandroidTextAttrChanged);
    }
    if (canTipDirty != 0) {
      // filterButton sends the public message, so sending is possible only while in the room with
      // non-empty text.
      ViewBindings.setViewEnabled(this.filterButton, filterEnabled);
    }
    if ((dirtyFlags & 0x61L) != 0) {
      // The adapter skips text equal to what is shown, so a value that came from the watcher is
      // not written back over the cursor.
      TextViewBindingAdapter.setText(this.searchInput, searchText);
    }
    if ((dirtyFlags & 0x68L) != 0) {
      ViewBindings.setDisplayedChildNoAnimation(this.switcher, switcherChild, null);
    }
  }

  private InverseBindingListener searchInputandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Copies the edited text into the message input LiveData. That emission sets bit 0x1 and
      // reruns the filterButton enable check.
      String text = TextViewBindingAdapter.getTextString(ChatMessageBinding4.this.searchInput);
      WebcamRoomViewModel viewModel = ChatMessageBinding4.this.viewModel;
      if (viewModel != null) {
        MutableLiveData searchText = viewModel.getMessageInput();
        if (searchText != null) {
          searchText.setValue(text);
        }
      }
    }
  };
}
