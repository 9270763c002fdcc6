/*
 * Abstract data binding base for a layout with one radio button, bound to a FeatureItem that
 * callers can read back through a getter.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.FeatureItem;

public abstract class FeatureRadioBinding2 extends ViewDataBinding {
    // views
    @NonNull
    public final AppCompatRadioButton radioButton;
    // variables
    protected FeatureItem featureItem;

    protected FeatureRadioBinding2(Object bindingComponent, View root, int localFieldCount, AppCompatRadioButton radioButton) {
        super(bindingComponent, root, localFieldCount);
        this.radioButton = radioButton;
    }

    /**
     * Returns null until featureItem is assigned, which this class never does.
     */
    @Nullable
    public FeatureItem getFeatureItem() {
        return featureItem;
    }
}
