/*
 * Loads images into ImageViews through Glide, with a center crop plus corner rounding chosen from
 * bits of an IndexHolder index. load reads the radius from a dimension resource and hands off to
 * loadWithRadius, which builds the request, and loadSimple makes the same call as load. A
 * DrawableTagListener records the last loaded drawable and its url in view tags -101 and -100. The
 * next load of the same url into that view shows that drawable as its placeholder instead of the
 * stub, so a rebound view does not flash the stub. The stub drawable is resolved once and kept in
 * the shared instance.
 */
package pl.fenrira.core.loaders

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.resources.Dimens
import app.resources.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import pl.fenrira.core.ui.interfaces.IndexHolder

class PwLoader : GlideLoader() {

	private var placeholderDrawable: Drawable? = null

	companion object {

		private var instance: PwLoader? = null

		/**
		 * Creates the shared instance on the first call and returns that same instance on every
		 * later call.
		 */
		fun loader(): PwLoader {
			if (instance == null) { instance = PwLoader() }
			return instance!!
		}

		private fun buildTransform(
			viewTypeImpl: IndexHolder,
			radiusPx: Int
		): MultiTransformation<Bitmap> {

			// Bits 0x20, 0x40 and 0x80 are checked in that order, so the first one set wins, and
			// bit 2 then picks left-side or right-side rounding. For example, index 0x22 gives
			// LEFT plus TOP_RIGHT, index 0x80 gives RIGHT plus BOTTOM_LEFT, and an index with none
			// of the three bits rounds all corners.
			return when {

				viewTypeImpl.index and 0x20 ==
						0x20 -> {

					when {

						viewTypeImpl.index and 2 ==
								2 ->
							MultiTransformation(
								CenterCrop(),
								RoundedCornersTransformation(radiusPx, 0, RoundedCornersTransformation.CornerType.LEFT),
								RoundedCornersTransformation(radiusPx, 0, RoundedCornersTransformation.CornerType.TOP_RIGHT)
							)

						else ->
							MultiTransformation(
								CenterCrop(),
								RoundedCornersTransformation(radiusPx, 0, RoundedCornersTransformation.CornerType.RIGHT),
								RoundedCornersTransformation(radiusPx, 0, RoundedCornersTransformation.CornerType.TOP_LEFT)
							)
					}
				}

				viewTypeImpl.index and 0x40 ==
						0x40 -> {

					when {

						viewTypeImpl.index and 2 ==
								2 ->
							MultiTransformation(
								CenterCrop(),
								RoundedCornersTransformation(radiusPx, 0, RoundedCornersTransformation.CornerType.LEFT)
							)

						else ->
							MultiTransformation(
								CenterCrop(),
								RoundedCornersTransformation(radiusPx, 0, RoundedCornersTransformation.CornerType.RIGHT)
							)
					}
				}

				viewTypeImpl.index and 0x80 ==
						0x80 -> {

					when {

						viewTypeImpl.index and 2 ==
								2 ->
							MultiTransformation(
								CenterCrop(),
								RoundedCornersTransformation(radiusPx, 0, RoundedCornersTransformation.CornerType.LEFT),
								RoundedCornersTransformation(radiusPx, 0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT)
							)

						else ->
							MultiTransformation(
								CenterCrop(),
								RoundedCornersTransformation(radiusPx, 0, RoundedCornersTransformation.CornerType.RIGHT),
								RoundedCornersTransformation(radiusPx, 0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT)
							)
					}
				}

				else ->
					MultiTransformation(
						CenterCrop(),
						RoundedCornersTransformation(radiusPx, 0, RoundedCornersTransformation.CornerType.ALL)
					)
			}
		}
	}

	class DrawableTagListener(
		private val view: ImageView,
		private val url: String?
	) : RequestListener<Drawable> {

		override fun onResourceReady(
			resource: Drawable,
			model: Any,
			target: Target<Drawable>?,
			source: DataSource,
			isFirstResource: Boolean
		): Boolean {
			// Both callbacks return false, so Glide still sets the resource or the error drawable
			// on the view as usual.
			this.view.setTag(-101, resource)
			this.view.setTag(-100, this.url)
			return false
		}

		override fun onLoadFailed(
			e: GlideException?,
			model: Any?,
			target: Target<Drawable>,
			isFirstResource: Boolean
		): Boolean {
			this.view.setTag(-101, null)
			this.view.setTag(-100, null)
			return false
		}
	}

	/*** Public API ***/

	fun load(
		url: String?,
		viewTypeImpl: IndexHolder,
		view: ImageView?
	) {

		// A null view skips the load, including the dimension lookup.
		view?.let {
			loadWithRadius(
				url,
				viewTypeImpl,
				it,
				it.resources.getDimensionPixelSize(
					Dimens.BubbleMsgBigRadius
				)
			)
		}
	}

	fun loadWithRadius(
		url: String?,
		viewTypeImpl: IndexHolder,
		view: ImageView?,
		radiusPx: Int
	) {

		if (view == null) return

		if (placeholderDrawable == null) {
			placeholderDrawable = ContextCompat.getDrawable(
				view.context,
				DrawableRes.ic_stub
			)
		}

		val multi = buildTransform(viewTypeImpl, radiusPx)

		val cached =
			view.getTag(-101) as? Drawable

		var placeholder: Drawable? = null

		// Both tags are cleared on a match, and the listener sets them again when this request
		// finishes. The stub itself is never reused this way.
		if (cached != null && view.getTag(-100) == url) {
			view.setTag(-100, null)
			view.setTag(-101, null)
			if (cached != placeholderDrawable) placeholder = cached
		}

		val request = RequestOptions.priorityOf(Priority.HIGH)
			.placeholder(placeholderDrawable)
			.error(placeholderDrawable)
			.transform(multi)

		// Swaps the stub placeholder for the drawable recorded from the previous load of this url.
		if (placeholder != null) request.placeholder(placeholder)

		Glide.with(view)
			.load(url)
			.listener(DrawableTagListener(view, url))
			.apply(request)
			.into(view)
	}

	fun loadSimple(
		url: String?,
		viewTypeImpl: IndexHolder,
		view: ImageView?
	) {
		load(url, viewTypeImpl, view)
	}
}
