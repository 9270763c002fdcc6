/*
 * Downloads a photo by URL and records its size. When the photo allows it for the requested size,
 * it moves the focus point to the first detected face. doInBackground builds a Photo and keeps the
 * decoded bitmap and requested size in fields. onPostExecute then compresses that bitmap to JPEG
 * bytes, recycles it, and hands the bytes, Photo and size to a weakly held listener.
 */
package pl.fenrira.core.sync;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pl.fenrira.core.models.Photo;

public class PreloadTask extends AsyncTask<Bundle, Void, Photo> {

    /**
     * The requested target size from the Bundle, used for the face check and passed on in the
     * result.
     */
    private int width, height;
    private WeakReference<PhotoListener> listenerRef;
    /**
     * Set on the worker thread, then consumed and recycled in deliverPhoto.
     */
    private Bitmap bitmap;

    @Override
    protected Photo doInBackground(Bundle... params) {
        return loadPhoto(params);
    }

    @Override
    protected void onPostExecute(Photo photo) {
        deliverPhoto(photo);
    }

    protected Photo loadPhoto(Bundle... params) {
        if (params.length == 0) {
            return null;
        }
        Bundle data = params[0];

        // The initial focus point from the Bundle; missing keys read as 0.
        float faceX = data.getFloat("faceX");
        float faceY = data.getFloat("faceY");
        String url = data.getString("url");
        width = data.getInt("w");
        height = data.getInt("h");

        Photo photo = new Photo();

        if (url == null) {
            // Without a URL an empty Photo is returned, and the listener later gets zero-length
            // data.
            return photo;
        }

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();

        try (Response response = client.newCall(request).execute()) {


            InputStream in = response.body().byteStream();
            // A body that is not a decodable image gives a null bitmap, and the Photo is returned
            // without its size or focus point set.
            bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                photo.width = bitmap.getWidth();
                photo.height = bitmap.getHeight();
                photo.setFaceX(faceX);
                photo.setFaceY(faceY);

                if (photo.isFaceDetectable(width, height)) {

                    FaceDetector.Face[] faces = Photo.detectFaces(bitmap, 1);
                    // Only the first face is used. Its midpoint is divided by the bitmap size to
                    // get fractions, so a midpoint at x 300 in a 600-pixel-wide photo gives faceX
                    // 0.5.
                    if (faces.length > 0) {
                        PointF midPoint = new PointF();
                        faces[0].getMidPoint(midPoint);
                        photo.setFaceX(midPoint.x / photo.width);
                        photo.setFaceY(midPoint.y / photo.height);
                    }
                }
            }


        } catch (IOException e) {
            // the photo is returned without bitmap data
        }

        return photo;
    }

    protected void deliverPhoto(Photo photo) {
        super.onPostExecute(photo);

        // Stays empty when nothing was decoded, so listeners must handle zero-length data.
        byte[] data = new byte[0];
        if (bitmap != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Quality 100 re-encodes the image as JPEG, whatever its original format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            data = bos.toByteArray();
            bitmap.recycle();
        }

        // With no listener, or a collected one, the result is dropped; the bitmap has already been
        // recycled either way.
        PhotoListener listener = listenerRef != null ? listenerRef.get() : null;
        if (listener != null) {
            listener.onPhotoLoaded(new PhotoResult(data, photo, width, height));
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public interface PhotoListener {
        void onPhotoLoaded(PhotoResult photoResult);
    }


  public static class PhotoResult {
    public byte[] data = new byte[0];
    private Photo photo;
    private int width = 0;
    private int height = 0;

    /**
     * Allocates a zero-filled buffer of size bytes and leaves photo null and both sizes at 0.
     */
    public PhotoResult(int size) {
      data = new byte[size];
    }

    public PhotoResult(byte[] data, Photo photo, int width, int height) {
      this.data = data;
      this.photo = photo;
      this.width = width;
      this.height = height;
    }

    public Photo getPhoto() {
      return photo;
    }

    public void setPhoto(Photo photo) {
      this.photo = photo;
    }

    public int getWidth() {
      return width;
    }

    public void setWidth(int width) {
      this.width = width;
    }

    public int getHeight() {
      return height;
    }

    public void setHeight(int height) {
      this.height = height;
    }
  }

}
