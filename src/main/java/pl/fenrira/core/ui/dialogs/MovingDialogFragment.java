/*
 * Shows a bottom-anchored dialog whose root view is moved only through translationY. It slides up
 * from below the screen to a resting offset, follows the finger while dragged, and on release
 * either snaps back to rest or slides off and dismisses. onCreate sets the style and animation
 * parameters, onStart sizes the window and measures the usable height, and the show callback parks
 * the view off-screen and animates it in. Touches reach the drag logic from the root view, from
 * the window's decor view (for outside taps) and from any tracked RecyclerView scrolled to its
 * top. Every move goes through animateTranslation, which keeps at most one animator in the shared
 * animator field and cancels the previous one first.
 */
package pl.fenrira.core.ui.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;

import java.util.ArrayList;

import timber.log.Timber;
import pl.fenrira.core.AppResources;
import pl.fenrira.core.utils.KeyboardListener;

/**
 * Abstract base with no abstract methods shown; subclasses supply the content view and may
 * override onSetupViews, createAnimationParams, dimBackground and createUpdateListener.
 */
public abstract class MovingDialogFragment extends DialogFragment {

    /**
     * Position threshold to perform snapping to resting position on release.
     */
    private static final float SNAP_DISTANCE = 6f;

    /**
     * Dim amount used while the view is pressed or sits lower than SNAP_DISTANCE from the top.
     */
    private static final float SCRIM_AVAILABLE = .5f;
    /**
     * Dim amount used once the translation is within SNAP_DISTANCE of 0, meaning the content
     * covers the screen.
     */
    private static final float SCRIM_FULLSIZE = .9f;

    /**
     * Observer for checking on keyboard show/hide
     */
    private KeyboardListener keyboardObserver;

    /**
     * Views whose touch listener trackRecyclerView replaced; clearTrackedViews removes those
     * listeners, and onDestroy calls it.
     */
    private final ArrayList<View> trackedViews = new ArrayList<>( 2 );

    /**
     * The one running translation animator; a new translation or a finger press cancels it, so two
     * animations never drive the view at once.
     */
    private ViewPropertyAnimator animator;
    private AnimationParams animationParams;

    private PositionListener positionListener;
    private ReadyListener readyListener;
    private TopReachedListener topReachedListener;
    private GestureListener gestureListener;
    private DragTouchListener dragListener;

    /**
     * Usable height in pixels, first taken from display metrics in onCreate and then recomputed in
     * onStart with the bar heights removed; 1.1 times this value is the off-screen position.
     */
    private int screenHeight;
    /**
     * Subtracted from the free space below the content in computeRestingY.
     */
    private int bottomInset;

    /**
     * Integer.MIN_VALUE marks "no preset"; any other value is used as restingY on show and stops
     * measureContent from recomputing it.
     */
    private float presetOffset = Integer.MIN_VALUE;
    /**
     * Translation at which the dialog settles after opening; larger values sit lower on screen.
     */
    private float restingY;

    /**
     * While -1, computeRestingY returns 0 and the top and dismiss checks use the view's own height
     * instead.
     */
    private int contentHeight = -1; //use -1 for "not-called" to avoid confusing with -2 (WRAP_CONTENT)

    /**
     * When true, a release within 15 px of the press in both axes skips the snap and dismiss
     * handling.
     */
    private boolean tapToggleEnabled;
    /**
     * When true, move events go through the SwipeTracker before any drag happens.
     */
    private boolean dragTracking;
    /**
     * Read by DragTouchListener; while false it returns false for every event.
     */
    private boolean dragEnabled = true;
    private boolean keyboardObserverEnabled = true;
    /**
     * Set once a release lands within the top threshold.
     */
    private boolean reachedTop;
    private boolean shown;
    /**
     * True between the start and end actions of the animator; ScrollableTouchHandler ignores
     * touches while it is set with an animator present.
     */
    private boolean animating;
    /**
     * Makes repeat calls to dismissDialog no-ops; nothing in the shown code clears it.
     */
    private boolean dismissing;

    /**
     * Chooses animated or immediate behavior for opening, dismissing, snapping on release and the
     * back key.
     */
    private boolean animatedDismiss = true;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // The style must be set before the dialog is built, which is why it is done here, ahead of
        // onCreateDialog.
        setStyle( DialogFragment.STYLE_NO_FRAME, AppResources.style.MovingDialogTheme );

        // Provisional value; onStart replaces it with a height that accounts for the system bars.
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Built before any animation can run, because animateTranslation reads its interpolator
        // and durations.
        animationParams = createAnimationParams();

