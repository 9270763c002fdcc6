/*
 * Shared loader that sends URL and resource loads through RenlabexGlideModule, turning an integer
 * crop mode into a CropType and an optional ImageOptions into cache and animation flags. A null
 * options object means caching and animation are both on.
 */
package pl.fenrira.core.loaders;

import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader extends GlideLoader {
    private static ImageLoader instance;
    private final Handler handler = new Handler();

    public ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Resource ids and URL strings share this path as Object.
     */
    private void loadWithOptions(Object resOrUrl, final ImageView imageView, int cropMode, ImageOptions options) {
        RenlabexGlideModule.into2(imageView, resOrUrl,
                new RenlabexGlideModule.Options(
                        RenlabexGlideModule.CropType.fromValue(cropMode, RenlabexGlideModule.CropType.NONE),
                        options == null || options.cacheEnabled,
                        options == null || !options.skipAnimation)
        ).into(imageView);
    }

    /**
     * Replaces GlideLoader.loadUrl, so calls through this type use crop mode 0 and skip the
     * parent's "file" Uri handling.
     */
    @Override
    public void loadUrl(String url, ImageView imageView) {
        loadUrlWithMode(url, imageView, 0);
    }

    public void loadResourceWithMode(int resourceId, final ImageView imageView, int cropMode) {
        loadWithOptions(resourceId, imageView, cropMode, null);
    }

    public void loadUrlWithMode(String url, final ImageView imageView, int cropMode) {
        loadWithOptions(url, imageView, cropMode, null);
    }

    /**
     * Calls Glide directly with a fixed size, bypassing crop mode and options.
     */
    public void loadUrlResized(String url, ImageView imageView, int width, int height) {
        Glide.with(imageView.getContext()).load(url).override(width, height).into(imageView);
    }

    /**
     * Only caching is turned off; skipAnimation stays false, so animation remains on.
     */
    public void loadUrlNoCache(String url, ImageView imageView, int cropMode) {
        ImageOptions options = new ImageOptions();
        options.cacheEnabled = false;

        loadWithOptions(url, imageView, cropMode, options);
    }

    public static class ImageOptions {

        public boolean cacheEnabled;
        public boolean skipAnimation;

    }

}
