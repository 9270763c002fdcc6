/*
 * A header, icon and counter badge inflated from one layout form an action bar item whose fields
 * mirror what is shown. The three-argument constructor reads XML attributes into the fields, then
 * applyAttributes pushes each through its public setter, so XML and code share one path.
 * setCounter formats the number through formatCounter and shows the badge only for positive
 * counts. setHeaderVisible either snaps the header into place or hands off to
 * animateHeaderIn/animateHeaderOut, which share one ValueAnimator field for height and also run a
 * view property animation for alpha and offset.
 */
package pl.fenrira.core.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.resources.DimenRes;
import app.resources.LayoutIds;
import pl.fenrira.core.R;
import app.resources.ResourceIds;

import compat.ContextCompatHelper;

import pl.fenrira.core.utils.AnimHelper;
import pl.fenrira.core.utils.FragmentUtils;

/**
 * The child view fields are found once in initViews and never replaced.
 */
public class ActionBarItemView extends FrameLayout {

    private TextView headerView;
    private TextView counterView;
    private ViewGroup containerView;
    private AppCompatImageView iconView;
    /**
     * Holds the current header height animation; each new animation cancels it first so two
     * animators never write the header height at once.
     */
    private ValueAnimator animator;


    private int counter;
    /**
     * A drawable resource id, where 0 means no icon is applied.
     */
    private int iconRes;
    /**
     * Default for the single-argument setCounter: whether badge visibility changes go through
     * AnimHelper or are set directly.
     */
    private boolean counterAnimated;
    /**
     * When true, formatCounter caps the text at "9+" and blanks negative counts.
     */
    private boolean counterRounded;

    private String header;
    private boolean headerVisible;
    private View rootView;

    public ActionBarItemView(Context context) {
        // Only inflates the children: no attributes are read and no setter runs, so every field
        // keeps its Java default, with counterRounded false and the header hidden state left as in
        // the layout.
        super(context);
        initViews(context);
    }

