/*
 * Abstract binding for a layout with a close button, two Flow helpers, a text view, a Lottie
 * animation, a spacer, and top and bottom labels. Three strings and a FeatureType are kept in
 * protected nullable fields. The four abstract setters are left for a concrete subclass to
 * implement.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;
import androidx.legacy.widget.Space;

import com.airbnb.lottie.LottieAnimationView;

import pl.fenrira.core.models.FeatureType;

public abstract class FeatureBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageButton closeButton;

    @NonNull
    public final Flow flowLeft;

    @NonNull
    public final Flow flowRight;

    @NonNull
    public final AppCompatTextView textView;

    @NonNull
    public final LottieAnimationView animationView;

    @NonNull
    public final Space spacer;

    @NonNull
    public final AppCompatTextView labelTop;

    @NonNull
    public final AppCompatTextView labelBottom;

    /**
     * These four variables stay null until a value is stored.
     */
    @Nullable
    protected String title;

    @Nullable
    protected String subtitle;

    @Nullable
    protected String description;

    @Nullable
    protected FeatureType featureType;

    /**
     * Forwards the observed-field count to ViewDataBinding unchanged, then assigns each of the
     * eight final view fields exactly once.
     */
    protected FeatureBinding(Object _bindingComponent, @NonNull View _root, int _localFieldCount,
                             AppCompatImageButton closeButton, Flow flowLeft, Flow flowRight,
                             AppCompatTextView textView, LottieAnimationView animationView,
                             Space spacer, AppCompatTextView labelTop, AppCompatTextView labelBottom) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.flowLeft = flowLeft;
        this.flowRight = flowRight;
        this.textView = textView;
        this.animationView = animationView;
        this.spacer = spacer;
        this.labelTop = labelTop;
        this.labelBottom = labelBottom;
    }

    public abstract void setTitle(@Nullable String newTitle);

    public abstract void setSubtitle(@Nullable String newSubtitle);

    public abstract void setDescription(@Nullable String newDescription);

    public abstract void setFeatureType(@Nullable FeatureType newFeatureType);
}
