/*
 * Holds the views of a layout built on a motion layout wrapper: a Lottie animation, two buttons,
 * left and right images, a title and a guideline. It also carries a protected profile view model.
 * The subclass constructor passes every view once and the fields are final. No setter for the view
 * model is declared here.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import app.feature.ProfileViewModel;
import pl.fenrira.core.ui.views.MotionLayoutWrapper;

public abstract class MotionLottieBinding extends ViewDataBinding {

    public final LottieAnimationView animation;

    public final Button buttonFirst;

    public final Button buttonSecond;

    public final Guideline guideline;

    public final AppCompatImageView imageLeft;

    public final AppCompatImageView imageRight;

    public final MotionLayoutWrapper motionLayout;

    public final AppCompatTextView textTitle;

    protected ProfileViewModel viewModel;

    /**
     * Each parameter is stored in the field of the same name, in a different order from the field
     * declarations; the two Button parameters share a type, so swapping them would still compile.
     */
    protected MotionLottieBinding(Object bindingComponent, View root, int localFieldCount,
                                  Button buttonFirst, Button buttonSecond, Guideline guideline, AppCompatImageView imageLeft, AppCompatImageView imageRight,
                                  MotionLayoutWrapper motionLayout, LottieAnimationView animation, AppCompatTextView textTitle) {
        super(bindingComponent, root, localFieldCount);
        this.buttonFirst = buttonFirst;
        this.buttonSecond = buttonSecond;
        this.guideline = guideline;
        this.imageLeft = imageLeft;
        this.imageRight = imageRight;
        this.motionLayout = motionLayout;
        this.animation = animation;
        this.textTitle = textTitle;
    }
}
