package app.solnotix;

import app.contract.RequestFactory;

/**
 * Injects the callback into the dialog's field.
 *
 */
public abstract class GiftBinder {

    /**
     * Writes the callback directly into the dialog's field.
     */
    public static void setGiftCallback(PhotoUploadErrorDialog gf, RequestFactory callback) {
        gf.fileUploader = callback;
    }

}
