/*
 * Button with an icon and a label that can collapse to the icon alone and expand again, either
 * instantly or by animating its layout width while fading the label. Styled attributes set its
 * text, icon, colors, timing and start state in the constructor. The first layout pass then
 * applies that state, since widths are only known after layout. When attached with a non-negative
 * collapseAfter it schedules its own animated collapse, and detaching drops that pending collapse
 * and any running width animation.
 */
package pl.fenrira.core.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import app.resources.LayoutIds;
import pl.fenrira.core.R;
import app.resources.ResourceIds;

import compat.ContextCompatHelper;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class ExtendedButton extends LinearLayout
{
    /**
     * At most one width animation exists at a time; applyExtended cancels the previous one before
     * creating another.
     */
    private ValueAnimator animator;
    private final Runnable collapseRunnable = this::collapse;
    /**
     * Layout phase: 2 means the start state must be applied on the next layout, 1 means it starts
     * collapsed and waits for a measurable icon, 0 means setup is finished.
     */
    private int state = 2;

    public ExtendedButton(Context context)
    {
        this(context, null);
    }

    public ExtendedButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ExtendedButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Views are inflated before the attributes are read because the setters below write into
        // textView and iconView.
        initViews(context);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExtendedButton);
        int iconResId = a.getResourceId(R.styleable.ExtendedButton_buttonIcon, 0);
        setIconDrawable(iconResId);
        String btnText = a.getString(R.styleable.ExtendedButton_buttonContent);
        setText(btnText);
        duration = a.getInt(R.styleable.ExtendedButton_duration, 250);
        @ColorInt int textColor = a.getColor(R.styleable.ExtendedButton_textColor, 0xFF222222);
        textView.setTextColor(textColor);
        // -1 marks an unset textSize and keeps the size from the inflated layout; otherwise the
        // value is already in pixels, hence COMPLEX_UNIT_PX.
        float textSize = a.getDimensionPixelSize(R.styleable.ExtendedButton_textSize, -1);
        if(textSize != -1)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        withLayer = a.getBoolean(R.styleable.ExtendedButton_withLayer, false);
        extended = a.getBoolean(R.styleable.ExtendedButton_isExtended, true);
        // -1 disables auto-collapse; any value from 0 up is a delay in milliseconds used in
        // onAttachedToWindow.
        collapseAfter = a.getInt(R.styleable.ExtendedButton_collapseAfter, -1);
        setDrawablePadding(a.getDimensionPixelSize(R.styleable.ExtendedButton_drawablePadding, 0));
        a.recycle();

        if(!isExtended())
        {
            state = 1;
            textView.setVisibility(GONE);
        }
    }


    private boolean withLayer;
    private TextView textView;
    private ImageView iconView;
    private int duration;
    private boolean extended;
    private View container;
    private int collapseAfter;
    /**
     * Cached label width; measured turns true only once both icon and label report a nonzero
     * width, so until then every measureWidth call measures again.
     */
    private int textWidth = -1;
    private boolean measured;
    private final Handler handler = new Handler();

    /**
     * Accessors used by the anonymous animation listener; they read the fields when the callback
     * runs, not when the listener is created.
     */
    static int durationOf(ExtendedButton button)
    {
        return button.duration;
    }

    static TextView textViewOf(ExtendedButton button)
    {
        return button.textView;
    }

    static boolean withLayerOf(ExtendedButton button)
    {
        return button.withLayer;
    }

    private static int horizontalPadding(View view)
    {
        return view.getPaddingStart() + view.getPaddingEnd();
    }

    private void collapse()
    {
        setExtendedState(false, true);
    }

    /**
     * Writes the animated width into the layout params each frame, flooring it (143.7 becomes
     * 143), then requests a layout so the change shows.
     */
    private void applyAnimatedWidth(ValueAnimator animation)
    {
        float currentWidth = (float) animation.getAnimatedValue();
        getLayoutParams().width = (int) Math.floor(currentWidth);
        requestLayout();
    }

    /**
     * The result is the icon's laid-out width plus this view's horizontal padding, and when
     * expanded also the label width and the paddings of the label and its container. For example,
     * icon 48, label 120, label padding 8+8, container 4+4 and own padding 12+12 give 216 expanded
     * and 72 collapsed.
     */
    private int measureWidth(boolean expanded)
    {
        if(!measured)
        {
            // measure(0, 0) passes an UNSPECIFIED spec, so each child reports its natural size.
            iconView.measure(0, 0);
            textView.measure(0, 0);
            measured = iconView.getMeasuredWidth() != 0 && textView.getMeasuredWidth() != 0;
            textWidth = textView.getMeasuredWidth();
        }

        int targetWidth = iconView.getWidth();
        if(expanded)
            targetWidth += textWidth + horizontalPadding(textView)
                + horizontalPadding(findViewById(ResourceIds.text_container));
        targetWidth += horizontalPadding(this);
        return targetWidth;
    }

    private void applyExtended(boolean expanded, boolean animated)
    {
        int targetWidth = measureWidth(expanded);
        // cancel runs before removeAllListeners so the old listener still releases the hardware
        // layer and stops its label fade.
        if(animator != null)
        {
            animator.cancel();
            animator.removeAllListeners();
            animator = null;
        }

        if(!animated)
        {
            getLayoutParams().width = targetWidth;
            textView.setAlpha(expanded? 1 : 0);
            requestLayout();

            return;
        }

        // Animates from the current on-screen width, so reversing mid-run continues from wherever
        // the cancelled animation stopped.
        animator = ValueAnimator.ofFloat(getWidth(), targetWidth);
        animator.addUpdateListener(this::applyAnimatedWidth);
        animator.addListener(new AnimatorListenerAdapter()
        {
            ViewPropertyAnimator alphaAnimator;
            @Override
            public void onAnimationCancel(Animator animation)
            {
                super.onAnimationCancel(animation);

                if(withLayerOf(ExtendedButton.this))
                    setLayerType(View.LAYER_TYPE_NONE, null);
                if(alphaAnimator != null)
                    alphaAnimator.cancel();
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);

                if(withLayerOf(ExtendedButton.this))
                    setLayerType(View.LAYER_TYPE_NONE, null);
                if(alphaAnimator != null)
                    alphaAnimator.cancel();
            }

            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);

                // The label fades over the same duration as the width change, to alpha 1 when
                // expanding and 0 when collapsing.
                alphaAnimator = textViewOf(ExtendedButton.this).animate()
                    .alpha(expanded? 1 : 0)
                    .setDuration(durationOf(ExtendedButton.this));
                alphaAnimator.start();
            }
        });
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.setDuration(duration);
        animator.start();

        if(withLayer)
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Returns false while the icon still measures zero wide, leaving state at 1 so the next layout
     * pass tries again. On success the width becomes the icon width and the label is made visible
     * again.
     */
    private boolean fitIconWidth()
    {
        if(iconView != null)
        {
            iconView.measure(0, 0);
            if(iconView.getMeasuredWidth() != 0)
            {
                getLayoutParams().width = iconView.getMeasuredWidth();
                textView.setVisibility(VISIBLE);

                return true;
            }
        }

        return false;
    }

    private void setExtendedState(boolean extend, boolean animated)
    {
        this.extended = extend;
        applyExtended(extend, animated);
    }

    public boolean isExtended()
    {
        return extended;
    }

    public int getCollapseAfter()
    {
        return collapseAfter;
    }

    /**
     * setDrawablePadding applies one value to all four sides, so the top padding stands for all of
     * them.
     */
    public int getDrawablePadding()
    {
        return iconView.getPaddingTop();
    }

    public int getDuration()
    {
        return duration;
    }

    public Drawable getIconDrawable()
    {
        return iconView.getDrawable();
    }

    public String getText()
    {
        return textView.getText().toString();
    }

    public void initViews(Context context)
    {
        // With this view as root, inflate attaches the layout and returns the root, so container
        // is this button itself.
        container = inflate(context, LayoutIds.btn_extended, this);
        textView = container.findViewById(ResourceIds.text);
        iconView = container.findViewById(ResourceIds.icon);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Auto-collapse is only scheduled for a button still extended when attached. For example,
        // collapseAfter 3000 collapses it with animation three seconds later.
        if(collapseAfter > -1 && isExtended())
            handler.postDelayed(collapseRunnable, collapseAfter);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        handler.removeCallbacks(collapseRunnable);
        if(animator != null && animator.isRunning())
        {
            animator.cancel();
            animator.removeAllListeners();
            animator = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Once state reaches 0, later layouts skip both branches, including those requested by the
        // width animation.
        if(state == 1 && !isExtended())
        {
            if(fitIconWidth())
                state = 0;
        }
        else if(state == 2)
        {
            // The start state is applied without animation, since nothing is on screen yet to
            // animate from.
            setExtendedState(isExtended(), false);
            state = 0;
        }
    }

    public void setCollapseAfter(int collapseAfter)
    {
        this.collapseAfter = collapseAfter;
    }

    public void setDrawablePadding(int padding)
    {
        iconView.setPadding(padding, padding, padding, padding);
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public void setExtended(boolean extend)
    {
        // A duration of 0 turns the change into an immediate jump instead of a zero-length
        // animation.
        setExtendedState(extend, duration != 0);
    }

    /**
     * Resource id 0 is ignored and the current icon stays; setText(int) treats 0 the same way.
     */
    public void setIconDrawable(@DrawableRes int iconResId)
    {
        if(iconResId != 0)
            setIconDrawable(ContextCompatHelper.getDrawable(getContext(), iconResId));
    }

    public void setText(@StringRes int textResId)
    {
        if(textResId != 0)
            setText(getResources().getString(textResId));
    }

    public void setWithLayer(boolean withLayer)
    {
        // The end and cancel callbacks read withLayer to decide whether to release the hardware
        // layer, so changing it mid-run could leave the layer in place.
        if(animator != null && animator.isRunning())
            throw new IllegalStateException("Cannot change layer state while Animator is running.");

        this.withLayer = withLayer;
    }

    public void setIconDrawable(Drawable drawable)
    {
        iconView.setImageDrawable(drawable);
    }

    public void setText(String text)
    {
        textView.setText(text);
    }
}
