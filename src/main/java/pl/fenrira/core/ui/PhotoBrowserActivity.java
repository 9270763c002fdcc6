/*
 * Shows one or more photos in a swipeable pager of pinch-zoom views. onCreate reads a URI list and
 * a single URI from the intent, falls back to a one-item list, and picks the start index. onResume
 * attaches the adapter and jumps to currentIndex, which page changes update and instance state
 * saves and restores. The adapter creates a TouchImageView per page, loads the bitmap with Glide
 * and fits it once the view has a size. onDestroy detaches the adapter and drops the references.
 */
package pl.fenrira.core.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import com.ortiz.touchview.TouchImageView;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;

public class PhotoBrowserActivity
        extends AbstractActivity {
    /**
     * Replaced in onCreate by the intent list or by a one-item list; the adapter's count and
     * lookups read it directly.
     */
    private List photoUris = new ArrayList(0);
    private PhotoPagerAdapter adapter = new PhotoPagerAdapter();
    // Indeks aktualnie wybranego zdjęcia
    private int currentIndex = 0;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_photo_browser);


        if (this.getIntent() == null) {
            this.finish();
        }
        // The extra keys "photo uri" and "photosUri" must match what the launching code puts in
        // the intent.
        final String photo_uri = this.getIntent().getStringExtra("photo uri");
        this.photoUris = this.getIntent().getStringArrayListExtra("photosUri");

        if (photo_uri == null && (this.photoUris == null || this.photoUris.size() == 0)) {
            this.finish();
        }

        // With no list, the single URI becomes a one-item list, e.g. extras holding only "photo
        // uri" = "a" give ["a"] with index 0.
        if (this.photoUris == null || this.photoUris.size() == 0) {
            this.photoUris = new ArrayList();
            this.photoUris.add(photo_uri);
        }

        // Runs only on a fresh start; after recreation, onRestoreInstanceState sets currentIndex
        // from the bundle instead.
        if (savedInstanceState == null) {
            final int index = this.photoUris.indexOf(photo_uri);
            // Index 0 and -1 (URI absent from the list) both leave currentIndex at 0.
            if (index > 0) {
                this.currentIndex = index;
            }
        }

        this.viewPager = findViewById(ResourceIds.viewpager_photos);
        // Tracks swipes so that onSaveInstanceState and the next onResume return to the page in
        // view.
        this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                PhotoBrowserActivity.this.currentIndex = position;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The adapter is detached so the pager lets go of its pages before the fields are nulled.
        this.viewPager.setAdapter(null);
        this.viewPager = null;

        this.adapter = null;
        this.photoUris = null;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Runs after onCreate and before onResume, so the restored index is the one onResume hands
        // to setCurrentItem.
        this.currentIndex = savedInstanceState.getInt("photoIndex");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The adapter is set again on every resume, and setCurrentItem then selects the saved
        // page.
        this.viewPager.setAdapter(this.adapter);

        this.viewPager.setCurrentItem(this.currentIndex);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("photoIndex", this.currentIndex);
    }

    /**
     * Scales the bitmap uniformly by the smaller of the view-to-bitmap width and height ratios,
     * capped at 10, offsets it by the computed space, and enables zoom. It reads the view's size,
     * so callers only call it once width and height are non-zero.
     */
    private void fitBitmap(TouchImageView imageView, Bitmap bmp) {

        float vWidth  = imageView.getWidth();
        float vHeight = imageView.getHeight();
        float bWidth  = bmp.getWidth();
        float bHeight = bmp.getHeight();
        float scaleX  = vWidth / bWidth;
        float scaleY  = vHeight / bHeight;
        float init_scaleX, init_scaleY;
        float XSpace, YSpace;

        // Example: a 1000x500 view and a 500x500 bitmap give scaleX 2 and scaleY 1, so scale 1 is
        // used; XSpace = (500 - 1000) / 2 = -250, and translating by -XSpace moves the image 250
        // px right, centring it horizontally.
        if (scaleX >= scaleY) {
            // The cap stops a very small bitmap from being enlarged more than ten times.
            float minScale = Math.min(10.0f, scaleY);
            XSpace      = (Math.round(minScale * bWidth) - vWidth) / 2;
            YSpace      = 0.0f;

            init_scaleX = minScale;
            init_scaleY = minScale;
        } else {
            // Example: a 500x1000 view and a 500x500 bitmap give scale 1 and YSpace -250, centring
            // the image vertically.
            float minScale = Math.min(10.0f, scaleX);
            YSpace      = (Math.round(minScale * bHeight) - vHeight) / 2;
            XSpace      = 0.0f;

            init_scaleX = minScale;
            init_scaleY = minScale;
        }

        imageView.setZoomEnabled(true);
        Matrix matrix = imageView.getImageMatrix();
        // Reset drops any earlier transform, so the scale and the translation start from identity.
        matrix.reset();
        matrix.postScale(init_scaleX, init_scaleY);
        matrix.postTranslate(-XSpace, -YSpace);
        // MATRIX scale type makes the view draw with this matrix instead of its own fitting.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(matrix);
        imageView.setImageBitmap(bmp);
    }

    private class PhotoPagerAdapter
            extends androidx.viewpager.widget.PagerAdapter {

        private PhotoPagerAdapter() {
            super();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page key is the view itself, so removing it undoes instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return PhotoBrowserActivity.this.photoUris.size();
        }

        public String getPhotoUri(int position) {
            return (String) PhotoBrowserActivity.this.photoUris.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new view, and Glide.with(imageView) ties the load to the lifecycle
            // around that view.
            final TouchImageView imageView = new TouchImageView(container.getContext());
            Glide
                    .with(imageView)
                    .asBitmap()
                    .load(getPhotoUri(position))
                    .into(new com.bumptech.glide.request.target.CustomTarget() {
                        public void applyBitmap(final Bitmap bitmap, com.bumptech.glide.request.transition.Transition transition) {
                            // The bitmap can arrive before layout; in that case the listener waits
                            // for the first layout with a non-zero size, removes itself so that it
                            // fits only once, and fits then.
                            if (imageView.getWidth() == 0 || imageView.getHeight() == 0) {
                                imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                    @Override
                                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                        // Zero-size layouts return without removing the listener,
                                        // so a later layout still fits the bitmap.
                                        if (right - left == 0 || bottom - top == 0) {
                                            return;
                                        }
                                        v.removeOnLayoutChangeListener(this);
                                        PhotoBrowserActivity.this.fitBitmap(imageView, bitmap);
                                    }
                                });
                                return;
                            }
                            PhotoBrowserActivity.this.fitBitmap(imageView, bitmap);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }

                        @Override
                        public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                            // asBitmap() makes the resource a Bitmap, so this cast holds.
                            applyBitmap((Bitmap) resource, transition);
                        }
                    });
            // MATCH_PARENT gives the view the pager's size, which fitBitmap then reads.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page keys are the views, so a match is by identity.
            return view == object;
        }
    }
}
