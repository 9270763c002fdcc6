/*
 * Gives typed access to the children of a native ad layout whose root is a NativeAdView: the icon,
 * body, headline and barrier. bind looks them up in a fixed order and stops at the first one it
 * can't find.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.imageview.ShapeableImageView;

import app.resources.R;

public final class NativeAdViewBinding implements ViewBinding {

    public final ShapeableImageView adIcon;

    public final AppCompatTextView adBody;

    public final AppCompatTextView adHeadline;

    public final Barrier barrier;

    private final NativeAdView rootView;

    private NativeAdViewBinding(NativeAdView rootView, ShapeableImageView adIcon, AppCompatTextView adBody, AppCompatTextView adHeadline, Barrier barrier) {
        this.rootView = rootView;
        this.adIcon = adIcon;
        this.adBody = adBody;
        this.adHeadline = adHeadline;
        this.barrier = barrier;
    }

    @Override
    public NativeAdView getRoot() {
        return this.rootView;
    }

    /**
     * id always holds the id just looked up, so when a lookup returns null the code falls through
     * with it and the exception names the first missing view; e.g. a layout lacking ad_body
     * reports ad_body even if ad_headline is also absent.
     */
    public static NativeAdViewBinding bind(View rootView) {
        int id = R.id.ad_app_icon;
        ShapeableImageView adIcon = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
        if (adIcon != null) {
            id = R.id.ad_body;
            AppCompatTextView adBody = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (adBody != null) {
                id = R.id.ad_headline;
                AppCompatTextView adHeadline = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                if (adHeadline != null) {
                    id = R.id.barrier;
                    Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
                    if (barrier != null) {
                        // The root must itself be a NativeAdView; any other view fails this cast
                        // with ClassCastException.
                        return new NativeAdViewBinding((NativeAdView) rootView, adIcon, adBody, adHeadline, barrier);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
