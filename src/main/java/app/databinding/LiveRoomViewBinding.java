/*
 * Collects the views of a live room layout as public final fields assigned once in the
 * constructor. These cover buttons, the chat fragment container, motion, coordinator and intercept
 * layouts, the player container, stopwatch, badge preview, texts and guidelines. It also keeps
 * four binding variables whose abstract setters an implementation provides. Only visible and
 * liveRoom have getters here.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import app.feature.LivecastViewModel;

import pl.fenrira.core.models.LiveRoom;
import pl.fenrira.core.ui.views.BadgePreview;
import pl.fenrira.core.ui.views.InterceptLayout;
import pl.fenrira.core.ui.views.PlayerContainerView;
import pl.fenrira.core.ui.views.Stopwatch;

import app.player.PlayerState;

public abstract class LiveRoomViewBinding extends ViewDataBinding {

    public final BadgePreview badgePreview;
    public final Barrier barrier;
    public final AppCompatImageButton shareButton;
    public final AppCompatImageButton settingsButton;
    public final AppCompatButton followButton;
    public final AppCompatButton reportButton;
    public final FragmentContainerView chatFragment;
    public final MotionLayout motionLayout;
    public final CoordinatorLayout coordinatorLayout;
    public final Stopwatch stopwatch;
    public final InterceptLayout interceptLayout;
    public final PlayerContainerView playerContainer;
    public final AppCompatTextView titleText;
    public final AppCompatTextView viewersText;
    public final Guideline guidelineTop;
    public final Guideline guidelineBottom;
    public final Guideline guidelineStart;
    public final Guideline guidelineEnd;
    public final Guideline guidelineCenter;
    protected PlayerState playerState;
    protected LivecastViewModel streamer;
    protected LiveRoom liveRoom;
    /**
     * Boxed Boolean, so it can be null as well as true or false; a caller that unboxes getVisible
     * must handle null.
     */
    protected Boolean visible;

    /**
     * Views arrive by position in this order: badge, barrier, share, settings, follow, report,
     * chat, motion layout, coordinator, stopwatch, intercept layout, player container, title,
     * viewers, then guidelines top, bottom, start, end and center. Swapping two arguments of the
     * same type compiles but binds the wrong view.
     */
    protected LiveRoomViewBinding(Object _bindingComponent, View main, int motionLayoutFlags, BadgePreview badgePreview, Barrier barrier, AppCompatImageButton shareButton, AppCompatImageButton settingsButton, AppCompatButton followButton, AppCompatButton reportButton, FragmentContainerView chatFragment, MotionLayout motionLayout, CoordinatorLayout coordinatorLayout, Stopwatch stopwatch, InterceptLayout interceptLayout, PlayerContainerView playerContainer, AppCompatTextView titleText, AppCompatTextView viewersText, Guideline guidelineTop, Guideline guidelineBottom, Guideline guidelineStart, Guideline guidelineEnd, Guideline guidelineCenter) {
        super(_bindingComponent, main, motionLayoutFlags);
        this.badgePreview = badgePreview;
        this.barrier = barrier;
        this.shareButton = shareButton;
        this.settingsButton = settingsButton;
        this.followButton = followButton;
        this.reportButton = reportButton;
        this.chatFragment = chatFragment;
        this.motionLayout = motionLayout;
        this.coordinatorLayout = coordinatorLayout;
        this.stopwatch = stopwatch;
        this.interceptLayout = interceptLayout;
        this.playerContainer = playerContainer;
        this.titleText = titleText;
        this.viewersText = viewersText;
        this.guidelineTop = guidelineTop;
        this.guidelineBottom = guidelineBottom;
        this.guidelineStart = guidelineStart;
        this.guidelineEnd = guidelineEnd;
        this.guidelineCenter = guidelineCenter;
    }

    public abstract void setPlayerState(PlayerState playerState);

    public abstract void setStreamer(LivecastViewModel streamer);

    public abstract void setLiveRoom(LiveRoom liveRoom);

    /**
     * Returns the stored field directly, which stays null until something assigns it.
     */
    public Boolean getVisible() {
        return visible;
    }

    public abstract void setVisible(Boolean visible);

    /**
     * Also null until assigned; playerState and streamer have no getters.
     */
    public LiveRoom getLiveRoom() { return liveRoom; }
}
