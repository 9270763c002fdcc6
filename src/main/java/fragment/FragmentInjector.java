package fragment;

/**
 * Performs the injection of a {@link PhotoGalleryDialog}.
 */
public interface FragmentInjector {
    void inject(PhotoGalleryDialog fragment);
}
