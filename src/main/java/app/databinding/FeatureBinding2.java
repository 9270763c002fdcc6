/*
 * Carries no view references, only a single protected feature variable for a concrete binding to
 * fill and use.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.Feature;

public abstract class FeatureBinding2 extends ViewDataBinding {
    protected Feature feature;
    protected FeatureBinding2(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
