/*
 * Single callback that reports whether fullscreen is now on or off.
 */
package pl.fenrira.core.ui.interfaces;

public interface FullscreenCallback {

    void onFullscreenChanged(boolean isFullscreen);
}
