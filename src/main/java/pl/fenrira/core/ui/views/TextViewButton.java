/*
 * Text view that dims to half opacity on touch down and returns to full opacity on up or cancel,
 * through a touch listener set by an instance initializer that runs in every constructor. The
 * listener consumes touches only when no click listener is set; otherwise it returns false so the
 * normal click handling still runs. setOnClickListener keeps that flag in sync.
 */
package pl.fenrira.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewButton extends AppCompatTextView {

    private boolean hasClickListener;
    private OnTouchListener touchListener =
            new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL: {
                            setAlpha(1f);
                        }
                        break;
                        case MotionEvent.ACTION_DOWN: {
                            setAlpha(0.5f);
                        }
                        break;
                    }
                    // Returning true without a click listener swallows the event, so the text
                    // view's own touch handling does not run.
                    return !hasClickListener;
                }
            };

    {
        // A click handler declared in the layout was already set by the superclass constructor,
        // before this block runs, so the flag is read from the view rather than reset.
        hasClickListener = hasOnClickListeners();
        setOnTouchListener(touchListener);
    }

    public TextViewButton(Context context) {
        super(context);
    }

    public TextViewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnClickListener(final View.OnClickListener l) {
        super.setOnClickListener(l);
        // Passing null clears the flag, so touches are consumed again.
        hasClickListener = l != null;
    }
}
