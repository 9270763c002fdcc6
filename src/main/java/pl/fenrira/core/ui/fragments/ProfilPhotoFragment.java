/*
 * Shows one profile photo in a zoomable TouchImageView. The Photo travels in the arguments bundle
 * and is read back in onViewCreated, which asks ImageLoader for the bitmap at
 * photo.getImg800Url(). When the loaded bitmap's aspect ratio is close to the view's, it is shown
 * with center-crop; otherwise showBitmap builds a matrix that fills one axis and centers either
 * the middle of the image or the face box. Every path that finishes loading with a photo posts a
 * PhotoLoadedEvent. The pinch flag is saved in onSaveInstanceState, read in onCreateView and
 * applied in onViewCreated, and PinchEnabledEvent changes it while the fragment is resumed.
 */
package pl.fenrira.core.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.squareup.otto.Subscribe;

import pl.fenrira.core.AppResources;
import pl.fenrira.core.events.profil.PinchEnabledEvent;
import pl.fenrira.core.events.profil.PhotoLoadedEvent;
import pl.fenrira.core.loaders.ImageLoader;
import pl.fenrira.core.models.Photo;
import pl.fenrira.core.sync.FaceRect;
import pl.fenrira.core.ui.views.TouchImageView;
import pl.fenrira.core.utils.EventBus2;

public class ProfilPhotoFragment extends Fragment {
    private Photo photo;
    private TouchImageView photoView;
    private boolean pinchEnabled;
    private ProgressBar progressBar;

