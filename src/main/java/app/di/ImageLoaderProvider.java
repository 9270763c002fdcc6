/*
 * Returns the ImageLoaderService that ApiModule.provideIntegrityChecker builds for the Application
 * and throws a NullPointerException when it is null.
 */
package app.di;

import android.app.Application;

import mobileservices.ImageLoaderService;

public abstract class ImageLoaderProvider implements dagger.internal.Factory {
    public static ImageLoaderService provideImageLoader(Application application){
        return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideIntegrityChecker(application));
    }
}
