package pl.fenrira.core.utils;

import android.view.View;

public abstract class AnimHelper {

    /** Fades the view to the given visibility; without animation (or if already there) it is set at once. */
    public static void animateVisibility(final View view, final int visibility, boolean animate) {
        view.animate().cancel();
        if (!animate || view.getVisibility() == visibility) {
            view.setAlpha(1f);
            view.setVisibility(visibility);
            return;
        }
        if (visibility == View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(200).start();
        } else {
            view.animate().alpha(0f).setDuration(200).withEndAction(() -> {
                view.setVisibility(visibility);
                view.setAlpha(1f);
            }).start();
        }
    }
}
