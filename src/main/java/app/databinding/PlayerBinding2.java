/*
 * Abstract data binding base exposing a PlayerView and a YoutubePlayerView, with a
 * LivecastViewModel variable; LiveRoomBinding2 extends it and supplies both views from its
 * bindings array.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;

import app.feature.LivecastViewModel;
import pl.fenrira.core.ui.views.YoutubePlayerView;

public abstract class PlayerBinding2 extends ViewDataBinding {
    // views
    @NonNull
    public final PlayerView playerView;
    @NonNull
    public final YoutubePlayerView youtubePlayerView;
    // variables
    protected LivecastViewModel viewModel;

    /**
     * viewModel is unassigned here; LiveRoomBinding2's setViewModel is where it gets stored.
     */
    protected PlayerBinding2(Object bindingComponent, View root, int localFieldCount, PlayerView playerView, YoutubePlayerView youtubePlayerView) {
        super(bindingComponent, root, localFieldCount);
        this.playerView = playerView;
        this.youtubePlayerView = youtubePlayerView;
    }
}
