/*
 * Turns vertical drags over a profile screen into decisions. Dragging down pulls a top indicator
 * in and dragging up pulls a bottom one, and the distance moved sets a progress that grows the
 * indicator and fills its bar. onInterceptTouchEvent watches events without consuming them and
 * feeds them to a GestureDetector, whose onFling can end a gesture early. On release it runs
 * either animateDecision, which posts a DecisionEvent and then calls reset, or animateBack. attach
 * must run first, and touches are ignored until the one-shot layout listener has measured the
 * sizes; the host supplies the views and the state checks and receives lock changes.
 */
package pl.fenrira.core.ui.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;


import pl.fenrira.core.ApiProvider;
import pl.fenrira.core.DrawableRes2;
import pl.fenrira.core.events.decision.DecisionEvent;
import pl.fenrira.core.utils.EventBus2;
import android.animation.AnimatorListenerAdapter;

public class ProfileRelativeLayout extends RelativeLayout implements GestureDetector.OnGestureListener {
    /**
     * Upper bound for the indicator image scale: 1.6 squared is 2.56, times 0.8 gives 2.048.
     */
    private static final float MAX_SCALE = (float) Math.pow(1.6f, 2) * 0.8f;
    /**
     * Size of an indicator at scale 1; it stays 0 until the layout listener runs, and scaleView
     * does nothing while it is 0.
     */
    private float indicatorSize;
    private float halfHeight;
    private int availableHeight;
    /**
     * Fixed at 70 px. It is compared with the finger movement after scaling by 1.4, so about 50 px
     * of real movement crosses it.
     */
    private float touchSlop;
    private float flingThreshold;
    private float downRawX;
    private float downRawY;
    /**
     * Zero-drag positions, pushed one slop further off screen so that an indicator leaves its
     * hidden position exactly when the slop is crossed.
     */
    private float startYTop;
    private float startYBottom;
    private boolean dragged = false;
    private boolean animating = false;
    private boolean flinging = false;
    // 0 - brak, 1 - dolny wskaźnik, 2 - górny wskaźnik
    private int direction = 0;
    private GestureDetector gestureDetector;
    private ProfileHost host;
    /**
     * Last lock state sent to the host; updateLock compares against it.
     */
    private boolean locked = true;
    private Drawable nextDrawable;
    /**
     * False until the layout listener runs. animateDecision clears it and reset sets it again, so
     * touches are ignored while a decision runs.
     */
    private boolean touchEventListeningEnabled;
    private boolean topEnabled = true;
    private boolean bottomEnabled = false;
    private LayoutChangeListener layoutListener;


    /**
     * Indicator size times 0.8, rounded: 100 px gives 80.
     */
    private int getIndicatorRescaledHeight() {
        return Math.round(indicatorSize * 1.6f/2);
    }

