/*
 * Lets the user crop a photo into an avatar and starts its upload. onCreate reads photoUri, and
 * PhotosLoader loads the bitmap. On success the bitmap is wrapped in a CropSource and shown in the
 * crop view. A background task waits for a main-thread zoom-to-fit, then posts a centered square
 * highlight that becomes highlightView. OK crops that region, scales it down to at most 800 pixels
 * a side and rejects results under 192. It then sends the JPEG bytes to AvatarUploadIntentService
 * while an upload dialog shows. A PhotoUploadCancelEvent closes the activity.
 */
package pl.fenrira.core.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.solnotix.UploadProgressDialog;
import logging.Logger2;
import pl.fenrira.core.events.photos.PhotoUploadCancelEvent;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringRes;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;

import pl.fenrira.core.loaders.PhotosLoader;
import pl.fenrira.core.services.AvatarUploadIntentService;
import pl.fenrira.core.ui.views.crop.CropHighlight;
import pl.fenrira.core.ui.views.crop.CropImageView;
import pl.fenrira.core.ui.views.crop.CropListener;
import pl.fenrira.core.ui.views.crop.CropRunner;
import pl.fenrira.core.ui.views.crop.CropSource;
import pl.fenrira.core.ui.views.crop.ImageViewTouchBase;
import pl.fenrira.core.ui.views.crop.MonitoredActivity;
import pl.fenrira.core.utils.EventBus2;

public class ChangeAvatarActivity extends MonitoredActivity implements View.OnClickListener, CropListener {

	/**
	 * Bound to the looper of the thread that builds the activity; crop setup posts view work here
	 * from the background runner.
	 */
	private final Handler handler = new Handler();
	/**
	 * Makes repeated OK taps do nothing while a save runs; it is cleared on each early exit or
	 * failure and stays set once the upload has started.
	 */
	private boolean saving;
	private CropHighlight highlightView;
	private CropImageView cropView;
	private CropSource sourceImage;
	private ProgressBar progressBar;
	private AlertDialog dialog;

	/**
	 * Re-encodes the whole source bitmap as JPEG at quality 100 so BitmapRegionDecoder can cut
	 * rect out of it, then downscales when rect is larger than the requested output. Any failure,
	 * including a rect outside the image, is logged and yields null.
	 */
	private Bitmap decodeRegionCrop(Rect rect, int outWidth, int outHeight) {
		Bitmap croppedImage = null;

		try {

			ByteArrayOutputStream os = new ByteArrayOutputStream();
			sourceImage.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, os);
			byte[] jpeg = os.toByteArray();

			BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(jpeg, 0, jpeg.length, false);
			int width = decoder.getWidth();
			int height = decoder.getHeight();

			try {
				croppedImage = decoder.decodeRegion(rect, new BitmapFactory.Options());
				if ((null != croppedImage)) {

					// Example: a 1000x500 rect with an 800x400 output is scaled by 0.8 on both
					// axes; smaller rects are returned at their decoded size.
					if (rect.width() > outWidth || rect.height() > outHeight) {
						Matrix matrix = new Matrix();
						matrix.postScale((float) outWidth / rect.width(), (float) outHeight / rect.height());
						croppedImage = Bitmap.createBitmap(croppedImage, 0, 0,
								croppedImage.getWidth(),
								croppedImage.getHeight(), matrix, true);
					}

				}
			} catch (IllegalArgumentException e) {
				// The outer catch below handles this, so the detailed message only reaches the
				// log.
				throw new IllegalArgumentException("Rectangle " + rect + " is outside of the image ("
						+ width + "," + height + ",)", e);
			}

		} catch (Exception e) {
			Logger2.error("ERROR -> decodeRegionCrop %s", e.getMessage());
		}

