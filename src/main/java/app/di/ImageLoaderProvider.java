package app.di;

import android.app.Application;

import imageloading.ImageLoaderService;

public abstract class ImageLoaderProvider implements a9.d_2 {
    /**
     * Binding for ImageLoaderService that hands out the value built by ApiModule.
     */
    public static ImageLoaderService provideImageLoader(Application application){
        return a9.c_2.c(ApiModule.INSTANCE.provideImageLoader(application));
    }
}
