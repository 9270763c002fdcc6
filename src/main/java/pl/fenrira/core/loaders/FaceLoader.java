/*
 * Loads a Photo's 800-pixel image with Glide into an ImageView, first cutting out the region
 * around the photo's face and then applying a corner or circle shape picked by an integer crop
 * mode. The face region comes from FaceCropTransformation, which reads the photo's face position
 * as fractions of its width and height and clamps the box inside the bitmap. A null photo falls
 * back to the inherited ImageLoader.loadUrl with a null URL. A null view or a view without a
 * context makes the call a no-op.
 */
package pl.fenrira.core.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.security.MessageDigest;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;

import glide.CallbackListener;
import com.bumptech.glide.Glide;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import pl.fenrira.core.models.Photo;
import pl.fenrira.core.sync.FacePoint;
import pl.fenrira.core.utils.AppHelpers;

public final class FaceLoader extends ImageLoader {

	/**
	 * Created by the first getInstance2 call and shared afterwards; kept apart from
	 * ImageLoader.getInstance, which returns a plain ImageLoader.
	 */
	private static FaceLoader instance2;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private FaceLoader() {
	}

	public static FaceLoader getInstance2() {
		if (instance2 == null) {
			instance2 = new FaceLoader();
		}
		return instance2;
	}

	public void load(Photo photo, final ImageView imageView, int cropMode) {
		loadWithCallback(photo, imageView, cropMode, null);
	}

