package app.appbar;

import android.view.View;

/**
 * Interface definition for a skeleton screen.
 */
public interface SkeletonScreen {

    /**
     * Hides skeleton screen.
     */
    void hide();

    /**
     * Returns the view.
     */
    View getView();

    /**
     * Returns whether the skeleton screen is shown.
     */
    boolean isShown();

    /**
     * Shows skeleton screen.
     */
    void show();

    /**
     * Unlike isShown, reports whether skeleton mode is active rather than visibility.
     */
    boolean isSkeletonActive();
}
