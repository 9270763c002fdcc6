/*
 * Holds the views of a two-container thumbnail layout as public final fields: cover and avatar
 * images, title and subtitle, plus Barrier, Guideline and Flow helpers. It declares no binding
 * variables, so it only gives typed access to views.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

public abstract class ThumbnailGridBinding extends ViewDataBinding {

    public final Barrier barrier;
    public final Guideline guideline;
    public final FrameLayout leftContainer;
    public final FrameLayout rightContainer;
    public final Flow flow;
    public final ShapeableImageView coverImage;
    public final ShapeableImageView avatarImage;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;

    /**
     * Constructor order is left container, right container, barrier, title, flow, guideline,
     * avatar, cover, subtitle. Avatar and cover share a type, as do the two containers, so
     * swapping them compiles.
     */
    protected ThumbnailGridBinding(Object _bindingComponent, View main, int motionLayoutFlags, FrameLayout leftContainer, FrameLayout rightContainer, Barrier barrier, AppCompatTextView titleText, Flow flow, Guideline guideline, ShapeableImageView avatarImage, ShapeableImageView coverImage, AppCompatTextView subtitleText) {
        super(_bindingComponent, main, motionLayoutFlags);
        this.leftContainer = leftContainer;
        this.rightContainer = rightContainer;
        this.barrier = barrier;
        this.titleText = titleText;
        this.flow = flow;
        this.guideline = guideline;
        this.avatarImage = avatarImage;
        this.coverImage = coverImage;
        this.subtitleText = subtitleText;
    }

}
