/*
 * Abstract data-binding base with no view fields that holds only a UITipRank for a subclass to
 * assign and bind.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.UITipRank;

public abstract class TipRankBinding extends ViewDataBinding {

    // variables
    protected UITipRank tipRank;

    protected TipRankBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
