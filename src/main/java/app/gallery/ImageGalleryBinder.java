/*
 * Injects an ImageListFactory into an ImageGalleryFragment by writing the fragment's field
 * directly. The fragment must not be null.
 */
package app.gallery;

import imagelist.ImageListFactory;

import pl.fenrira.core.feature.image_gallery.presentation.ImageGalleryFragment;

public abstract class ImageGalleryBinder {

    public static void bindCallback(ImageGalleryFragment fragment, ImageListFactory imageListFactory) {
        fragment.imageListFactory = imageListFactory;
    }
}
