/*
 * Tracks whether the soft keyboard is shown for one activity by listening to global layout changes
 * of its decor view. It compares the visible display frame with the decor height and notifies
 * registered listeners only when the state changes. Call attach to start observing and detach to
 * stop; release detaches, drops the listeners and the activity, and makes any later attach throw.
 * The static helpers show or hide the keyboard for a given view.
 */
package pl.fenrira.core.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

public final class KeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private Activity activity;
    private boolean observing;
    private boolean released;
    /**
     * Raw list of KeyboardStateListener, created at the first add and set to null again by
     * release.
     */
    private ArrayList listeners;
    /**
     * Null until the first measured layout, so that first measurement always notifies.
     */
    private Integer keyboardState = null;

    public KeyboardListener(final Activity activity) {
        this(activity, null);
    }

    public KeyboardListener(final Activity activity, final KeyboardStateListener listener) {
        this.activity = activity;
        // addListener ignores a null listener, so the one-argument constructor registers nothing.
        addListener(listener);
    }

    /**
     * Chowaj klawiature
     */
    public static void hideKeyboard(final View view) {

        if (view == null)
            return;

        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (null != imm) {
            // Hides the keyboard for the view's window, then drops the view's focus.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
        }

    }

    /**
     * Pokaz klawiature
     */
    public static void showKeyboard(final View view) {

        if (view == null)
            return;

        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (null != imm) {
            // Focus is requested before showSoftInput so the keyboard targets this view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }

    }

    /**
     * Dodaj nowego listenera stanu klawiatury
     */
    public void addListener(final KeyboardStateListener listener) {

        if (listener == null)
            return;

        if (listeners == null)
            listeners = new ArrayList(2);

        // No duplicate check: a listener added twice is notified twice per change.
        listeners.add(listener);

    }

    /**
     * Resetuj obecny focus dla elementow danego typu
     */
    public void clearFocusOfType(final Class clazz) {

        if (clazz == null || activity == null)
            return;

        final View focused = activity.getCurrentFocus();

        // isInstance is false for null, so nothing happens when no view has focus.
        if (clazz.isInstance(focused)) {
            focused.clearFocus();
        }
    }

    /**
     * Zwroc stan klawiatury: -1 - nieokreslony, 0 - widoczna, 1 - schowana
     */
    public int getKeyboardState() {
        return keyboardState == null ? -1 : keyboardState.intValue();
    }

    /**
     * Chowaj klawiature startujac od elementu majacego focus, jesli istnieje
     */
    public void hideKeyboardFromFocus() {

        final View view = activity == null ? null : activity.getCurrentFocus();

        if (view == null)
            return;

        hideKeyboard(view);

    }

    /**
     * Zwolnij listenera
     */
    public void release() {
        detach();
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
        activity = null;
        released = true;
    }

    /**
     * Usun listenera stanu klawiatury
     */
    public void removeListener(final KeyboardStateListener listener) {
        if (listeners != null)
            listeners.remove(listener);
    }

    /**
     * Zacznij obserwowac stan klawiatury
     */
    public void attach() {

        if (released)
            throw new IllegalStateException("Manager was released.");

        // The observing flag stops the same listener from being registered twice on the view tree.
        if (activity != null && !observing) {
            activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
            observing = true;
        }

    }

    /**
     * Przestan obserwowac stan klawiatury
     */
    public void detach() {

        if (activity != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            observing = false;
        }

    }

    @Override
    public void onGlobalLayout() {
        int newState;
        final Rect rect = new Rect();
        // The visible frame excludes the area covered by the keyboard; the decor height is the
        // full window.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        final int screenHeight = activity.getWindow().getDecorView().getHeight();
        // A height of zero means the decor is not laid out yet, so no state is decided.
        if (screenHeight == 0)
            return;
        final float keyboardHeight = screenHeight - rect.bottom;
        // Keyboard counts as shown when it covers more than 15% of the height. For example, with
        // height 2000 and bottom 1200 the gap is 800 > 300, giving 0; with bottom 1900 it is 100,
        // giving 1.
        if (keyboardHeight > screenHeight * 0.15f)
            newState = 0;
        else
            newState = 1;
        // Integer compared with int unboxes, so this compares values; listeners hear only real
        // changes.
        if (keyboardState == null || keyboardState != newState) {
            keyboardState = newState;
            if (listeners != null) {
                for (final Object listener : listeners) {
                    ((KeyboardStateListener) listener).onKeyboardStateChanged(keyboardState);
                }
            }
        }
    }

    /**
     * Obserwuj stan klawiatury
     */
    public interface KeyboardStateListener {
        void onKeyboardStateChanged(int state);
    }

}
