/*
 * Callback contract that receives the gallery fragment once it is attached.
 */
package app.gallery;

import pl.fenrira.core.feature.image_gallery.presentation.ImageGalleryFragment;

public interface ImageGalleryListener {
    void onGalleryAttached(ImageGalleryFragment imageGalleryFragment);
}
