/*
 * Abstract data-binding base for a range feature layout with a toggle button, a range seek bar and
 * a label, holding a RangeFeatureViewModel. Its static inflate and bind methods turn an existing
 * root view into a binding for fragment_feature_range through the data-binding library. setState
 * is left to the subclass.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.feature.RangeFeatureViewModel;
import app.resources.LayoutIds;

import pl.fenrira.core.utils.preferences.RangeSeekBarWidget;

public abstract class RangeFeatureBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatToggleButton toggle;
    @NonNull
    public final RangeSeekBarWidget rangeSlider;
    @NonNull
    public final AppCompatTextView rangeLabel;
    protected RangeFeatureViewModel viewModel;

    /**
     * Despite the name, nothing is inflated: it binds an already inflated view with the default
     * binding component.
     */
    public static RangeFeatureBinding inflate(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    protected RangeFeatureBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount, @NonNull AppCompatToggleButton toggle, @NonNull RangeSeekBarWidget rangeSlider, @NonNull AppCompatTextView rangeLabel) {
        super(bindingComponent, root, localFieldCount);
        this.toggle = toggle;
        this.rangeSlider = rangeSlider;
        this.rangeLabel = rangeLabel;
    }

    /**
     * Named setState but typed like the viewModel field; how the value is stored is up to the
     * subclass.
     */
    public abstract void setState(@Nullable RangeFeatureViewModel state);

    /**
     * Asks the library for the binding registered for fragment_feature_range and casts it to this
     * type, so the root is expected to come from that layout.
     */
    @Nullable
    public static RangeFeatureBinding bind(@NonNull View root, @Nullable Object component) {
        return (RangeFeatureBinding) ViewDataBinding.bind(component, root, LayoutIds.fragment_feature_range);
    }

}
