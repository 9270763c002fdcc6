/*
 * Bitmap helpers for photos: decodeSampled turns a path into a bitmap, sending "content:/" URIs
 * through a blocking Glide load and decoding file paths with BitmapFactory in two passes, bounds
 * first and then a power-of-two sampled decode. rotateBitmap returns a rotated copy. Failures
 * report to the optional ErrorCallback and return null.
 */
package pl.fenrira.core.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.concurrent.ExecutionException;

import pl.fenrira.core.App;
import pl.fenrira.core.utils.ErrorCallback;

import timber.log.Timber;

public class PhotosLoader extends GlideLoader {
    private static PhotosLoader instance;

    public PhotosLoader() {
    }

    /**
     * For 4000x3000 and 1000x1000 requested, halves are 2000x1500; sample 1 passes, so 2; 2000/2 =
     * 1000 is not above 1000, so the result is 2.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;

        int height = options.outHeight;
        int width = options.outWidth;

        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / sampleSize > reqHeight && halfWidth / sampleSize > reqWidth) {
                sampleSize *= 2;
            }
        }

        return sampleSize;
    }

    public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight, final ErrorCallback errorCallback) {
        // Content URIs use a fixed 500x500 request and ignore reqWidth and reqHeight; get() blocks
        // until Glide finishes, with both caches bypassed.
        if (path.startsWith("content:/")) {
            Context context = App.getContext();
            try {
                return Glide.with(context)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .load(path)
                        .submit(500, 500)
                        .get();
            } catch (ExecutionException | InterruptedException e) {
                // Failures reach the callback when given, then the method returns null.
                if (errorCallback != null) {
                    errorCallback.onError(e);
                }
                e.printStackTrace();
            }
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight, allocating no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            if (errorCallback != null) {
                errorCallback.onError(e);
            }
            return null;
        }
    }

    public static PhotosLoader getInstance() {
        if (instance == null) {
            instance = new PhotosLoader();
        }
        return instance;
    }

    /**
     * Rotates about the origin with filtering; createBitmap resizes the output to the rotated
     * bounds, and out-of-memory gives null.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        Timber.d("rotateImage %f", angle);

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap bm = null;
        try {
            bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError ignored) {
        }
        return bm;
    }

}
