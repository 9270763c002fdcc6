/*
 * Abstract binding for the video activity layout. It exposes nine views as final fields: close and
 * back buttons, the root ConstraintLayout, a guideline, a loading overlay, a container frame, an
 * ExoPlayer PlayerView, a logo and a title. The static inflate methods build the concrete binding
 * for LayoutIds.activity_video. No variables are declared here.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import app.resources.LayoutIds;

import com.google.android.exoplayer2.ui.PlayerView;

import pl.fenrira.core.ui.views.LoadingLayout;

public abstract class VideoActivityBinding extends ViewDataBinding {

    public final AppCompatImageView buttonClose;

    public final AppCompatImageView buttonBack;

    public final ConstraintLayout rootLayout;

    public final Guideline guideline;

    public final LoadingLayout loadingLayout;

    public final FrameLayout containerFrame;

    public final PlayerView playerView;

    public final AppCompatImageView imageLogo;

    public final AppCompatTextView textTitle;

    protected VideoActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView buttonClose, AppCompatImageView buttonBack, ConstraintLayout rootLayout, Guideline guideline, LoadingLayout loadingLayout, FrameLayout containerFrame, PlayerView playerView, AppCompatImageView imageLogo, AppCompatTextView textTitle) {
        // Runs before the view fields below are assigned, as Java requires of a super call.
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonClose = buttonClose;
        this.buttonBack = buttonBack;
        this.rootLayout = rootLayout;
        this.guideline = guideline;
        this.loadingLayout = loadingLayout;
        this.containerFrame = containerFrame;
        this.playerView = playerView;
        this.imageLogo = imageLogo;
        this.textTitle = textTitle;
    }

    public static VideoActivityBinding inflate(LayoutInflater inflater) {
        // DataBindingUtil supplies whatever default component has been set globally, so callers
        // without their own component use this overload.
        Object component = androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflate(inflater, component);
    }

    public static VideoActivityBinding inflate(LayoutInflater inflater, Object component) {
        // A null parent and attachToParent false produce a root that is not attached to any view
        // group. The cast relies on the layout's binding extending this class.
        return (VideoActivityBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.activity_video, null, false, component);
    }

}