    /**
     * require Photo instance
     *
     * @param photo
     * @return ProfilPhotoFragment
     */
    public static ProfilPhotoFragment newInstance(Photo photo) {
        // The photo goes into the arguments bundle so it survives recreation of the fragment;
        // onViewCreated reads the same "photo" key.
        Bundle args = new Bundle();
        args.putParcelable("photo", photo);

        ProfilPhotoFragment fragment = new ProfilPhotoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The flag is read here so that it is already set when onViewCreated applies it to the
            // view; it defaults to false when it was not saved.
            pinchEnabled = savedInstanceState.getBoolean("PINCH_ENABLE", false);
        }
        return inflater.inflate(AppResources.Layout.profil_photo_fragment, container, false);
    }

    /**
     * Fallback used when no photo can be shown; pinch is turned off so the stub icon cannot be
     * zoomed.
     */
    public void showPlaceholder() {
        photoView.setScaleType(ImageView.ScaleType.CENTER);
        photoView.setImageResource(AppResources.DrawableRes.ic_stub_error);
        photoView.setPinchEnabled(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        photoView = view.findViewById(AppResources.Id.mainPhoto);
        progressBar = view.findViewById(AppResources.Id.progressBar);
        // Without arguments the photo field stays null, so later PinchEnabledEvents return early
        // in the handler.
        if (getArguments() == null) {
            showPlaceholder();
            return;
        }

        photo = getArguments().getParcelable("photo");
        if (photo == null || photo.getUrls() == null) {
            showPlaceholder();
            return;
        }

        photoView.setPinchEnabled(pinchEnabled);
        String url = photo.getImg800Url();
        ImageLoader.getInstance().loadBitmap(url, new SimpleTarget<Bitmap>() {
            // load started
            @Override
            public void onLoadStarted(Drawable placeholder) {
                setProgressVisibility(View.VISIBLE);
            }

            // resource ready
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // The callback can arrive after the view was destroyed or the fragment was
                // detached, so it does nothing in those cases.
                if (bitmap == null || photoView == null || isDetached()) {
                    return;
                }
                int measuredWidth = photoView.getWidth();
                int measuredHeight = photoView.getHeight();
                int realWidth = bitmap.getWidth();
                int realHeight = bitmap.getHeight();

                // Example: a 1080x1920 view (0.5625) and an 800x1422 bitmap (about 0.5626) differ
                // by less than 0.15, so center-crop is used; an 800x800 bitmap (1.0) differs by
                // 0.44, so showBitmap is used. If the view has zero height, the ratio is infinite
                // or NaN, the comparison is false, and the matrix path runs.
                float measuredRatio = (float) measuredWidth / measuredHeight;
                float realRatio = (float) realWidth / realHeight;

                if (Math.abs(measuredRatio - realRatio) < 0.15f) {
                    photoView.setImageBitmap(bitmap);
                    photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    setProgressVisibility(View.GONE);

                    EventBus2.getInstance().post(new PhotoLoadedEvent(photo.id));
                } else {
                    // getFaceX and getFaceY are multiplied by the bitmap size, so they act as
                    // fractions. The box is 10% of the bitmap on each side; for example, faceX 0.4
                    // on an 800-wide bitmap gives x 320 and width 80.
                    FaceRect faceRect = null;
                    if (photo != null && photo.getFaceX() != 0 || photo.getFaceY() != 0) {
                        faceRect = new FaceRect(realWidth * photo.getFaceX(),
                                realHeight * photo.getFaceY(),
                                realWidth * 0.1f,
                                realHeight * 0.1f);
                    }

                    showBitmap(faceRect, bitmap);
                }
            }

            // load failed
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // A failed load shows the same stub as showPlaceholder and still posts
                // PhotoLoadedEvent for this id, so subscribers are told on failure too.
                super.onLoadFailed(errorDrawable);
                photoView.setScaleType(ImageView.ScaleType.CENTER);
                photoView.setImageResource(AppResources.DrawableRes.ic_stub_error);
                photoView.setPinchEnabled(false);
                setProgressVisibility(View.GONE);

                EventBus2.getInstance().post(new PhotoLoadedEvent(photo.id));
            }

            // load cleared
            @Override
            public void onLoadCleared(Drawable placeholder) {
                setProgressVisibility(View.GONE);
                // Unlike the other paths, this event is posted without a photo id.
                EventBus2.getInstance().post(new PhotoLoadedEvent());
            }
        }, getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // If the view was never created, nothing is stored and the restore in onCreateView falls
        // back to false.
        if (photoView != null) {
            outState.putBoolean("PINCH_ENABLE", photoView.isPinchEnabled());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only from onResume to onPause, so only resumed fragments receive
        // PinchEnabledEvent.
        EventBus2.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus2.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void setProgressVisibility(int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    @Subscribe
    public void onProfilePhotoChangePinchEnabledEvent(PinchEnabledEvent event) {
        // Videos and fragments without a photo ignore pinch events.
        if (photoView == null || photo == null || photo.isVideo()) {
            return;
        }
        // Only the fragment whose photo id matches gets pinch enabled; every other resumed photo
        // fragment is forced to pinch off.
        if (event.getPhotoId() == photo.id) {
            photoView.setPinchEnabled(event.isPinchEnabled());
            if (!event.isPinchEnabled()) {
                photoView.resetZoom();
            } else {
                photoView.setZoom(0);
            }
        } else {
            photoView.setPinchEnabled(false);
        }
    }

    /**
     * Scales the bitmap so one axis exactly fills the view and crops the other. Without a face it
     * centers the crop; with a face it shifts the crop toward the face center, clamped to the
     * bitmap edges.
     */
    public void showBitmap(FaceRect faceRect, final Bitmap bitmap) {
        if (this.photoView == null) {
            return;
        }
        // Size of the bitmap
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        // Size of view
        float viewWidth = photoView.getWidth();
        float viewHeight = photoView.getHeight();
        // Aspect ratios of view and bitmap
        float baseRatio = viewWidth / viewHeight;
        float bitmapRatio = bitmapWidth / bitmapHeight;

        float scale = 1;
        float dx = 0;
        float dy = 0;
        Matrix matrix = this.photoView.getImageMatrix();
        // The matrix is reset so that the scale and translation below start from identity rather
        // than stacking on an earlier transform.
        matrix.reset();
        if (faceRect == null) {
            //Box around 100% of view
            if (baseRatio > bitmapRatio) {
                //Fill X
                scale = Math.min(10f, viewWidth / bitmapWidth);
                int bitmapActualHeight = Math.round(bitmapHeight * scale);
                //Center Y
                dy = (bitmapActualHeight - viewHeight) / 2.f;
            } else {
                //Fill Y
                scale = Math.min(10f, viewHeight / bitmapHeight);
                int bitmapActualWidth = Math.round(bitmapWidth * scale);
                //Center X
                dx = (bitmapActualWidth - viewWidth) / 2.f;
            }
            // Apply scale
            matrix.postScale(scale, scale);
            // Apply translation
            matrix.postTranslate(-dx, -dy);
        } else {
            float faceX = faceRect.getX();
            float faceY = faceRect.getY();
            float faceW = faceRect.getWidth();
            float faceH = faceRect.getHeight();

            //Face center coords
            faceX += faceW / 2;
            faceY += faceH / 2;

            if (baseRatio > bitmapRatio) {
                //Fill X
                scale = viewWidth / bitmapWidth;
                int bitmapActualHeight = Math.round(bitmapHeight * scale);

                //Offset that centers the face vertically in the view
                dy = (faceY * scale) - viewHeight / 2;

                //OutScreen Up
                if (dy > 0) {
                    //OutScreen Down
                    float bitmapBottomLine = (bitmapActualHeight - viewHeight);
                    if (dy > bitmapBottomLine) {
                        dy = bitmapBottomLine;
                    }
                } else {
                    // A face near the top would give a negative offset, which would leave an empty
                    // band above the image, so the offset is pinned at 0.
                    dy = 0;
                }
            } else {
                //Fill Y
                scale = viewHeight / bitmapHeight;
                int bitmapActualWidth = Math.round(bitmapWidth * scale);
                //Offset that centers the face horizontally in the view
                dx = (faceX * scale) - viewWidth / 2;

                //Out left screen
                if (dx > 0) {
                    //Out right screen
                    float bitmapRightLine = (bitmapActualWidth - viewWidth);
                    if (dx > bitmapRightLine) {
                        dx = bitmapRightLine;
                    }
                } else {
                    dx = 0;
                }
            }
            // Apply scale
            matrix.postScale(scale, scale);
            // Apply translation
            matrix.postTranslate(-dx, -dy);
        }

        // MATRIX scale type is required, or the view ignores the image matrix.
        this.photoView.setScaleType(ImageView.ScaleType.MATRIX);

        this.photoView.setImageMatrix(matrix);
        this.photoView.setImage(bitmap, matrix, scale);
        setProgressVisibility(View.GONE);
        // Posts the same event as the center-crop path in onResourceReady, so subscribers get one
        // event for either display mode.
        EventBus2.getInstance().post(new PhotoLoadedEvent(photo.id));
    }
}
