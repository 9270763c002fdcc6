/*
 * Binds an app version string into one text view and hands the layout's navigation view to
 * NavigationBaseBinding. The view model's StateFlow is registered in observable slot 0. Each new
 * value of that flow reaches onFieldChange, sets a dirty bit and schedules a rebind, and the next
 * pass formats the value into the settings_app_version string. Setting a view model and
 * invalidateAll set their own bits, and each pass clears them all under the object's lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import androidx.databinding.adapters.TextViewBindingAdapter;
import kotlinx.coroutines.flow.StateFlow;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.resources.StringRes;
import accountui.AppVersionViewModel;
import pl.fenrira.core.ui.views.NavigationView2;

public class AppVersionBinding extends NavigationBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    @NonNull
    private final LinearLayout root;
    @NonNull
    private final AppCompatTextView versionText;

    static {
        includes = null;
        // Maps the view with id navigation_settings to index 2 of the bindings array, which the
        // private constructor casts to NavigationView2.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(ResourceIds.navigation_settings, 2);
    }

    /**
     * Bit 0x1 marks a new flow value, 0x2 a new view model and 0x4 a full invalidation. Starting
     * at -1 sets every bit until the constructor's invalidateAll replaces the value with 0x4.
     */
    private long dirtyFlags = -1L;

    public AppVersionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }

    private AppVersionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observable field, slot 0, which tracks the app version StateFlow.
        super(bindingComponent, root, 1, (NavigationView2) bindings[2]);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.versionText = (AppCompatTextView) bindings[1];
        this.versionText.setTag(null);
        setRootTag(root);
        // Sets bit 0x4 so the first pass writes the text even if no view model is ever set.
        invalidateAll();
    }

    /**
     * Only a change of the flow's value (_all) marks bit 0x1; other property ids are ignored.
     */
    private boolean onVersionChanged(StateFlow appVersionState, int fieldId) {
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because executeBindings handles any bit of 0x7 the same
            // way.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onVersionChanged((StateFlow) object, fieldId);
            default :
                return false;
        }
    }


    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BindingVariables.viewModel == variableId) {
            setViewModel((AppVersionViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable AppVersionViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copies and clears the flags in one locked step, so a bit set while binding runs is
            // kept for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        @Nullable String versionStrin = null;
        @Nullable AppVersionViewModel viewModel = this.viewModel;

        if ((dirtyFlags & 0x7L) != 0) {

            @Nullable StateFlow appVersionSt = null;
            if (viewModel != null) {
                appVersionSt = viewModel.getAppVersionState();
            }
            // Moves slot 0 to the current view model's flow. With a null view model or flow it
            // passes null, so an old flow stops triggering rebinds.
            ViewDataBindingKtx.updateStateFlowRegistration(this, 0, appVersionSt);


            final String versionStri = (appVersionSt != null) ? (String) appVersionSt.getValue() : null;
            // Example: a new view model sets 0x2, which passes the 0x7 test, so the flow's current
            // value is formatted into the string resource. That value is null when there is no
            // flow.
            versionStrin = versionText.getResources().getString(StringRes.settings_app_version, versionStri);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(versionText, versionStrin);
        }
    }

}