    /**
     * Animacja po dokonanym wyborze
     */
    private void animateDecision(final View view, final ProgressBar bar, final int decision) {
        // Besides blocking touches until reset, this stops the ACTION_UP branch from starting a
        // second decision after onFling has already started one.
        touchEventListeningEnabled = false;
        // The indicator ends its rescaled height above the centre: with availableHeight 1000 and
        // indicatorSize 100 it lands at Y 420.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "Y", availableHeight / 2 - getIndicatorRescaledHeight());
        anim1.setDuration(250);
        anim1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                flinging = false;
                // The event is posted only after the move ends. The reset that follows hides both
                // indicators again and re-enables touches.
                DecisionEvent.ProfileDecisionEventBuilder builder = new DecisionEvent.ProfileDecisionEventBuilder();
                builder.setDecision(decision);
                builder.setProfileId(host.getProfileId());
                builder.setLogin(host.getLogin());
                builder.setUserName(host.getUserName());
                builder.setMode(2);
                DecisionEvent event = builder.build();
                EventBus2.getInstance().post(event);
                reset();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }
        });
        // Maps the view to the direction code that applyProgress expects: 2 for the top view, 1
        // for any other.
        final int stage = view != host.getTopView() ? 1 : 2;
        ObjectAnimator anim2 = ObjectAnimator.ofInt(bar, "progress", 100);
        anim2.setDuration(250);
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final int value = (int) valueAnimator.getAnimatedValue();
                // Each frame of the 0 to 100 bar animation also grows the overlay and the image.
                applyProgress(stage, value);
            }
        });
        anim2.setInterpolator(new DecelerateInterpolator());
        anim2.start();
        anim1.start();
    }

    /**
     * Animacja powrotu
     */
    private void animateBack(final View view, final ProgressBar bar, float stage) {
        // Skipped during a fling, so an indicator already heading for a decision is not pulled
        // back by the release of the same gesture.
        if(!flinging) {
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "Y", stage);
            anim1.setDuration(250);
            anim1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    flinging = false;
                    // Only the overlay size is restored here. The bar animation has no update
                    // listener, so applyProgress does not run on the way back.
                    scaleView(view, indicatorSize, 1);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }
            });
            anim1.start();
            ObjectAnimator anim2 = ObjectAnimator.ofInt(bar, "progress", 0);
            anim2.setDuration(250);
            anim2.setInterpolator(new DecelerateInterpolator());
            anim2.start();
        }
    }

    /**
     * Blokada przewijania
     */
    private void updateLock(final boolean lock) {
        // No change while a drag is under way and the lock is off, or when locking is requested
        // and the lock is already on.
        if((dragged && !locked) || (lock && locked)) {
            return;
        }
        locked = lock;
        host.setLocked(locked);
    }

    /**
     * Ustawienie progressu
     */
    private void applyProgress(final int direction, float progress) {
        final ProfileHost host = this.host;
        final View overlay = direction == 2 ? host.getTopView() : host.getBottomView();
        final View image = direction == 2 ? host.getTopImage() : host.getBottomImage();
        // Progress of zero or below counts as 1, so reset's calls give overlay scale 1.005, alpha
        // 0.505 and image scale 0.804.
        if(progress <= 0) progress = 1;
        // Overlay scale is 1 + progress/200: 100 gives 1.5, and the 1.6 cap is reached at 120.
        float scale = 0.50f + (((((progress / 2.0f) / 100.0f)) + 0.5f));
        // Image scale is 1.6 × (progress/200 + 0.5): 100 gives 1.6, and MAX_SCALE is reached at
        // about 156. Alpha becomes fully opaque from 100.
        float scaleImage = Math.min((((((progress / 2.0f) / 100.0f)) + 0.5f)) * 1.6f, MAX_SCALE);
        scaleView(overlay, indicatorSize, Math.min(scale, 1.6f));
        overlay.setAlpha(Math.min((((((progress / 2.0f) / 100.0f)) + 0.5f)), 1.0f));
        image.setScaleX(scaleImage);
        image.setScaleY(scaleImage);
    }

    /**
     * Skalowanie
     */
    private void scaleView(final View view, float base, float scale) {
        if(view == null || base == 0) {
            return;
        }
        // The cast requires a RelativeLayout. Width and height get the same value, so the
        // indicator stays square.
        RelativeLayout rl = (RelativeLayout) view;
        ViewGroup.LayoutParams params = rl.getLayoutParams();
        params.height = params.width = Math.round(base * scale);
        rl.setLayoutParams(params);
        rl.invalidate();
    }

    private void scaleIndicator(final int direction, float scale) {
        View v = direction == 2 ? host.getTopImage() : host.getBottomImage();
        Drawable d = nextDrawable;
        v.setScaleX(scale);
        v.setScaleY(scale);
        // nextDrawable is set only when the image shows a different drawable.
        if(((ImageView)v).getDrawable() != d) {
            ((ImageView) v).setImageDrawable(d);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if(e1 != null && e2 != null) {
            // A fling counts only when vertical speed exceeds 1.5 times horizontal speed and the Y
            // distance between the two events is at least flingThreshold.
            boolean vertical = Math.abs(velocityY) > Math.abs(velocityX) * 1.5f;
            float distance = Math.abs(e1.getY() - e2.getY());
            if (vertical && !(distance < flingThreshold)) {
                if (!animating) {
                    flinging = true;
                    // direction still holds the value from the moves, because the detector is fed
                    // before ACTION_UP resets it. The top needs a downward fling; the bottom needs
                    // an upward fling and a login.
                    if (direction == 2 && velocityY > 0) {
                        animateDecision(host.getTopView(), host.getTopProgressBar(), 3);
                        return true;
                    } else if (direction == 1 && velocityY < 0 && host.getLogin() != null) {
                        // Decision 3 on the final step or when no next profile exists, otherwise
                        // 1; release makes the same choice.
                        animateDecision(host.getBottomView(), host.getBottomProgressBar(), host.isFinalStep() || !host.hasNextProfile() ? 3 : 1);
                    } else {
                        // A fling matching no active direction clears the flag, so the release can
                        // still animate back.
                        flinging = false;
                    }
                }
            }
        }
        // The result is ignored by onInterceptTouchEvent.
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every path returns the superclass result, so events are only observed and children keep
        // receiving them.
        if(touchEventListeningEnabled) {
            if (ev.getPointerCount() == 1 && !host.isLocked() && !host.isBlocked() && !host.isBusy() && host.isReady() && host.canDecide() && !host.getScroller().isExpanded() && !host.isSubmitting()) {
                if (gestureDetector != null) {
                    // Fed before the switch so that onFling sees the direction set during the
                    // moves.
                    gestureDetector.onTouchEvent(ev);
                }
                int action = ev.getActionMasked();
                float rawX = ev.getRawX();
                float rawY = ev.getRawY();
                final View topView = host.getTopView();
                final View bottomView = host.getBottomView();
                final ProgressBar topBar = host.getTopProgressBar();
                final ProgressBar bottomBar = host.getBottomProgressBar();
                final float yDiffMultiplier = 1.4f;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Each gesture starts alike: both overlays half transparent and at base
                        // size, images at half scale with nextDrawable, and bars empty.
                        topView.setAlpha(0.5f);
                        topView.setVisibility(View.VISIBLE);
                        bottomView.setAlpha(0.5f);
                        bottomView.setVisibility(View.VISIBLE);
                        scaleIndicator(2, 0.5f);
                        scaleIndicator(1, 0.5f);
                        scaleView(topView, indicatorSize, 1);
                        scaleView(bottomView, indicatorSize, 1);
                        topBar.setProgress(0);
                        bottomBar.setProgress(0);
                        // getDrawable with a theme argument exists from API 21; older devices use
                        // the one-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            topBar.setProgressDrawable(getContext().getResources().getDrawable(DrawableRes2.yesno_progressbar_next, null));
                            bottomBar.setProgressDrawable(getContext().getResources().getDrawable(DrawableRes2.yesno_progressbar_next, null));
                        } else {
                            topBar.setProgressDrawable(getContext().getResources().getDrawable(DrawableRes2.yesno_progressbar_next));
                            bottomBar.setProgressDrawable(getContext().getResources().getDrawable(DrawableRes2.yesno_progressbar_next));
                        }
                        topBar.setVisibility(View.VISIBLE);
                        bottomBar.setVisibility(View.VISIBLE);
                        topView.setY(-indicatorSize);
                        bottomView.setY(availableHeight + indicatorSize);
                        downRawX = ev.getRawX();
                        downRawY = ev.getRawY();
                        dragged = false;
                        direction = 0;
                        startYTop = topView.getY() - touchSlop;
                        startYBottom = bottomView.getY() + touchSlop;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Both offsets are scaled by 1.4, and a move counts as vertical when the
                        // vertical offset exceeds 1.5 times the horizontal one.
                        float diffX = yDiffMultiplier * (rawX - downRawX);
                        float diffY = yDiffMultiplier * (rawY - downRawY);
                        boolean vertical = Math.abs(diffY) > Math.abs(diffX) * 1.5f;
                        //manewr jest w pionie, przesunięcie większe od granicznego
                        if (vertical && (Math.abs(diffY) > touchSlop || dragged)) {
                            if (direction == 0) {
                                // Chosen once per gesture: down picks the top (2), up picks the
                                // bottom (1). A disabled side gives 0, and later moves try again.
                                direction = diffY > 0 ? (topEnabled ? 2 : 0) : (bottomEnabled ? 1 : 0);
                            }
                            switch (direction) {
                                case 2: {
                                    // With indicatorSize 100, startYTop is -170, and a 60 px raw
                                    // drag gives diffY 84 and targetY -86. With availableHeight
                                    // 1000 the divisor is 420, so targetY 210 means 50 %.
                                    float targetY = startYTop + diffY;
                                    float progress = targetY / (halfHeight - getIndicatorRescaledHeight()) * 100;
                                    if (progress >= -140) {
                                        updateLock(false);
                                    }
                                    if (progress >= 0) {
                                        applyProgress(direction, progress);
                                        topBar.setProgress((int) progress);
                                    }
                                    // Once progress reaches 100 the view stops following and keeps
                                    // its last position.
                                    if (!(progress >= 100)) {
                                        topView.setY(targetY);
                                    }
                                }
                                break;
                                case 1: {
                                    float targetY = startYBottom + diffY;
                                    // Measured up from the bottom edge. With the same sizes the
                                    // divisor is 580, so targetY 710 means 50 %.
                                    float progress = (availableHeight - targetY) / (halfHeight + getIndicatorRescaledHeight()) * 100;
                                    if (progress >= -140) {
                                        updateLock(false);
                                    }
                                    if (progress >= 0) {
                                        applyProgress(direction, progress);
                                        bottomBar.setProgress((int) progress);
                                    }

                                    if (!(progress >= 100)) {
                                        bottomView.setY(targetY);
                                    }
                                }
                                break;
                            }
                            // Later moves are tracked even under the slop, as long as they stay
                            // vertical.
                            dragged = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Cleared before updateLock, so that the lock request on release is not
                        // skipped.
                        dragged = false;
                        final int d = direction;
                        if (d == 2) {
                            // Uses the view's actual position, which can trail the finger once
                            // progress has passed 100.
                            float progress = topView.getY() / (halfHeight - getIndicatorRescaledHeight()) * 100;
                            if (progress > 80 && host.getLogin() != null) {
                                // Prevents a second decision when onFling has already started one.
                                if (touchEventListeningEnabled) {
                                    animateDecision(topView, topBar, 3);
                                }
                            } else {
                                // During a fling decision the host stays unlocked, and animateBack
                                // does nothing.
                                if (!flinging) {
                                    updateLock(true);
                                }
                                animateBack(topView, topBar, -indicatorSize);
                            }
                        } else if (d == 1) {
                            float progress = ((availableHeight - bottomView.getY()) / (halfHeight + getIndicatorRescaledHeight()) * 100);
                            if (progress > 80 && host.getLogin() != null) {
                                if (touchEventListeningEnabled) {
                                    animateDecision(bottomView, bottomBar, host.isFinalStep() || !host.hasNextProfile() ? 3 : 1);
                                }
                            } else {
                                if (!flinging) {
                                    updateLock(true);
                                }
                                animateBack(bottomView, bottomBar, availableHeight + indicatorSize);
                            }
                        }
                        direction = 0;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // Only dragged is cleared; positions and direction stay until the next
                        // ACTION_DOWN.
                        dragged = false;
                        break;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void loadDrawables() {
        // The image both indicators show while dragging. The constructors call this, so it is set
        // before any touch.
        this.nextDrawable = ContextCompat.getDrawable(getContext(), DrawableRes2.ic_profile_decision_next);
        ContextCompat.getDrawable(getContext(), DrawableRes2.ic_profile_decision_yes);
        ContextCompat.getDrawable(getContext(), DrawableRes2.ic_profile_decision_no);
    }

    public void setTouchEventListeningEnabled(boolean flag) {
        touchEventListeningEnabled = flag;
    }

    /**
     * Must run before any touch, because onInterceptTouchEvent reads host without a null check.
     */
    public void attach(ProfileHost host) {
        this.host = host;
        gestureDetector = new GestureDetector(getContext(), this);
        layoutListener = new LayoutChangeListener();
        host.getTopView().addOnLayoutChangeListener(layoutListener);
    }

    public void reset() {
        dragged = false;
        flinging = false;
        animating = false;
        touchEventListeningEnabled = true;
        host.getTopView().setY(-indicatorSize);
        host.getTopView().setAlpha(0.5f);
        host.getTopView().setVisibility(VISIBLE);
        host.getBottomView().setY(availableHeight + indicatorSize);
        host.getBottomView().setAlpha(0.5f);
        host.getBottomView().setVisibility(VISIBLE);
        applyProgress(2, 0f);
        applyProgress(1, 0f);
        host.getTopProgressBar().setProgress(0);
        host.getBottomProgressBar().setProgress(0);
    }

    public ProfileRelativeLayout(Context context) {
        super(context);
        loadDrawables();
    }

    public ProfileRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDrawables();
    }

    public ProfileRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadDrawables();
    }


    /**
     * Removes itself on the first layout in which the top view has a height, then derives every
     * size from this layout's height.
     */
    private class LayoutChangeListener implements OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if(host.getTopView().getHeight() > 0) {
                host.getTopView().removeOnLayoutChangeListener(layoutListener);
                indicatorSize = getResources().getDimension(ApiProvider.yesno_indicator_size);
                // With a 1100 px layout and a 100 px action bar this gives 1000, so halfHeight is
                // 500 and flingThreshold is 150.
                availableHeight = getHeight() - getResources().getDimensionPixelSize(ApiProvider.actionBarSize);
                halfHeight = availableHeight / 2;
                touchSlop = 70;
                flingThreshold = availableHeight * 0.15f;
                // Starting from the inverse of the host's lock lets the first updateLock call that
                // targets the host's current state reach setLocked.
                locked = !host.isLocked();
                touchEventListeningEnabled = true;
            }
        }
    }

    /**
     * Gives the views, images, bars and gating checks; setLocked receives the changes made by
     * updateLock.
     */
    public interface ProfileHost {
        int getProfileId();

        String getLogin();

        boolean canDecide();

        ProgressBar getTopProgressBar();

        ProfilViewScroller getScroller();

        boolean isFinalStep();

        ProgressBar getBottomProgressBar();

        boolean isBusy();

        View getBottomView();

        boolean isReady();

        void setLocked(boolean lock);

        boolean isSubmitting();

        boolean isBlocked();

        ImageView getTopImage();

        View getTopView();

        boolean hasNextProfile();

        boolean isLocked();

        String getUserName();

        ImageView getBottomImage();
    }
}
