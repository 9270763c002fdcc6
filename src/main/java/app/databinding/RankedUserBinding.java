/*
 * Holds a ranked user tile made of an aspect-ratio box with rank and points texts, bound to a
 * ranked photo entry and an ItemActions handler. The handler goes in through the abstract
 * setViewModel and comes back out through getViewModel. The ranked entry has no accessor here.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import presenters.ItemActions;
import pl.fenrira.core.models.UIUserPhoto;
import pl.fenrira.core.ui.views.AspectRatioBox;

public abstract class RankedUserBinding extends ViewDataBinding {
    public final AspectRatioBox ratioBox;
    public final AppCompatTextView rankText;
    public final AppCompatTextView pointsText;
    protected UIUserPhoto.UIRanked ranked;
    protected ItemActions viewModel;
    protected RankedUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AspectRatioBox ratioBox, AppCompatTextView rankText, AppCompatTextView pointsText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ratioBox = ratioBox;
        this.rankText = rankText;
        this.pointsText = pointsText;
    }
    public abstract void setViewModel(@Nullable ItemActions viewModel);

    public ItemActions getViewModel() { return viewModel; }
}
