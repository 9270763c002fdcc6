/*
 * A LinearLayout whose children carry a LayoutParams subclass with two extra per-child integers,
 * fillMode and behavior, read from the layout_scrollerFillMode and layout_scrollerBehavior
 * attributes and -1 when absent. Inflated children get the subclass from
 * generateLayoutParams(AttributeSet). Params of any other type fail checkLayoutParams and are
 * converted by generateLayoutParams(ViewGroup.LayoutParams).
 */
package pl.fenrira.core.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import pl.fenrira.core.R;

public class ScrollerLayout extends LinearLayout {
    public ScrollerLayout(Context context) {
        super(context);
    }

    public ScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        // Children added without params get 256 by 256 pixels.
        return new LinearLayout.LayoutParams(256, 256);
    }

    @Override
    protected LinearLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Params of other types are copied here, so checkLayoutParams can then accept them. The
        // copy keeps the size, margin, weight and gravity fields, and fillMode and behavior stay at -1.
        LayoutParams lp = new LayoutParams(p);
        if (p instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) p;
            lp.setMargins(mp.leftMargin, mp.topMargin, mp.rightMargin, mp.bottomMargin);
        }
        if (p instanceof LinearLayout.LayoutParams) {
            lp.weight = ((LinearLayout.LayoutParams) p).weight;
            lp.gravity = ((LinearLayout.LayoutParams) p).gravity;
        }
        return lp;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        /**
         * The LinearLayout.LayoutParams super constructor copies only width and height; margins,
         * weight and gravity are set by the caller.
         */
        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ScrollerLayout_Layout);

            // A value of -1 marks an attribute that is missing from the child's XML.
            fillMode = array.getInt(R.styleable.ScrollerLayout_Layout_layout_scrollerFillMode, -1);
            behavior = array.getInt(R.styleable.ScrollerLayout_Layout_layout_scrollerBehavior, -1);

            array.recycle();
        }

        private int fillMode = -1;
        private int behavior = -1;
    }
}
