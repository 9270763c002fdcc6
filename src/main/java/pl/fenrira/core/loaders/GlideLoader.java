/*
 * Glide module that sets app-wide defaults, a bitmap pool sized for two screens and ARGB_8888
 * decoding, and offers loaders for resources, URLs, circular crops and bitmap targets. Each view
 * loader returns early on a null view or context. URLs starting with "file" are parsed into a Uri,
 * while other loads get the shared placeholder.
 */
package pl.fenrira.core.loaders;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import app.resources.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;


import pl.fenrira.core.utils.CircleTransformation;

public class GlideLoader extends AppGlideModule {

	/**
	 * Shared placeholder for every load outside the "file" branches.
	 */
	static int placeholderRes = DrawableRes.ic_stub;

	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		super.applyOptions(context, builder);
		// Bitmap pool sized to hold two screens' worth of pixels.
		builder.setMemorySizeCalculator(new MemorySizeCalculator.Builder(context).setBitmapPoolScreens(2.0F).build());

		// ARGB_8888 keeps full colour and alpha at 4 bytes per pixel for every request by default.
		builder.setDefaultRequestOptions(
				new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)
		);
	}

	public void loadResource(int resourceId, ImageView imageView) {
		if (imageView == null) {
			return;
		}

		Context context = imageView.getContext();
		if (context == null) {
			return;
		}

		Glide.with(context)
				.load(resourceId)
				.apply(new RequestOptions().placeholder(placeholderRes).priority(Priority.HIGH))
				.into(imageView);
	}

	public void loadUrl(String url, ImageView imageView) {
		if (imageView == null) {
			return;
		}

		Context context = imageView.getContext();
		if (context == null) {
			return;
		}

		// A null url fails this test and goes to the placeholder branch.
		if (url != null && url.startsWith("file")) {
			Glide.with(context)
					.load(Uri.parse(url))
					.into(imageView);
		} else {
			Glide.with(context)
					.load(url)
					.apply(new RequestOptions().placeholder(placeholderRes).priority(Priority.HIGH))
					.into(imageView);
		}
	}

	public void loadCropped(String url, ImageView imageView) {
		// Unlike loadUrl, a null url loads nothing at all.
		if (imageView == null || url == null) {
			return;
		}

		Context context = imageView.getContext();
		if (context == null) {
			return;
		}

		CircleTransformation transform = new CircleTransformation(context);
		if (url.startsWith("file")) {
			Glide.with(context)
					.load(url)
					.apply(new RequestOptions().transform(transform))
					.into(imageView);
		} else {
			Glide.with(context)
					.load(url)
					.apply(new RequestOptions().transform(transform).placeholder(placeholderRes))
					.into(imageView);
		}
	}

	/**
	 * Bitmap delivered to the caller's target; the non-file branch bypasses the memory cache.
	 */
	public void loadBitmap(String url, com.bumptech.glide.request.target.SimpleTarget<android.graphics.Bitmap> target, Context context) {
		if (context == null) {
			return;
		}


		if (url != null && url.startsWith("file")) {
			Glide.with(context)
					.asBitmap()
					.load(Uri.parse(url))
					.into(target);
		} else {
			Glide.with(context)
					.asBitmap()
					.load(url)
					.skipMemoryCache(true)
					.apply(new RequestOptions().placeholder(placeholderRes).priority(Priority.HIGH))
					.into(target);
		}
	}


}