        // Hook that runs before the dialog exists; the default does nothing.
        onSetupViews();
    }

    public void onSetupViews() {
    }

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState ) {
        Dialog dialog = super.onCreateDialog( savedInstanceState );
        // requestFeature has to run before the window gets content, so it is called straight after
        // the base dialog is built.
        dialog.getWindow().requestFeature( Window.FEATURE_NO_TITLE );

        // Placement waits for the show callback, when the dialog window is being shown.
        dialog.setOnShowListener( this::onDialogShow );
        dialog.setOnKeyListener( this::onDialogKey );

        return dialog;
    }

    private void onDialogShow( final DialogInterface dialog ) {
        if ( getView() == null ) return;

        //jesli offset zostal ustawiony, przyjmij od razu jego wartosc
        if ( presetOffset == Integer.MIN_VALUE ) {
            // With no preset and no measured content, restingY keeps its earlier value, 0 at
            // first.
            if ( contentHeight != -1 ) {
                restingY = computeRestingY();
            }
        } else {
            restingY = presetOffset;
        }

        // Parks the view 10% below the screen so the open animation starts off-screen; with
        // screenHeight 1800 it starts at 1980.
        getView().setTranslationY( screenHeight * 1.1f );

        // The animatedDismiss flag also decides whether opening animates.
        if ( !shown ) {
            animateOpen( animatedDismiss );
        }
    }

    /**
     * Acts only on the release of the back key; the press returns false and leaves the event to
     * other handling.
     */
    private boolean onDialogKey( final DialogInterface dialog, final int keyCode, final KeyEvent event ) {
        if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
            if ( event.getAction() == KeyEvent.ACTION_UP ) { //first event is pressed down, second is released so use always the second

                // With immediate dismiss, back is left to the dialog's default handling rather
                // than consumed here.
                if ( !animatedDismiss ) {
                    return false;
                }

                if ( getView() == null ) return false;
                dismissAllowingStateLoss();
                return true;
            }
        }

        // Every key other than the back key is left to the dialog's default handling.
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Without a dialog window there is nothing to size or observe.
        if ( getDialog() == null || getDialog().getWindow() == null ) return;

        // Created here so that onResume, which runs after onStart, can attach it.
        setupKeyboardObserver( getDialog(), getDialog().getWindow() );
        // The window fills the screen and is transparent, so the visible position comes only from
        // the view's translation.
        getDialog().getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
        getDialog().getWindow().setBackgroundDrawableResource( android.R.color.transparent );
        getDialog().getWindow().setGravity( Gravity.BOTTOM );

        // The decor view covers the whole window; its listener forwards touches inside the content
        // and dismisses on a release that began outside.
        getDialog().getWindow().getDecorView().setOnTouchListener( new OutsideTouchListener() );

        getDialog().setCancelable( true );
        getDialog().setCanceledOnTouchOutside( true );

        final int statusBarHeight = DisplayUtils.getStatusBarHeight( getResources() );
        // Computed as real display height minus the height available to the app.
        final int navigationBarHeight = DisplayUtils.getNavigationBarHeight( getDialog().getWindow() );

        // Without a navigation bar, only the status bar height is removed from the usable height.
        // Otherwise the difference between the two bar heights is subtracted. This runs on each
        // onStart against the display height read again here.
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // For example, with a 2000 px display and a 60 px status bar and no navigation bar the
        // result is 1940; with a 120 px navigation bar it is 2000 - (120 - 60) = 1940.
        if ( navigationBarHeight == 0 ) {
            screenHeight -= statusBarHeight;
        } else {
            screenHeight -= ( navigationBarHeight - statusBarHeight );
        }

        // Only a first child with WRAP_CONTENT height is measured; the 0 specs are UNSPECIFIED, so
        // the view reports its natural height, and the stored value is capped at screenHeight.
        if ( getView() != null && getView() instanceof ViewGroup && ( ( ViewGroup ) getView() ).getChildAt( 0 ).getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT ) {
            contentHeight = Math.min( screenHeight, measureContent( 0, 0 ) );
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attached only while resumed and detached again in onPause.
        if ( keyboardObserver != null ) {
            keyboardObserver.attach();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if ( keyboardObserver != null ) {
            keyboardObserver.detach();
        }
    }

    public void setupKeyboardObserver( Dialog dialog, Window window ) {
        // Without an owner activity, or when disabled, keyboardObserver stays null and the
        // lifecycle callbacks skip it.
        if ( keyboardObserverEnabled && dialog.getOwnerActivity() != null ) {
            keyboardObserver = new KeyboardListener( dialog.getOwnerActivity(),
                    new KeyboardListener.KeyboardStateListener() {
                        // Offset saved when the view is lifted to the top, so it can be restored
                        // later.
                        private float savedTranslationY;

                        @Override
                        public void onKeyboardStateChanged( int state ) {
                            if ( getView() == null ) return;
                            // In state 0 the current offset is saved, dragging is turned off and
                            // the view moves to the top; in any other state dragging returns and
                            // the saved offset is restored.
                            if ( state == 0 ) {
                                savedTranslationY = getView().getTranslationY();
                                setDragEnabled( false );
                                animateTo( 0, null );
                            } else {
                                setDragEnabled( true );
                                // A saved offset of 0 means the view was already at the top, so no
                                // animation is needed.
                                if ( savedTranslationY != 0 ) {
                                    animateTo( savedTranslationY, null );
                                }
                            }
                        }
                    } );
            // Makes the window resize for the soft keyboard instead of panning.
            window.setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );
        }

    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );

        // The drag listener is created once per fragment; setTopThreshold and setDismissThreshold
        // write into it, so both need this to have run first.
        if ( dragListener == null ) {
            dragListener = new DragTouchListener();
            view.setOnTouchListener( dragListener );
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops any running translation before the fragment goes away.
        if ( animator != null ) {
            animator.cancel();
            animator = null;
        }

        // Gives tracked RecyclerViews back their default touch handling.
        clearTrackedViews();

        if ( keyboardObserver != null ) {
            keyboardObserver.release();
            keyboardObserver = null;
        }
    }

    public void dismissDialog( boolean allowStateLoss, boolean animated ) {
        // The flag stays set afterwards, so only the first call takes effect.
        if ( dismissing ) return;
        dismissing = true;

        // The dim is reset to the resting amount before the view leaves.
        dimBackground( .5f );

        if ( animated ) {
            // In the animated path the real dismissal runs from the animation's end callback,
            // inside animateDismiss.
            animateDismiss( getView(), animationParams.dismissDuration, allowStateLoss );
        } else if ( allowStateLoss ) {
            super.dismissAllowingStateLoss();
        } else {
            super.dismiss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Does not check the dismissing flag; the animated path reaches the base dismissal through
        // animateDismiss.
        dimBackground( .5f );

        if ( animatedDismiss ) {
            animateDismiss( getView(), animationParams.dismissDuration, true );
        } else {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismiss() {
        dimBackground( .5f );

        // Same as dismissAllowingStateLoss, except that the final base call is the one that keeps
        // state-loss checks.
        if ( animatedDismiss ) {
            animateDismiss( getView(), animationParams.dismissDuration, false );
        } else {
            super.dismiss();
        }
    }

    /**
     * Ustawia pozycje spoczynkowa modala w Y
     * Pamietaj: im bliżej 0, tym jest wyżej na ekranie
     */
    public void setPresetOffset( float presetOffset ) {
        this.presetOffset = presetOffset;
    }

    public boolean getAnimatedDismiss() {
        return animatedDismiss;
    }

    /**
     * Critical y position threshold at which dragging near top of screen.
     */
    public void setTopThreshold( float topThreshold ) {
        // Writes into the drag listener, so it needs onViewCreated to have run first.
        dragListener.topThreshold = topThreshold;
    }

    /**
     * Critical y position threshold at which dragging to dismiss the fragment.
     */
    public void setDismissThreshold( float dismissThreshold ) {
        // The value is a fraction of the content height measured from the resting position.
        dragListener.dismissThreshold = dismissThreshold;
    }

    public boolean getDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled( boolean dragEnabled ) {
        this.dragEnabled = dragEnabled;
    }

    /**
     * Until its content is loaded the dialog cannot be dragged.
     */
    public void setContentReady( boolean ready ) {
        // Drag enablement alone stands for readiness; nothing else is stored.
        setDragEnabled( ready );
    }

    /**
     * Registers a listener which will react on reach top state
     */
    public void setTopReachedListener( TopReachedListener listener ) {
        topReachedListener = listener;
    }

    /**
     * Registers a listener which will react on show event
     */
    public void setReadyListener( ReadyListener listener ) {
        readyListener = listener;
    }

    /**
     * Registers a listener which will react on changes in position
     */
    public void setPositionListener( PositionListener listener ) {
        positionListener = listener;
    }

    /**
     * Translates the fragment view to given position
     */
    public void animateTo( float y, Animator.AnimatorListener listener ) {
        // Uses the open and move duration, not the dismiss duration.
        animateTranslation( getView(), animationParams.duration, y, listener );
    }

    /**
     * Translates the view to given y position, instantly if duration is 0.
     */
    private void animateTranslation( View view, int duration, float y, Animator.AnimatorListener listener ) {
        // Without a view nothing moves, and the listener is not called.
        if ( view == null ) return;

        // Cancelling first keeps one animator driving the view at a time.
        if ( animator != null ) {
            animator.cancel();
            animator = null;
        }

        // A zero duration jumps at once and calls the listener's onAnimationEnd with a null
        // animation, so listeners must accept null; animateToRest(false) takes this path.
        if ( duration == 0 ) {
            view.setTranslationY( y );
            if ( listener != null ) {
                listener.onAnimationEnd( null );
            }
            return;
        }

        // The start and end actions toggle the animating flag; setListener also replaces, or with
        // null clears, any listener left on the view's shared animator.
        animator = view.animate()
                .translationY( y )
                .setDuration( duration )
                .setInterpolator( animationParams.interpolator )
                .setListener( listener )
                .withStartAction( this::startAnimating )
                .withEndAction( this::stopAnimating );

        // Per-frame updates are attached only on API 19 and later; the default
        // createUpdateListener returns null.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            animator.setUpdateListener( createUpdateListener( view ) );
        }

        animator.start();
    }

    private void startAnimating() {
        animating = true;
    }

    private void stopAnimating() {
        animating = false;
    }

    /**
     * Starts animation of the fragment dismissal from its current position.
     *
     * @param view     View to use
     * @param duration duration of animation
     * @param force    forces dismiss (allow state loss)
     */
    private void animateDismiss( final View view, final int duration, final boolean force ) {
        // The target is 1.1 times screenHeight, past the bottom edge.
        animateTranslation( view, duration, screenHeight * 1.1f, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd( Animator animation ) {
                super.onAnimationEnd( animation );

                // The dialog may already be gone by the time the animation ends, so it is
                // dismissed only if it is still there.
                if ( getDialog() != null ) {
                    if ( force ) {
                        // Calls the base class directly, because the overridden dismiss methods
                        // would start another dismiss animation.
                        MovingDialogFragment.super.dismissAllowingStateLoss();
                    } else {
                        MovingDialogFragment.super.dismiss();
                    }
                }

            }
        } );
    }

    private void animateOpen( final boolean animated ) {
        if ( animated ) {
            animateTranslation( getView(), animationParams.duration, restingY, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd( Animator animation ) {
                    super.onAnimationEnd( animation );
                    // onReady fires only if the fragment is still added when the open animation
                    // ends.
                    if ( getActivity() != null && isAdded() ) {
                        if ( readyListener != null ) {
                            readyListener.onReady();
                        }
                    }
                }
            } );
        } else {
            // The immediate path sets the resting offset and calls onReady at once.
            getView().setTranslationY( restingY );
            if ( readyListener != null ) {
                readyListener.onReady();
            }
        }
    }

    /**
     * Animates the fragment view to its resting position.
     * If content should be measured, call this after {@link #measureContent(int, int)} for clean result.
     */
    public void animateToRest( boolean animate ) {
        // Recomputes from contentHeight rather than using restingY, so a preset offset is not
        // applied here.
        animateTranslation( getView(), animate ? animationParams.duration : 0, computeRestingY(), null );
    }

    /**
     * Animates the fragment view down by half of its height.
     */
    public void animateToHalf( final boolean animated ) {
        // Integer division: a 1001 px view moves to 500.
        animateTranslation( getView(), animated ? animationParams.duration : 0, getView().getHeight() / 2, null );
    }

    /**
     * Calculates the fragment view y position depending on content height and last specified bottom inset.
     *
     * @return Value of y position or 0 if the base height of the content is not known
     */
    private float computeRestingY() {
        float y = 0;
        if ( contentHeight != -1 ) {
            // For example, screenHeight 1800, contentHeight 600 and bottomInset 0 give 1200;
            // content taller than the space gives 0.
            y = Math.max( 0, screenHeight - contentHeight - bottomInset );
        }

        return y;
    }

    /**
     * Call this with proper measure specs to get height of root element in dialog. Will update resting Y position,
     * but will not re-layout the dragged element.
     */
    public int measureContent( int widthMeasureSpec, int heightMeasureSpec ) {
        if ( getView() != null ) {
            getView().measure( widthMeasureSpec, heightMeasureSpec );
            // The uncapped measured height is stored here, so content taller than the screen
            // yields restingY 0.
            contentHeight = getView().getMeasuredHeight();
            // A preset offset keeps priority, so restingY is recomputed only when no preset is
            // set.
            if ( presetOffset == Integer.MIN_VALUE && contentHeight != -1 ) {
                restingY = computeRestingY();
            }
        }

        return contentHeight;
    }

    public void setDragTracking( boolean dragTracking ) {
        this.dragTracking = dragTracking;
    }

    public boolean getDragTracking() {
        return dragTracking;
    }

    public AnimationParams getAnimationParams() {
        return animationParams;
    }

    public void setTapToggleEnabled( boolean enabled ) {
        tapToggleEnabled = enabled;
    }

    public boolean getReachedTop() {
        return reachedTop;
    }

    public boolean getTapToggleEnabled() {
        return tapToggleEnabled;
    }

    /**
     * Protected so subclasses can change or suppress the window dim used while dragging and
     * dismissing.
     */
    protected void dimBackground( float dimAmount ) {
        if ( getDialog() == null || getDialog().getWindow() == null ) return;
        getDialog().getWindow().setDimAmount( dimAmount );
    }

    public AnimationParams createAnimationParams() {
        // 300 ms for opening and moving, 250 ms for dismissing, with a fast-out slow-in curve.
        return new AnimationParams().setDuration( 300 )
                .setDismissDuration( 250 )
                .setInterpolator( new androidx.interpolator.view.animation.FastOutSlowInInterpolator() );
    }

    @SuppressLint( "ClickableViewAccessibility" )
    public void trackRecyclerView( RecyclerView recyclerView ) {
        if ( recyclerView == null ) return;
        // A view is listed once, but its touch listener is replaced on every call.
        if ( !trackedViews.contains( recyclerView ) ) {
            trackedViews.add( recyclerView );
        }

        recyclerView.setOnTouchListener( new RecyclerViewTouchHandler( recyclerView ) );
    }

    @SuppressLint( "ClickableViewAccessibility" )
    public void untrackRecyclerView( RecyclerView recyclerView ) {
        // Views that were never tracked keep their listener.
        if ( recyclerView == null || !trackedViews.contains( recyclerView ) ) return;
        trackedViews.remove( recyclerView );
        recyclerView.setOnTouchListener( null );
    }

    public void clearTrackedViews() {
        // Removes every tracked view's listener before emptying the list.
        for ( View view : trackedViews ) {
            if ( view != null ) {
                view.setOnTouchListener( null );
            }
        }
        trackedViews.clear();
    }

    /**
     * Dispatches touch event to the dialog.
     * If offset is given, it replaces the frame of reference used for dragging.
     *
     * @param ev     Specify touch event to dispatch.
     * @param offset Offset from its initial position.
     * @return true if the event was handled
     */
    protected boolean dispatchDragTouch( MotionEvent ev, PointF offset ) {
        // The passed point becomes the listener's anchor object; later presses update it in place.
        if ( offset != null ) {
            dragListener.touchOffset = offset;
        }

        // Always runs against the fragment's root view, not the view that received the event.
        return dragListener.onTouch( getView(), ev );
    }

    protected boolean dispatchTouch( MotionEvent ev ) {
        return dispatchDragTouch( ev, null );
    }

    /**
     * Creates object that will handle animation frames.
     */
    protected ValueAnimator.AnimatorUpdateListener createUpdateListener( View view ) {
        // Returning null means no per-frame callback; subclasses return one to follow the
        // animation frame by frame.
        return null;
    }

    public interface PositionListener {
        void onPositionChanged( float x, float y );

        /**
         * States come from the drag listener: 2 on press, 1 while moving, 0 after snapping near
         * the top.
         */
        void onStateChange( int state );
    }

    /**
     * Callback used to notify that the show animation has been finished
     */
    public interface ReadyListener {
        void onReady();
    }

    /**
     * Callback used to notify that view has reached top of screen
     */
    public interface TopReachedListener {
        void onTopReached();
    }

    public interface GestureListener {
        void onSwipe( SwipeTracker swipeTracker );

        void onSwipe( SwipeTracker swipeTracker, int dragDistance );
    }

    /**
     * Measures the raw-coordinate movement from a start point to tell the direction of a gesture.
     */
    public static class SwipeTracker {
        private PointF startPoint;
        private boolean tracking;
        private final float slop = 5f;

        public SwipeTracker() {
        }

        /**
         * Returns direction bit flags: 1 vertical, 2 horizontal, 4 right/down, 8 left/up; 0 for none.
         */
        public int getSwipeDirection( MotionEvent event ) {
            // Horizontal movement is checked first, so a diagonal past the slop on both axes
            // counts as horizontal; start (100,100) and event (90,130) give 10, horizontal plus
            // left/up.
            if ( tracking && event.getActionMasked() == MotionEvent.ACTION_MOVE ) {
                //check horizontal swipe
                if ( Math.abs( startPoint.x - event.getRawX() ) > slop ) {
                    return startPoint.x - event.getRawX() > 0 ? 10 : 6;
                } else if ( Math.abs( startPoint.y - event.getRawY() ) > slop ) {
                    // Start (100,100) and event (102,120) stay within slop horizontally, and 100 -
                    // 120 < 0 gives 5, vertical plus right/down.
                    return startPoint.y - event.getRawY() > 0 ? 9 : 5;
                }
            }

            return 0;
        }

        public void startTracking( MotionEvent event ) {
            tracking = true;
            startPoint = new PointF( event.getRawX(), event.getRawY() );
        }

        public void stopTracking() {
            tracking = false;
            startPoint = null;
        }

        /**
         * True only when every bit of direction is present: hasFlag(9, 1) is true, and hasFlag(10,
         * 1) is false.
         */
        public static boolean hasFlag( int directions, int direction ) {
            return ( directions & direction ) == direction;
        }
    }

    /**
     * Durations in milliseconds and the interpolator shared by all translations; the constructor
     * is package-private, so instances come from createAnimationParams.
     */
    public static class AnimationParams {

        private int duration;
        private int dismissDuration;
        private Interpolator interpolator;

        AnimationParams() {
        }

        public int getDuration() {
            return duration;
        }

        public AnimationParams setDuration( int duration ) {
            this.duration = duration;
            return this;
        }

        public AnimationParams setDismissDuration( int dismissDuration ) {
            this.dismissDuration = dismissDuration;
            return this;
        }

        public AnimationParams setInterpolator( Interpolator interpolator ) {
            this.interpolator = interpolator;
            return this;
        }
    }

    private class OutsideTouchListener implements View.OnTouchListener {

        private boolean touchedOutside;

        /**
         * Uses the on-screen location, which includes the translation, and the measured size, with
         * inclusive edges, so the content's current sliding position counts.
         */
        boolean isTouchInside( View view, MotionEvent event ) {
            final int[] viewLocation = new int[2];
            final int width = view.getMeasuredWidth();
            final int height = view.getMeasuredHeight();
            view.getLocationOnScreen( viewLocation );
            return event.getRawX() >= viewLocation[0]
                    && event.getRawX() <= viewLocation[0] + width
                    && event.getRawY() >= viewLocation[1]
                    && event.getRawY() <= viewLocation[1] + height;
        }

        @Override
        public boolean onTouch( View v, MotionEvent event ) {
            switch ( event.getActionMasked() ) {
                case MotionEvent.ACTION_DOWN:
                    if ( getView() != null ) {
                        // A press inside is handed to the content view; a press outside is
                        // consumed, so the matching release comes back here.
                        touchedOutside = !isTouchInside( getView(), event );
                        if ( !touchedOutside ) {
                            return getView().dispatchTouchEvent( event );
                        }
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Dismisses only when the press started outside, so a drag that starts inside
                    // and ends outside does not close the dialog.
                    if ( touchedOutside ) {
                        dismissAllowingStateLoss();
                    }
                    break;
            }

            return false;
        }
    }

    private class DragTouchListener implements View.OnTouchListener {

        /**
         * Copy of the press event, compared with the release to detect taps.
         */
        MotionEvent downEvent;

        /**
         * Last state reported to the PositionListener; starts at 0.
         */
        private int state = 0;

        /**
         * Fractions of the content height: a release within 35% of the resting position snaps
         * back, and one at 65% or more dismisses.
         */
        float topThreshold = .35f;
        float dismissThreshold = .65f;
        /**
         * -1 never equals a real dim amount, so the first updateDim call always applies.
         */
        float lastDimAmount = -1f;

        PointF touchOffset = new PointF();
        SwipeTracker swipeTracker = new SwipeTracker();
        boolean swipeHandled = false;

        private void updateDim( float dimAmount ) {
            // Skips repeated window updates while the amount is unchanged during a drag.
            if ( lastDimAmount == dimAmount ) return;
            lastDimAmount = dimAmount;
            dimBackground( dimAmount );
        }

        @Override
        public boolean onTouch( View view, MotionEvent event ) {
            // Returning false while dragging is disabled leaves the event to normal view handling.
            if ( !getDragEnabled() ) return false;

            switch ( event.getActionMasked() ) {
                case MotionEvent.ACTION_DOWN:
                    // A press catches the view mid-animation, so the drag starts from wherever it
                    // currently is.
                    if ( animator != null ) {
                        animator.cancel();
                        animator = null;
                        stopAnimating();
                    }

                    // Stores finger minus translation, so the translation is later rawY minus
                    // this; with rawY 900 and translation 300 the offset is 600, and moving to 950
                    // gives 350.
                    touchOffset.set( event.getRawX() - view.getTranslationX(), event.getRawY() - view.getTranslationY() );
                    // Copied because the system may reuse the event object after dispatch.
                    downEvent = MotionEvent.obtain( event );

                    if ( dragTracking ) {
                        swipeTracker.startTracking( event );
                        swipeHandled = false;
                    }

                    setState( 2 );
                    updateDim( SCRIM_AVAILABLE );

                    // Returning true on the press is what makes the rest of the gesture arrive
                    // here.
                    return true;

                case MotionEvent.ACTION_MOVE:
                    if ( dragTracking ) {
                        // Until a vertical swipe is seen, including movement still within slop,
                        // the move is only reported to the gesture listener and the view does not
                        // move.
                        if ( !swipeHandled && !SwipeTracker.hasFlag( swipeTracker.getSwipeDirection( event ), 1 ) ) {
                            // At the top, the tracker restarts from this point, so the direction
                            // is measured from the latest position.
                            if ( view.getTranslationY() == 0 ) {
                                swipeTracker.startTracking( event );
                            }
                            if ( gestureListener != null ) {
                                gestureListener.onSwipe( swipeTracker, 1 );
                            }
                            return true;
                        } else {
                            swipeHandled = true;
                        }
                    }

                    // Clamped between the resting offset and the view's height; with resting 200,
                    // height 1000, rawY 650 and offset 400 the result is 250.
                    float newY = Math.min( view.getHeight(), Math.max( computeRestingY(), ( float ) Math.floor( event.getRawY() - touchOffset.y ) ) );
                    view.setTranslationY( newY );
                    setState( 1 );

                    if ( positionListener != null ) {
                        positionListener.onPositionChanged( view.getTranslationX(), view.getTranslationY() );
                    }

                    // Within 6 px of the top the stronger dim applies.
                    if ( newY <= SNAP_DISTANCE ) {
                        updateDim( SCRIM_FULLSIZE );
                    } else {
                        updateDim( SCRIM_AVAILABLE );
                    }

                    //check if user finger is dragging over the top border of content or over bottom border (hidden behind the screen)
                    if ( newY == computeRestingY() || newY == view.getHeight() ) {
                        // At a clamp edge the anchor is reset to the finger, so reversing
                        // direction moves the view at once instead of after the finger returns.
                        touchOffset.set( event.getRawX() - view.getTranslationX(), event.getRawY() - view.getTranslationY() );
                    }

                    return true;

                case MotionEvent.ACTION_UP:
                    final MotionEvent tapDownEvent = downEvent;
                    downEvent = null;
                    // Both axes within 15 px counts as a tap; this returns early, skipping the
                    // snap and dismiss checks and the swipe tracker reset.
                    if ( getTapToggleEnabled() && tapDownEvent != null ) {
                        if ( Math.abs( tapDownEvent.getRawX() - event.getRawX() ) <= 15 &&
                                Math.abs( tapDownEvent.getRawY() - event.getRawY() ) <= 15 ) {
                            Timber.d( "Ignored moving on tap" );
                            return false;
                        }
                    }

                    //check if drag should go to top and stay there
                    if ( isNearTop( view ) ) {
                        // Set before the listener runs, so onTopReached can already read
                        // getReachedTop as true.
                        reachedTop = true;

                        if ( topReachedListener != null ) {
                            topReachedListener.onTopReached();
                        }

                        setState( 0 );

                        // The same animatedDismiss flag chooses between an animated and an
                        // immediate snap.
                        if ( getAnimatedDismiss() ) {
                            animateTranslation( view, animationParams.duration, computeRestingY(), new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd( animation );
                                    // The dim is raised only when the settled position is within
                                    // snap distance of the top, that is, when the content fills
                                    // the screen.
                                    if ( view.getTranslationY() <= SNAP_DISTANCE ) {
                                        updateDim( SCRIM_FULLSIZE );
                                    }
                                }
                            } );
                        } else {
                            view.setTranslationY( computeRestingY() );
                            if ( view.getTranslationY() <= SNAP_DISTANCE ) {
                                updateDim( SCRIM_FULLSIZE );
                            }
                        }
                    }
                    //check if drag hit the dismiss limit
                    else if ( shouldDismiss( view ) ) {
                        // A release between the two thresholds matches neither branch, and the
                        // view stays where it was let go.
                        if ( getAnimatedDismiss() ) {
                            animateDismiss( view, animationParams.dismissDuration, true );
                        } else {
                            // Without animation the view is only moved down by its own height.
                            view.setTranslationY( view.getHeight() );
                        }
                    }

                    if ( dragTracking ) {
                        // The tracker is reset on every release that is not a tap, and the
                        // listener gets the stopped tracker.
                        swipeTracker.stopTracking();
                        swipeHandled = false;

                        if ( gestureListener != null ) {
                            gestureListener.onSwipe( swipeTracker );
                        }
                    }
            }
            // Release and cancel events return false, even after a snap or dismiss.
            return false;
        }

        private boolean isNearTop( View view ) {
            // Uses the measured content height capped at the screen, or the view's height if
            // nothing was measured.
            final float height = ( contentHeight == -1 ) ? view.getHeight() : Math.min( contentHeight, screenHeight );
            // With contentHeight 800, 800 * 0.35 = 280; translation 400 over resting 200 is 200,
            // so the view counts as near the top.
            return ( height * topThreshold ) >= ( view.getTranslationY() - computeRestingY() );
        }

        private boolean shouldDismiss( View view ) {
            final float height = ( contentHeight == -1 ) ? view.getHeight() : Math.min( contentHeight, screenHeight );
            // With contentHeight 800, 800 * 0.65 = 520, so dismissal needs a translation at least
            // 520 below the resting position.
            return ( height * dismissThreshold ) <= ( view.getTranslationY() - computeRestingY() );
        }

        private void setState( int newState ) {
            // Only real changes are reported, so the listener does not get a repeat on every move.
            if ( state == newState ) return;
            state = newState;

            if ( positionListener != null ) {
                positionListener.onStateChange( state );
            }
        }
    }

    /**
     * Uses the RecyclerView's vertical scroll offset; 0 means the list is at its top.
     */
    private class RecyclerViewTouchHandler extends ScrollableTouchHandler {

        protected RecyclerViewTouchHandler( RecyclerView contentView ) {
            super( contentView );
        }

        @Override
        public int getScrollOffset() {
            return (( RecyclerView ) getContentView()).computeVerticalScrollOffset();
        }
    }

    /**
     * Decides whether a touch on scrollable content drags the dialog or scrolls the content.
     */
    private abstract class ScrollableTouchHandler implements View.OnTouchListener {

        private View contentView;
        private float lastY;

        protected ScrollableTouchHandler( View contentView ) {
            this.contentView = contentView;
        }

        @Override
        public boolean onTouch( View view, MotionEvent event ) {
            // While a translation animation runs, touches go to the content.
            if ( animator != null && animating ) return false;

            if ( event.getActionMasked() == MotionEvent.ACTION_DOWN ) {
                lastY = event.getRawY();
            }

            boolean dragHandled = false;

            // Any positive translation means the dialog has left the top, so every event goes to
            // the drag logic.
            if ( getView().getTranslationY() > 0 ) { //dragging
                dragHandled = dispatchTouch( event );
            } else {
                // At the top, a finger moving down on a list already at its top starts a drag; the
                // offset is one pixel less, so the view moves to translation 1 and later events
                // take the dragging branch.
                if ( lastY < event.getRawY() ) {
                    if ( getScrollOffset() <= 0 ) {
                        dragHandled = dispatchDragTouch( event, new PointF( event.getRawX() - getView().getTranslationX(), event.getRawY() - getView().getTranslationY() - 1 ) );
                    }
                }
            }

            // Updated on every event, so the direction test compares consecutive events.
            lastY = event.getRawY();
            return dragHandled;
        }

        public View getContentView() {
            return contentView;
        }

        /**
         * Returns 0 or less when the content cannot scroll further up.
         */
        public abstract int getScrollOffset();
    }

    /**
     * Pixel measurements of the display, the system bars and the status bar used in onStart.
     */
    private static class DisplayUtils {

        private static int getRealHeight( Window window ) {
            // getRealMetrics, which includes the system decorations, exists from API 17; older
            // versions fall back to the app-visible height.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
                DisplayMetrics realDisplayMetrics = new DisplayMetrics();
                Display display = window.getWindowManager().getDefaultDisplay();
                display.getRealMetrics( realDisplayMetrics );
                return realDisplayMetrics.heightPixels;
            } else {
                return getDisplayHeight( window );
            }
        }

        private static int getDisplayHeight( Window window ) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getMetrics( displayMetrics );
            return displayMetrics.heightPixels;
        }

        private static int getNavigationBarHeight( Window window ) {
            // With a real height of 2000 and an app height of 1880 this returns 120; it is 0 when
            // both are equal.
            return getRealHeight( window ) - getDisplayHeight( window );
        }

        private static int getStatusBarHeight( Resources resources ) {
            int result = 0;
            // Looks up the platform's status bar dimension by name; if it is not found the id is 0
            // and the height stays 0.
            int resourceId = resources.getIdentifier( "status_bar_height", "dimen", "android" );
            if ( resourceId > 0 ) {
                result = resources.getDimensionPixelSize( resourceId );
            }
            return result;
        }
    }
}
