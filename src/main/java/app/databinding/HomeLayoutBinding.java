/*
 * Abstract data binding for a screen layout. It holds final references to every bound view, from
 * the preview widgets and buttons to the flows, guidelines, two stopwatches and a view stub, plus
 * three protected binding variables. A concrete subclass passes the views in through the
 * constructor and implements the three setters. Callers read the views directly and read the state
 * model through its getter.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.fragment.app.FragmentContainerView;

import app.feature.BroadcastViewModel;
import app.presenter.LiveRoomPresenter;
import pl.fenrira.core.ui.views.BadgePreview;
import pl.fenrira.core.ui.views.PedroPreviewView;
import pl.fenrira.core.ui.views.Stopwatch;

public abstract class HomeLayoutBinding extends ViewDataBinding {

    public final BadgePreview badgePreview;
    public final PedroPreviewView pedroPreview;
    public final FragmentContainerView fragmentContainer;
    public final Flow topFlow;
    public final Flow bottomFlow;
    public final AppCompatImageButton closeButton;
    public final AppCompatImageButton shareButton;
    public final MotionLayout motionLayout;
    public final AppCompatButton primaryButton;
    public final AppCompatButton secondaryButton;
    public final AppCompatToggleButton favoriteToggle;
    public final FrameLayout frameContainer;
    public final CoordinatorLayout coordinatorLayout;
    public final Stopwatch stopwatchStart;
    public final Stopwatch stopwatchEnd;
    public final ViewStubProxy stubView;
    public final Guideline guidelineStart;
    public final Guideline guidelineEnd;
    public final Guideline guidelineTop;
    public final Guideline guidelineBottom;
    /**
     * These binding variables are assigned by subclass code. Each may be null, because every
     * setter accepts null.
     */
    protected BroadcastViewModel viewModel;
    protected LiveRoomPresenter stateModel;
    protected Boolean flag;

    /**
     * The views arrive in a fixed positional order that differs from the field order, so a
     * subclass must pass them in exactly this sequence. The phone and email buttons become
     * primaryButton and secondaryButton, and the two flows become topFlow and then bottomFlow. The
     * first three arguments go unchanged to ViewDataBinding.
     */
    protected HomeLayoutBinding(final Object object, final View view, final int integer, final BadgePreview badgePreview, final AppCompatImageButton closeButton, final AppCompatImageButton shareButton, final AppCompatToggleButton favoriteToggle, final AppCompatButton appCompatButtonPhone, final AppCompatButton appCompatButtonEmail, final PedroPreviewView pedroPreview, final FragmentContainerView containerView, final Flow flowTop, final Flow flowBottom, final MotionLayout layout, final FrameLayout frameLayout, final CoordinatorLayout layout2, final Stopwatch stopwatchStart, final Stopwatch stopwatchEnd, final ViewStubProxy stubProxy, final Guideline guidelineStart, final Guideline guidelineEnd, final Guideline guidelineTop, final Guideline guidelineBottom) {
        super(object, view, integer);
        this.badgePreview = badgePreview;
        this.closeButton = closeButton;
        this.shareButton = shareButton;
        this.favoriteToggle = favoriteToggle;
        primaryButton = appCompatButtonPhone;
        secondaryButton = appCompatButtonEmail;
        this.pedroPreview = pedroPreview;
        fragmentContainer = containerView;
        topFlow = flowTop;
        bottomFlow = flowBottom;
        motionLayout = layout;
        frameContainer = frameLayout;
        coordinatorLayout = layout2;
        this.stopwatchStart = stopwatchStart;
        this.stopwatchEnd = stopwatchEnd;
        stubView = stubProxy;
        this.guidelineStart = guidelineStart;
        this.guidelineEnd = guidelineEnd;
        this.guidelineTop = guidelineTop;
        this.guidelineBottom = guidelineBottom;
    }

    /**
     * This is abstract so that each concrete binding decides how a new value is stored and which
     * bindings are marked for refresh.
     */
    public abstract void setStateModel(@Nullable final LiveRoomPresenter model);

    public abstract void setViewModel(@Nullable final BroadcastViewModel viewModel);

    public abstract void setFlag(@Nullable final Boolean aBoolean);

    /**
     * Returns the stateModel field as it is held now. It stays null until something assigns it.
     */
    public LiveRoomPresenter getStateModel() { return stateModel; }
}
