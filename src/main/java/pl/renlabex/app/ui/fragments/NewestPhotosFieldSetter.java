/*
 * Static helper that assigns an UploadCallback to a NewestPhotosFragment's
 * viewFileUploaderDelegate field.
 */
package pl.renlabex.app.ui.fragments;

import app.upload.UploadCallback;

public abstract class NewestPhotosFieldSetter {
    public static void setLoader(NewestPhotosFragment $root$, UploadCallback loaderUploadCallback) {
        $root$.viewFileUploaderDelegate = loaderUploadCallback;
    }
}
