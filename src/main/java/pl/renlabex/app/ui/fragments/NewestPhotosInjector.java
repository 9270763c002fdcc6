/*
 * HiltNewestPhotosBaseFragment.inject casts its component to this interface and passes itself to
 * injectNewestPhotos.
 */
package pl.renlabex.app.ui.fragments;

public interface NewestPhotosInjector {
    void injectNewestPhotos(NewestPhotosFragment $root$);
}
