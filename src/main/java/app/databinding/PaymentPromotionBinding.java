/*
 * Base binding for a payment promotion screen, giving typed access to eighteen views and to the
 * binding of an included inset layout. The views are two avatars, a promotion banner, title,
 * description, price, footer and close texts, two Flow helpers, a container frame, a plain and a
 * height-limited RecyclerView, an action button, a scroll view, two spaces and the app bar. The
 * constructor receives them in layout order, which differs from the field order, and stores each
 * one once. A PaymentPresenter is the only bindable variable, and its setter is abstract, so
 * subclasses decide how it updates the views.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import pl.fenrira.core.extensions.MaxHeightRecyclerView;
import pl.fenrira.core.ui.views.AvatarImageView;
import pl.fenrira.core.ui.views.PromotionBannerView;

public abstract class PaymentPromotionBinding extends ViewDataBinding {
    @NonNull
    public final Flow actionFlow;
    @NonNull
    public final AppCompatButton actionButton;
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final PromotionBannerView promotionBanner;
    @NonNull
    public final Flow badgeFlow;
    @NonNull
    public final Space bottomSpace;
    @NonNull
    public final AppCompatTextView closeText;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final AppCompatTextView descriptionText;
    @NonNull
    public final AppCompatTextView footerText;
    /**
     * The included layout is exposed as its own binding object rather than as a View, so its views
     * are reached through that binding's fields.
     */
    @NonNull
    public final InsetLayoutBinding insetLayout;
    @NonNull
    public final AvatarImageView leftAvatar;
    @NonNull
    public final RecyclerView list;
    @NonNull
    public final MaxHeightRecyclerView maxList;
    @NonNull
    public final AvatarImageView rightAvatar;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final AppCompatTextView priceText;
    @NonNull
    public final Space topSpace;
    @NonNull
    public final AppCompatTextView titleText;
    @Bindable
    protected pl.fenrira.core.feature.payment.presentation.PaymentPresenter presenter;

    /**
     * Parameters arrive in layout order and are assigned by name. A new view must therefore be
     * added both here and at the same position in the subclass's argument list.
     */
    protected PaymentPromotionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AvatarImageView leftAvatar
        , AvatarImageView rightAvatar
        , PromotionBannerView promotionBanner
        , AppCompatTextView titleText
        , Flow badgeFlow
        , FrameLayout container
        , AppCompatTextView descriptionText
        , AppCompatTextView priceText
        , RecyclerView list
        , MaxHeightRecyclerView maxList
        , Flow actionFlow
        , AppCompatButton actionButton
        , NestedScrollView scrollView
        , Space topSpace
        , Space bottomSpace
        , AppCompatTextView footerText
        , AppBarLayout appBar
        , InsetLayoutBinding insetLayout
        , AppCompatTextView closeText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionFlow = actionFlow;
        this.actionButton = actionButton;
        this.appBar = appBar;
        this.promotionBanner = promotionBanner;
        this.badgeFlow = badgeFlow;
        this.bottomSpace = bottomSpace;
        this.closeText = closeText;
        this.container = container;
        this.descriptionText = descriptionText;
        this.footerText = footerText;
        this.insetLayout = insetLayout;
        this.leftAvatar = leftAvatar;
        this.list = list;
        this.maxList = maxList;
        this.rightAvatar = rightAvatar;
        this.scrollView = scrollView;
        this.priceText = priceText;
        this.topSpace = topSpace;
        this.titleText = titleText;
    }

    public abstract void setPresenter(@Nullable pl.fenrira.core.feature.payment.presentation.PaymentPresenter presenter);
}
