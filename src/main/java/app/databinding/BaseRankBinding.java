package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.UITipRank;

/** Base binding of a tip ranking row (item_tip_rank): the rank it shows. */
public abstract class BaseRankBinding extends ViewDataBinding {
    protected UITipRank rank;

    protected BaseRankBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setRank(@Nullable UITipRank rank);
}
