/*
 * Forwards each GestureDetector gesture callback to a wrapped listener, but drops any call whose
 * MotionEvent arguments include null; boolean callbacks then return false, meaning not handled.
 * Equality and hash code follow the delegate, so the wrapper compares like the listener it wraps.
 */
package app.appbar;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Objects;

public class GestureListenerWrapper implements GestureDetector.OnGestureListener {

    private final GestureDetector.OnGestureListener delegate;

    public GestureListenerWrapper(GestureDetector.OnGestureListener delegate) {
        this.delegate = delegate;
    }

    /**
     * When o is any listener, o decides equality itself. A plain listener compares itself with
     * this delegate, while another wrapper ends up comparing this delegate with its own.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof GestureDetector.OnGestureListener) {
            return o.equals(delegate);
        } else {
            if (o == null || getClass() != o.getClass()) return false;
            GestureListenerWrapper that = (GestureListenerWrapper) o;
            return Objects.equals(delegate, that.delegate);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(delegate);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The short-circuit keeps the delegate from ever seeing a null event.
        return e != null && delegate.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return e1 != null && e2 != null && delegate.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (e == null) return;
        delegate.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return e1 != null && e2 != null && delegate.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        if (e == null) return;
        delegate.onShowPress(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return e != null && delegate.onSingleTapUp(e);
    }
}
