/*
 * Declares the three views the layout exposes by id and the four bindable values. The subclass
 * implements the setters and decides which values reach which views.
 */
package pl.fenrira.core.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import pl.fenrira.core.models.FeatureType;

/** Base for layout fragment_feature_summary: an animation, title, description and a bottom link. */
public abstract class FragmentFeatureSummaryBinding extends ViewDataBinding {
    /**
     * The subclass constructor passes these views in after mapping the inflated layout, and they
     * never change afterwards.
     */
    public final LottieAnimationView animationView;
    public final ImageView closeButton;
    public final TextView labelBottom;
    @Bindable
    protected String mTitle;
    @Bindable
    protected String mSubtitle;
    @Bindable
    protected String mDescription;
    /**
     * Stored with the other values, although the subclass maps no view to it.
     */
    @Bindable
    protected FeatureType mType;

    protected FragmentFeatureSummaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LottieAnimationView animationView, ImageView closeButton, TextView labelBottom) {
        super(_bindingComponent, _root, _localFieldCount);
        this.animationView = animationView;
        this.closeButton = closeButton;
        this.labelBottom = labelBottom;
    }

    public abstract void setTitle(String title);

    public abstract void setSubtitle(String subtitle);

    public abstract void setDescription(String description);

    public abstract void setType(FeatureType type);
}
