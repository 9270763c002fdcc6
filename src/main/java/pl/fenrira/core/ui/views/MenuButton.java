/*
 * Vertical icon-over-label button inflated from a layout that dims itself to half opacity while
 * pressed. The setOnClickListener override records whether a click listener is present. The shared
 * touch listener reads that flag to decide whether it consumes touches or lets normal click
 * handling run.
 */
package pl.fenrira.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

public class MenuButton extends LinearLayout {
    TextView textView;
    ImageView imageView;
    View rootView;
    boolean hasClickListener = false;

    public MenuButton(Context context) {
        super(context);
        initView(context);
    }

    public MenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Icon and text stack centred.
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Field initializers run after super() returns and before this body, so touchListener is
        // already set when it is installed here.
        this.setOnTouchListener(touchListener);

        // Inflating with this as the root attaches the layout's children to this view and returns
        // this view, so rootView is the button itself.
        rootView = View.inflate(context, LayoutIds.menu_button, this);
        textView = rootView.findViewById(ResourceIds.textView);
        imageView = rootView.findViewById(ResourceIds.imageView);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setImageDrawable(int drawable) {
        // A zero resource id is ignored, leaving the current image in place.
        if(drawable == 0) return;

        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), drawable));
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        // Passing null clears the flag, so the touch listener goes back to consuming touches.
        hasClickListener = onClickListener != null;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setText(int text) {
        // Zero is skipped, so an unset resource id leaves the current text.
        if(text == 0) return;

        textView.setText(text);
    }

    // Dims the button while pressed; the touch is consumed only when no click listener is set
    private OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setAlpha(1.0f);
                    break;
            }

            return !hasClickListener;
        }
    };
}
