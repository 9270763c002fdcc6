package pl.fenrira.core.ui.interfaces;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import pl.fenrira.core.utils.EventBus2;

/**
 * Posts its event on the shared event bus when the view is tapped (a touch that ends near where it
 * began); the cams room's controls area toggles its chat this way (cams.sa.hideChatLayout).
 */
public class EventTouchListener implements View.OnTouchListener {
    private final Object event;
    private float downX;
    private float downY;

    public EventTouchListener(Object event) {
        this.event = event;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                if (Math.abs(motionEvent.getX() - downX) <= slop && Math.abs(motionEvent.getY() - downY) <= slop) {
                    EventBus2.getInstance().post(event);
                    view.performClick();
                }
                return true;
            default:
                return true;
        }
    }
}
