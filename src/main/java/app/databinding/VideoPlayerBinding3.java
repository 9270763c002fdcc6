/*
 * Holds the views of a video player screen: an ExoPlayer PlayerView, a title, a guideline and four
 * controls (close, info, play/pause and send). All are final and set once by a subclass, and there
 * are no bindable variables.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;

public abstract class VideoPlayerBinding3 extends ViewDataBinding {

    public final AppCompatButton btnSend;
    public final AppCompatImageButton btnInfo;
    public final Guideline guideline;
    public final AppCompatImageView btnClose;
    public final AppCompatImageView btnPlayPause;
    public final PlayerView playerView;
    public final AppCompatTextView textTitle;

    protected VideoPlayerBinding3(Object _bindingComponent, View _root, int _localFieldCount,
                                  AppCompatImageView imageCover,
                                  AppCompatImageButton buttonPlay,
                                  AppCompatImageView imageIcon,
                                  AppCompatButton buttonAction,
                                  PlayerView playerView,
                                  Guideline guideline,
                                  AppCompatTextView textTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        // Parameters are stored by position: imageCover goes to btnClose, buttonPlay to btnInfo,
        // imageIcon to btnPlayPause and buttonAction to btnSend, so callers must pass them in that
        // order.
        this.btnClose = imageCover;
        this.btnInfo = buttonPlay;
        this.btnPlayPause = imageIcon;
        this.btnSend = buttonAction;
        this.playerView = playerView;
        this.guideline = guideline;
        this.textTitle = textTitle;
    }

}