		return croppedImage;
	}

	private void loadPhoto(String photoUri) {
		String url = photoUri;

		// The target asks Glide for an image sized for 800x800, which is the same limit
		// saveCroppedAvatar uses.
		PhotosLoader.getInstance().loadBitmap(url, new com.bumptech.glide.request.target.SimpleTarget(800, 800) {

			public void showAvatarBitmap(Bitmap avatar, com.bumptech.glide.request.transition.Transition transition) {
				// Rotation 0 means the image is used as decoded.
				sourceImage = new CropSource(avatar, 0);
				progressBar.setVisibility(View.GONE);
				cropView.setVisibility(View.VISIBLE);
				setupCropView();

			}

			@Override
			public void onLoadFailed(Drawable errorDrawable) {
				super.onLoadFailed(errorDrawable);
				progressBar.setVisibility(View.GONE);
				showMessageDialog(getString(StringRes.error_occurred));
			}

			@Override
			public void onLoadStarted(Drawable placeholder) {
				super.onLoadStarted(placeholder);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
				this.showAvatarBitmap((Bitmap) resource, transition);
			}

			@Override
			public void removeCallback(com.bumptech.glide.request.target.SizeReadyCallback callback) {
			}
		}, this);
	}

	private void initViews() {
		cropView = findViewById(ResourceIds.userAvatar);
		cropView.setContext(this);
		// The view hands back the bitmaps it no longer shows, and they are recycled at once, so
		// nothing else may still draw them.
		cropView.setRecycler(new ImageViewTouchBase.ImageRecycler() {

			@Override
			public void recycle(Bitmap bitmap) {
				bitmap.recycle();
				System.gc();
			}
		});

		progressBar = (ProgressBar) findViewById(ResourceIds.progressBar);
		findViewById(ResourceIds.buttonOk).setOnClickListener(this);
		findViewById(ResourceIds.buttonCancel).setOnClickListener(this);

	}

	private void showMessageDialog(String message) {

		dialog = new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(StringRes.ok, null)
				.create();
		dialog.show();
	}

	private void setupCropView() {

		cropView.setImageRotateBitmapResetBase(sourceImage, true);

		// The runnable blocks on the latch until the zoom step has run on the handler's thread, so
		// postInitialCrop builds the highlight against the fitted view.
		CropRunner.runInBackground(this, null, null, new Runnable() {

			@Override
			public void run() {

				final CountDownLatch latch = new CountDownLatch(1);
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Only a view still at scale 1 is fitted; a view already at another scale
						// keeps it.
						if (cropView.getScale() == 1F) {
							cropView.zoomToFit();
						}
						latch.countDown();
					}
				});
				try {
					latch.await();
				} catch (InterruptedException e) {
					// Runnable.run cannot throw a checked exception, so the interruption is
					// rethrown as an unchecked one.
					throw new RuntimeException(e);
				}
				new CropInitializer().postInitialCrop();

			}
		}, handler);
	}

	public void saveCroppedAvatar() {
		// Longest side allowed for the uploaded avatar.
		int maxSize = 800;
		if (highlightView != null && !saving) {
			saving = true;

			Rect r = highlightView.getCropRect(1F);
			int width = r.width();
			int height = r.height();

			// Keeps the aspect ratio and rounds to the nearest pixel. Example: a 1200x600 crop has
			// aspect 2 and becomes 800x400; a 600x1200 crop has aspect 0.5 and becomes 400x800.
			if (width > maxSize || height > maxSize) {
				float aspect = (float) width / (float) height;
				if (1F > aspect) {
					width = (int) ((aspect * maxSize) + 0.5f);
					height = maxSize;
				} else {
					width = maxSize;
					height = (int) ((maxSize / aspect) + 0.5f);
				}
			}

			try {
				Bitmap croppedImage = decodeRegionCrop(r, width, height);
				// decodeRegionCrop returns null on failure, so this dereference throws and lands
				// in the catch below, which clears saving and shows an error.
				Logger2.debug("Crop2Activity -> onSaveClicked croppedImage: %d x %d", croppedImage.getWidth(), croppedImage.getHeight());

				// A crop under 192 pixels on either side is refused with a toast, and saving is
				// cleared so the user can enlarge the area and retry.
				if (croppedImage.getWidth() < 192 || croppedImage.getHeight() < 192) {
					Toast.makeText(this, "Rozmiar kadru jest za mały. Powiększ zaznaczony obszar.", Toast.LENGTH_LONG).show();
					saving = false;
					return;
				}

				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				croppedImage.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, outputStream);
				byte[] imgData = outputStream.toByteArray();
				// The bitmap is recycled once its bytes are copied out; only imgData is used
				// afterwards.
				croppedImage.recycle();
				Intent intent = new Intent(this, AvatarUploadIntentService.class);
				// The full JPEG travels in the intent extras to the upload service, and the same
				// bytes go to the progress dialog.
				intent.putExtra("avatarBitmap", imgData);
				startService(intent);

				UploadProgressDialog dialog = UploadProgressDialog.newInstance(1, 1, imgData);
				dialog.show(getSupportFragmentManager(), "UploadProgressDialog");
			} catch (Exception e) {
				saving = false;
				showMessageDialog("Wystąpił błąd kadrowania zdjęcia. Spróbuj ponownie.");
			}

		}
	}

	@Override
	public boolean isSaving() {
		return saving;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds.buttonOk) {
			saveCroppedAvatar();
		} else if (id == ResourceIds.buttonCancel) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_change_avatar);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras is used without a null check, so the launching intent must carry a bundle; a
		// missing photoUri closes the activity with a toast.
		String photoUri = bundle.getString("photoUri");

		if (photoUri == null) {
			Toast.makeText(this, "Najpierw musisz wybrać zdjęcie z którego chesz utworzyć avatar.", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		initViews();
		loadPhoto(photoUri);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties Glide's memory cache, which includes the bitmap loaded for this screen.
		com.bumptech.glide.Glide.get(this).clearMemory();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The bus is subscribed only between onResume and onPause, so this activity does not
		// receive a cancel event posted while it is paused.
		EventBus2.getInstance().unregister(this);
		if ((dialog != null) && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@com.squareup.otto.Subscribe
	public void onPhotoUploadCancelEvent(PhotoUploadCancelEvent evt) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventBus2.getInstance().register(this);
	}

	/**
	 * Builds the initial crop highlight; postInitialCrop is called from the background runner and
	 * moves the work onto the handler's thread.
	 */
	private class CropInitializer {

		private void applyDefaultCrop() {

			if (sourceImage == null) return;

			CropHighlight highlight = new CropHighlight(cropView, cropView.getOptions());
			int width = sourceImage.getWidth();
			int height = sourceImage.getHeight();
			Rect imageRect = new Rect(0, 0, width, height);

			// centered square covering four fifths of the shorter side
			int cropWidth = (Math.min(width, height) * 4) / 5;
			// Example: an 800x600 image gives cropWidth 480, x 160 and y 60.
			int x = ((width - cropWidth) / 2);
			int y = ((height - cropWidth) / 2);
			RectF cropRect = new RectF(x, y, x + cropWidth, y + cropWidth);

			highlight.setupCrop(cropView.getUnrotatedMatrix(), imageRect, cropRect, true);
			cropView.addHighlightView(highlight);
		}

		public void postInitialCrop() {

			handler.post(new Runnable() {
				public void run() {

					applyDefaultCrop();
					cropView.invalidate();

					// Only a single highlight becomes highlightView; while highlightView is null,
					// saveCroppedAvatar does nothing.
					if (cropView.getHighlightViews().size() == 1) {
						highlightView = cropView.getHighlightViews().get(0);
						highlightView.setFocused(true);
					}

				}
			});
		}
	}
}
