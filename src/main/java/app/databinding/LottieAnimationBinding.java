/*
 * Holds an icon image and two Lottie animation views tied to one TipViewModel. The views are
 * captured at construction. The model is stored by a concrete binding's setViewModel and returned
 * by getViewModel.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import viewmodel.TipViewModel;

public abstract class LottieAnimationBinding extends ViewDataBinding {
    public final AppCompatImageView iconImage;
    public final LottieAnimationView primaryAnimation;
    public final LottieAnimationView secondaryAnimation;
    protected TipViewModel viewModel;
    /**
     * The order here is icon, primary, secondary. The two animation arguments share a type, so
     * swapping them would still compile.
     */
    protected LottieAnimationBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppCompatImageView iconImage, LottieAnimationView primaryAnimation,
        LottieAnimationView secondaryAnimation) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImage = iconImage;
        this.primaryAnimation = primaryAnimation;
        this.secondaryAnimation = secondaryAnimation;
    }
    public abstract void setViewModel(@Nullable TipViewModel viewModel);

    public TipViewModel getViewModel() { return viewModel; }
}
