/*
 * Abstract data binding base that only holds the views of a screen: two buttons, header and footer
 * texts, three ConstraintLayout Flow helpers, and three image views with three frames. It declares
 * no binding variables, and its constructor just copies each view argument into a public final
 * field.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

public abstract class FlowButtonsBinding extends ViewDataBinding {
    // views
    @NonNull
    public final AppCompatButton primaryButton;
    @NonNull
    public final AppCompatButton secondaryButton;
    @NonNull
    public final AppCompatTextView headerTextView;
    /**
     * Flow is a ConstraintLayout helper that arranges the views it references; here the three
     * helpers are only exposed, never configured.
     */
    @NonNull
    public final Flow flowTop;
    @NonNull
    public final Flow flowMiddle;
    @NonNull
    public final Flow flowBottom;
    @NonNull
    public final AppCompatImageView firstImageView;
    @NonNull
    public final FrameLayout firstFrame;
    @NonNull
    public final AppCompatImageView secondImageView;
    @NonNull
    public final FrameLayout secondFrame;
    @NonNull
    public final AppCompatImageView thirdImageView;
    @NonNull
    public final FrameLayout thirdFrame;
    @NonNull
    public final AppCompatTextView footerTextView;

    /**
     * Views are passed by position, and the first, second and third image and frame arguments
     * share their types, so swapping any of them still compiles but binds the wrong view.
     */
    protected FlowButtonsBinding(Object bindingComponent, View root, int localFieldCount, AppCompatButton primaryButton, AppCompatButton secondaryButton, AppCompatTextView headerTextView, Flow flowTop, Flow flowMiddle, Flow flowBottom, AppCompatImageView firstImageView, FrameLayout firstFrame, AppCompatImageView secondImageView, FrameLayout secondFrame, AppCompatImageView thirdImageView, FrameLayout thirdFrame, AppCompatTextView footerTextView) {
        super(bindingComponent, root, localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.headerTextView = headerTextView;
        this.flowTop = flowTop;
        this.flowMiddle = flowMiddle;
        this.flowBottom = flowBottom;
        this.firstImageView = firstImageView;
        this.firstFrame = firstFrame;
        this.secondImageView = secondImageView;
        this.secondFrame = secondFrame;
        this.thirdImageView = thirdImageView;
        this.thirdFrame = thirdFrame;
        this.footerTextView = footerTextView;
    }
}
