/*
 * Declares the injection entry point that BaseHiltActivity casts its component to.
 */
package pl.fenrira.core.ui;

public interface MultiPhotoSelectCallback {
    void inject(MultiPhotoSelectActivity activity);
}