	/**
	 * Null photo is handled before the view checks, so it still reaches loadUrl even when
	 * imageView is null; that path does its own view handling.
	 */
	public void loadWithCallback(Photo photo, final ImageView imageView, int cropMode, final LoadCallback callback) {
		if (photo == null) {
			loadUrl(null, imageView);
			return;
		}

		if (imageView == null) {
			return;
		}

		Context context = imageView.getContext();
		if (context == null) {
			return;
		}

		// True only for the circle mode, so the face box is made square before the circle cut and
		// the face is not stretched.
		final boolean squareFaceRect;

		final Transformation transform;
		// Mode 1 rounds all corners by 12 pixels, 3 rounds only the top corners by 2dp, 2 cuts a
		// circle, and any other value uses a zero radius.
		switch (cropMode) {
			case 1:
				transform = new RoundedCornersTransformation(12, 0);
				squareFaceRect = false;
				break;
			case 3:
				RoundedCornersTransformation.CornerType cropPosition = RoundedCornersTransformation.CornerType.TOP;
				// Converts 2dp to pixels for the current screen density, so the radius has the
				// same physical size on every device.
				int radius = (int) AppHelpers.dpToPixels(context.getResources().getDisplayMetrics(), 2);
				transform = new RoundedCornersTransformation(radius, 0, cropPosition);
				squareFaceRect = false;
				break;
			case 2:
				transform = new CropCircleTransformation();
				squareFaceRect = true;
				break;
			default:
				squareFaceRect = false;
				transform = new RoundedCornersTransformation(0, 0);
				break;
		}
		Glide.with(context)
				.load(photo.getImg800Url())
				.apply(new RequestOptions().transform(new FaceCropTransformation(photo, squareFaceRect), transform))
				.listener(new RequestListener() {
					@Override
					public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
					                               boolean isFirstResource) {
						return handleResource((Drawable) resource, model, target, dataSource, isFirstResource);
					}

					@Override
					public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
						return false;
					}

					private boolean handleResource(Drawable resource, Object model, Target target, DataSource dataSource,
					                               boolean isFirstResource) {
						return false;
					}
				})
				.transition(DrawableTransitionOptions.with(new CallbackListener(callback)))
				.into(imageView);
	}

	/**
	 * Builds a cross-fade transition for the given data source and first-resource flag;
	 * createOptions exposes it publicly.
	 */
	private static Transition<Drawable> buildOptions(LoadCallback callback, DataSource dataSource, boolean isFirstResource) {
		DrawableCrossFadeFactory config = new DrawableCrossFadeFactory.Builder()
				.setCrossFadeEnabled(true)
				.build();
		return config.build(dataSource, isFirstResource);
	}

	public static Transition<Drawable> createOptions(LoadCallback callback, DataSource dataSource, boolean isFirstResource) {
		return buildOptions(callback, dataSource, isFirstResource);
	}

	/**
	 * Replaces the loaded bitmap with the sub-bitmap around the photo's face.
	 */
	public static class FaceCropTransformation extends BitmapTransformation {

		private final Photo photo;
		private       FacePoint faceCenter;
		/**
		 * Picks the path in transform: 1 crops in the decoded bitmap's pixels, 2 computes the box
		 * in output-size coordinates.
		 */
		private       int       cropMode = 1;
		private       boolean   square;

		public FaceCropTransformation(Photo photo, boolean square) {
			this.photo = photo;
			this.faceCenter = createFacePoint(photo);
			this.square = square;
		}

		/**
		 * Returns {x, y, width, height}. The box is capped to the bitmap size and shifted to stay
		 * inside it. For example, with an 800x600 bitmap, a 400x300 face and faceX 0.9: x = 720 -
		 * 200 = 520, then 520 + 400 > 800 moves it to 400.
		 */
		private int[] computeFaceCrop(Bitmap bitmap, boolean square) {
			int width = Math.min(bitmap.getWidth(), (int) faceCenter.getWidth());
			int height = Math.min(bitmap.getHeight(), (int) faceCenter.getHeight());
			// Square mode takes the shorter side for both, so a 400x300 box becomes 300x300.
			if (square) {
				width = height = Math.min(width, height);
			}
			float photoX = bitmap.getWidth() * faceCenter.getX();
			float photoY = bitmap.getHeight() * faceCenter.getY();

			// width / 2 is integer division, so an odd width of 301 subtracts 150.
			float x = photoX - width / 2;
			float y = photoY - height / 2;
			if (x + width > bitmap.getWidth()) {
				x += bitmap.getWidth() - (x + width);
			}
			// A face near the left edge gives a negative x; clamping to 0 keeps a valid origin for
			// createBitmap.
			if (x < 0f) {
				x = 0f;
			}
			if (y + height > bitmap.getHeight()) {
				y += bitmap.getHeight() - (y + height);
			}
			if (y < 0f) {
				y = 0f;
			}

			return new int[]{Math.round(x), Math.round(y), width, height};
		}

		/**
		 * Scales from photo size to output size by the ratio of shorter sides; for a 1000x800
		 * photo and 400x400 output, scale is 0.5, a 0.5 face X maps to 250, and the 500-wide face
		 * box exceeds 400 so it becomes 250, giving x = 125.
		 */
		private int[] computeFaceRect(Photo photo, int targetWidth, int targetHeight, boolean square) {
			float photoScale = Math.min(targetWidth, targetHeight) / (float) Math.min(photo.width, photo.height);

			float photoX = photo.width * faceCenter.getX();
			float photoY = photo.height * faceCenter.getY();
			int width, height;
			if (square) {
				float biggerLen = Math.max(faceCenter.getWidth(), faceCenter.getHeight());
				width = Math.round(biggerLen);
				height = Math.round(biggerLen);
			} else {
				width = Math.round(faceCenter.getWidth());
				height = Math.round(faceCenter.getHeight());
			}
			photoX *= photoScale;
			photoY *= photoScale;
			// Each side is scaled only when it exceeds the target side; the compound assignment
			// truncates the float product back to int.
			if (width > targetWidth) {
				width *= photoScale;
			}
			if (height > targetHeight) {
				height *= photoScale;
			}

			int x = Math.round(photoX - width / 2);
			int y = Math.round(photoY - height / 2);
			if (x + width > targetWidth) {
				x += targetWidth - (x + width);
			}
			if (x < 0) {
				x = 0;
			}
			if (y + height > targetHeight) {
				y += targetHeight - (y + height);
			}
			if (y < 0) {
				y = 0;
			}

			return new int[]{x, y, width, height};
		}

		@Override
		public void updateDiskCacheKey(MessageDigest messageDigest) {
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
			// No face point (zero faceX or faceY) or a zero-size face box leaves the bitmap
			// untouched.
			if (faceCenter == null || faceCenter.getWidth() == 0 || faceCenter.getHeight() == 0) {
				return toTransform;
			}
			if (photo.width == 0 || photo.height == 0) {
				return toTransform;
			}

			int[] scaledFaceRect = null;

			switch (cropMode) {
				case 2:
					scaledFaceRect = computeFaceRect(photo, outWidth, outHeight, square);
					break;
				case 1:
					scaledFaceRect = computeFaceCrop(toTransform, square);
					break;
			}

			// A crop mode matching neither case returns the input bitmap unchanged.
			if (scaledFaceRect == null) {
				return toTransform;
			} else {
				// The clamping above keeps the rectangle inside the source, which createBitmap
				// requires.
				return Bitmap.createBitmap(toTransform, scaledFaceRect[0], scaledFaceRect[1], scaledFaceRect[2],
						scaledFaceRect[3]);
			}
		}

		/**
		 * A zero faceX or faceY counts as no face; otherwise the face box is half the photo on
		 * each side, so 800x600 gives 400x300.
		 */
		private FacePoint createFacePoint(Photo photo) {
			float faceX = photo.getFaceX();
			float faceY = photo.getFaceY();

			if (faceX == 0f || faceY == 0f) {
				return null;
			} else {
				return new FacePoint(faceX, faceY, photo.width * 0.5f, photo.height * 0.5f);
			}
		}

	}

	/**
	 * Carries no members; an instance, or null, is handed to CallbackListener for the load
	 * transition.
	 */
	public abstract static class LoadCallback {

	}


}
