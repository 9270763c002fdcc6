/*
 * Prepares a local photo by decoding a downsampled copy, shrinking it to fit a square box and
 * turning it upright from its EXIF orientation. It writes the result as a JPEG into the app cache
 * directory under the source file's name. The task result is the written path, or null on failure,
 * and errorCode records why it failed.
 */
package pl.fenrira.core.sync;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import logging.Logger2;
import pl.fenrira.core.loaders.PhotosLoader;

public class BitmapWorkerTask extends AsyncTask<Bundle, Void, String> {

    /**
     * 0 means success. 1 means missing input, a missing file, a failed decode or a failed
     * rotation. 3 means a failed write, and 4 a failed close, which still returns the path.
     */
    protected int errorCode = 0;
    private final Context context;

    public BitmapWorkerTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Bundle... params) {

        String sourceFileName = null;
        String destPath = this.context.getCacheDir().getAbsolutePath();
        String bmpName = null;
        int size = 0;

        // read parameters
        Bundle bundle = params[0];
        sourceFileName = bundle.getString("sourceFileName");
        // The largest width and height allowed, in pixels.
        size = bundle.getInt("Size");

        if (sourceFileName == null) {
            errorCode = 1;
            return null;
        }

        File file = new File(sourceFileName);
        // if file not found
        if (!file.exists()) {
            errorCode = 1;
            return null;
        }

        // detect image orientation
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(sourceFileName);
            // Missing or unreadable EXIF data leaves orientation at normal, so the image is saved
            // without rotation.
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            Logger2.debug("orientation: %d ", orientation);
        } catch (IOException e) {
            // don't worry if we don't get exif data
        }

        // read file
        Bitmap bmp = PhotosLoader.decodeSampled(sourceFileName, size, size, null);
        if (bmp == null) {
            errorCode = 1;
            return null;
        }

        // rescale if bigger
        int bmpW = bmp.getWidth();
        int bmpH = bmp.getHeight();
        // Scales the longer side down to size and keeps the aspect ratio with integer division.
        // With size 1000, a 2000x1500 bitmap becomes 1000x750 and a 1200x1600 one becomes
        // 750x1000.
        if (bmpW > size || bmpH > size) {
            int w = 0;
            int h = 0;
            if (bmpW > bmpH) {
                w = size;
                h = (size * bmpH) / bmpW;
            } else {
                h = size;
                w = (size * bmpW) / bmpH;
            }
            bmp = Bitmap.createScaledBitmap(bmp, w, h, false);
        }

        // rotate image according to exif
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                bmp = rotateBitmap(bmp, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                bmp = rotateBitmap(bmp, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                bmp = rotateBitmap(bmp, 270);
                break;
        }

        // if NULL return error
        if (bmp == null) {
            errorCode = 1;
            return null;
        }

        // get file name (without path)
        bmpName = file.getName();
        // Source files with the same name overwrite one another in the cache directory.
        destPath += File.separator + bmpName;

        // log
        Logger2.debug("Saving from %s to %s ", sourceFileName, destPath);

        // save file
        FileOutputStream out = null;
        boolean isOk = true;

        try {
            out = new FileOutputStream(destPath);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);

        } catch (Exception e) {
            Crashlytics.getInstance().core.logException(e);
            errorCode = 3;
            isOk = false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                // Runs once the stream is closed, whether or not the write succeeded, so bmp must
                // not be used after this block.
                bmp.recycle();
            } catch (IOException e) {
                Crashlytics.getInstance().core.logException(e);
                errorCode = 4;
            }
        }

        if (!isOk) {
            // A close failure (code 4) does not clear the path, so the caller still receives it.
            destPath = null;
        }

        return destPath;
    }

    /**
     * Returns a new filtered bitmap rotated by angle degrees; 90 or 270 swaps width and height. An
     * OutOfMemoryError gives null instead of propagating.
     */
    private Bitmap rotateBitmap(Bitmap source, float angle) {
        Logger2.debug("rotateImage %f", angle);
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap retVal = null;
        try {
            retVal = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            retVal = null;
        }
        return retVal;
    }

}
