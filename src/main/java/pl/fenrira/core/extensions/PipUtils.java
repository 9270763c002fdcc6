/*
 * Returns a new, unconfigured PictureInPictureParams.Builder on every call, which callers then
 * configure and build.
 */
package pl.fenrira.core.extensions;

import android.app.PictureInPictureParams;

public abstract class PipUtils {
    public static android.app.PictureInPictureParams.Builder createPipParamsBuilder() {
        return new PictureInPictureParams.Builder();
    }
}
