/*
 * A button whose four vectorDrawable XML attributes become its compound drawables at their
 * intrinsic sizes, set in relative order so left maps to start and right to end.
 */
package pl.fenrira.core.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import pl.fenrira.core.R;

public class ButtonWrapper extends AppCompatButton {

    /**
     * No attributes exist here, so no drawables are set.
     */
    public ButtonWrapper(Context context) {
        super(context);
    }

    public ButtonWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyXmlDrawables(attrs);
    }

    public ButtonWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyXmlDrawables(attrs);
    }

    private void applyXmlDrawables(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ButtonWrapper);

        // Index order is left, top, right, bottom, matching the arguments of the relative setter;
        // unset attributes stay null and leave that side empty.
        Drawable[] drawables = {
                null, null, null, null
        };

        drawables[0] = typedArray.getDrawable(R.styleable.ButtonWrapper_vectorDrawableLeft);
        drawables[1] = typedArray.getDrawable(R.styleable.ButtonWrapper_vectorDrawableTop);
        drawables[2] = typedArray.getDrawable(R.styleable.ButtonWrapper_vectorDrawableRight);
        drawables[3] = typedArray.getDrawable(R.styleable.ButtonWrapper_vectorDrawableBottom);

        typedArray.recycle();

        // Runs after the superclass constructor, so these drawables replace any compound drawables
        // set through the standard attributes.
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
