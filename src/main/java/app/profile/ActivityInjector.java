/*
 * Injection contract whose single method supplies members into a ProfilePhotoFragment.
 */
package app.profile;

public interface ActivityInjector {
    void inject(ProfilePhotoFragment profilePhotoFragment);
}