    public ActionBarItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ActionBarItemView);
        iconRes = typedArray.getResourceId(R.styleable.ActionBarItemView_actionBarItemViewIcon, 0);
        counter = typedArray.getInt(R.styleable.ActionBarItemView_actionBarItemViewCounter, 0);
        counterRounded = typedArray.getBoolean(R.styleable.ActionBarItemView_actionBarItemViewIsCounterRounded, true);
        counterAnimated = typedArray.getBoolean(R.styleable.ActionBarItemView_actionBarItemViewIsCounterAnimated, true);
        header = typedArray.getString(R.styleable.ActionBarItemView_actionBarItemViewHeaderText);
        // Unless given explicitly, the header is visible exactly when its text is non-empty, so
        // text "Inbox" yields true and no text yields false.
        headerVisible = typedArray.getBoolean(R.styleable.ActionBarItemView_actionBarItemViewIsHeaderVisible, !TextUtils.isEmpty(header));
        // The array must be recycled before the setters run, since every value has already been
        // copied into a field.
        typedArray.recycle();

        // Runs only after initViews, because every setter it calls writes to the inflated child
        // views.
        applyAttributes();
    }

    public ViewGroup getContainerView() {
        return containerView;
    }

    public int getCounter() {
        return counter;
    }

    public TextView getCounterView() {
        return counterView;
    }

    public String getHeader() {
        return header;
    }

    public ImageView getIconView() {
        return iconView;
    }

    /**
     * Grows the header height from 0 to 14 dp while fading it in and moving it from +2 dp to -2
     * dp, both over the TransitionIn duration.
     */
    private void animateHeaderIn() {
        int transitionDuration = getResources().getInteger(DimenRes.ActionBarItemView_TransitionIn);
        ViewGroup.LayoutParams params = headerView.getLayoutParams();

        // Cancelling first also fires onAnimationCancel, which resets the layer type; listeners
        // are removed afterwards so the old animator can no longer change the height.
        if(animator != null) {
            animator.cancel();
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator = null;
        }

        animator = ValueAnimator.ofFloat(0, FragmentUtils.dpToPixels(getResources().getDisplayMetrics(), 14));
        animator.addUpdateListener(animation -> applyInAnimatedHeight(params, animation));

        // The header is drawn in a hardware layer only while the height animates, and set back to
        // no layer on both cancel and end.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                headerView.setLayerType(View.LAYER_TYPE_NONE, null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                headerView.setLayerType(View.LAYER_TYPE_NONE, null);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                headerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        });

        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(transitionDuration);
        animator.start();

        // The start values are set just before the animation starts, so the fade always begins
        // from transparent at +2 dp, even if an earlier fade was halfway through.
        headerView.setAlpha(0f);
        headerView.setTranslationY(FragmentUtils.dpToPixels(getResources().getDisplayMetrics(), 2));
        headerView.animate()
                .withLayer()
                .alpha(1)
                .translationY(-FragmentUtils.dpToPixels(getResources().getDisplayMetrics(), 2))
                .setDuration(transitionDuration)
                .setInterpolator(new AccelerateInterpolator())
                .start();
    }
    /**
     * Mirrors animateHeaderIn: height goes from 14 dp to 0 and alpha to 0, moving down to +2 dp;
     * it ends with the view still VISIBLE at zero height and not GONE.
     */
    private void animateHeaderOut() {
        int transitionDuration = getResources().getInteger(DimenRes.ActionBarItemView_TransitionOut);
        ViewGroup.LayoutParams params = headerView.getLayoutParams();

        if(animator != null) {
            animator.cancel();
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator = null;
        }

        animator = ValueAnimator.ofFloat(FragmentUtils.dpToPixels(getResources().getDisplayMetrics(), 14), 0);
        animator.addUpdateListener(animation -> applyOutAnimatedHeight(params, animation));

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                headerView.setLayerType(View.LAYER_TYPE_NONE, null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                headerView.setLayerType(View.LAYER_TYPE_NONE, null);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                headerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        });

        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(transitionDuration);
        animator.start();

        headerView.animate()
                .withLayer()
                .alpha(0)
                .translationY(FragmentUtils.dpToPixels(getResources().getDisplayMetrics(), 2))
                .setDuration(transitionDuration)
                .setInterpolator(new AccelerateInterpolator())
                .start();
    }

    /**
     * Rounded examples: 4 gives "4", 12 gives "9+", -3 gives null. When not rounded, 12 gives "12"
     * and -3 gives "-3".
     */
    private String formatCounter(int count) {
        String output = String.valueOf(count);
        if(counterRounded) {
            if(count >= 10) {
                output = "9+";
            } else if(count < 0) {
                output = null;
            }
        }
        return output;
    }

    /**
     * Writes the animated float height to the layout params, rounded to whole pixels, e.g. 20.6
     * becomes 21, and sets the params again so the header is measured anew.
     */
    private void applyInAnimatedHeight(ViewGroup.LayoutParams params, ValueAnimator animation) {
        Float value = (Float) animation.getAnimatedValue();
        params.height = Math.round(value);

        headerView.setLayoutParams(params);
    }


    private void applyOutAnimatedHeight(ViewGroup.LayoutParams params, ValueAnimator animation) {
        Float value = (Float) animation.getAnimatedValue();
        params.height = Math.round(value);

        headerView.setLayoutParams(params);
    }

    /**
     * Order matters: setHeader hides the header when the text is empty, and setHeaderVisible then
     * applies the attribute value, so an explicit visible attribute can still show an empty
     * header.
     */
    private void applyAttributes() {
        if(iconRes != 0) {
            getIconView().setImageDrawable(ContextCompatHelper.getDrawable(getContext(), iconRes));
        }
        // The counter is applied without animation at construction time, whatever counterAnimated
        // holds.
        setCounter(counter, false);
        setCounterRounded(counterRounded);
        setCounterAnimated(counterAnimated);
        setHeader(header);
        setHeaderVisible(headerVisible);
    }


    private void initViews(Context context) {
        rootView = inflate(context, LayoutIds.view_actionbar_item, this);
        containerView = rootView.findViewById(ResourceIds.menuitem_container);
        counterView = rootView.findViewById(ResourceIds.menuitem_counter);
        iconView = rootView.findViewById(ResourceIds.menuitem_icon);
        headerView = rootView.findViewById(ResourceIds.menuitem_header);
    }

    public void setCounterAnimated(boolean counterAnimated) {
        this.counterAnimated = counterAnimated;
    }

    /**
     * Renders the current count again at once, so a change to rounding updates the badge text
     * without a new count.
     */
    public void setCounterRounded(boolean counterRounded) {
        this.counterRounded = counterRounded;
        setCounter(counter, false);
    }

    public void setHeader(String header) {
        this.header = header;
        headerView.setText(header);

        // Only empty text forces the header hidden; non-empty text leaves its visibility
        // unchanged.
        if(TextUtils.isEmpty(header)) {
            setHeaderVisible(false);
        }
    }

    /**
     * Without animation, any running animation is stopped. When showing, the header is snapped to
     * its animated-in end state: 14 dp tall, opaque, 2 dp up. With animation, nothing happens
     * unless the visibility really changes.
     */
    public void setHeaderVisible(boolean isVisible, boolean animated) {
        if(!animated) {
            if(animator != null) {
                animator.cancel();
                headerView.animate().cancel();
                if(isVisible) {
                    ViewGroup.LayoutParams params = headerView.getLayoutParams();
                    params.height = Math.round(FragmentUtils.dpToPixels(getResources().getDisplayMetrics(), 14));
                    headerView.setLayoutParams(params);
                    headerView.setAlpha(1f);
                    headerView.setTranslationY(-FragmentUtils.dpToPixels(getResources().getDisplayMetrics(), 2));
                }
            }
            headerView.setVisibility(isVisible? View.VISIBLE : View.GONE);
        } else if(isVisible != this.headerVisible) {
            // The header must be VISIBLE while either animation runs, or the out animation would
            // not be seen.
            headerView.setVisibility(View.VISIBLE);
            if(isVisible) {
                animateHeaderIn();
            } else {
                animateHeaderOut();
            }
        }
        // The flag is recorded even on the non-animated path, so a later animated call compares
        // against the latest request.
        this.headerVisible = isVisible;
    }

    public void setHeaderVisible(boolean isVisible) {
        setHeaderVisible(isVisible, false);
    }

    /**
     * Allows to set counter value to this item including animating changes of its visibility state.
     *
     * @param count to display
     * @param animateVisibilityChanges set to true if you want to show this is standard or custom fade in/out animation
     */
    public void setCounter(int count, boolean animateVisibilityChanges) {
        this.counter = count;
        getCounterView().setText(formatCounter(counter));

        // Zero and negative counts hide the badge with INVISIBLE, which keeps its layout space so
        // the icon does not move.
        final int counterVisibility = count > 0 ? View.VISIBLE : View.INVISIBLE;
        if (animateVisibilityChanges) {
            AnimHelper.animateVisibility(getCounterView(), counterVisibility, true);
        } else {
            getCounterView().setVisibility(counterVisibility);
        }
    }

    /**
     * Allows to set counter value to this item.
     *
     * @param count to display
     */
    public void setCounter(int count) {
        setCounter(count, counterAnimated);
    }
}
