/*
 * Builds Glide drawable requests whose crop, cross-fade and error handling come from an Options
 * value, and also loads bitmaps synchronously. into2 builds the request through load2 and
 * applyOptions and, when placeholderOnError is set, adds a RetryImageListener. On failure that
 * listener posts a new load of placeholderRes into the same view. applyOptions refreshes the
 * shared placeholderRes from the current user on every build, and a retry reads whichever value is
 * current when it runs.
 */
package pl.fenrira.core.loaders

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Parcelable
import android.widget.ImageView
import app.resources.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import kotlinx.parcelize.Parcelize
import pl.fenrira.core.models.Session

object RenlabexGlideModule : GlideLoader() {

	class RetryImageListener(
		private val view: ImageView,
		private val options: Options
	) : com.bumptech.glide.request.RequestListener<Drawable> {
		override fun onLoadFailed(
			e: com.bumptech.glide.load.engine.GlideException?,
			model: Any?,
			target: com.bumptech.glide.request.target.Target<Drawable>,
			isFirstResource: Boolean
		): Boolean {
			// Posting defers the new request until after Glide's failure callback returns.
			// Returning true stops Glide from handling the failure on the target itself.
			view.post { RenlabexGlideModule.loadIntoTarget(view, options) }
			return true
		}

		override fun onResourceReady(
			resource: Drawable,
			model: Any,
			target: com.bumptech.glide.request.target.Target<Drawable>?,
			dataSource: com.bumptech.glide.load.DataSource,
			isFirstResource: Boolean
		): Boolean = false
	}

	private val DEFAULT_OPTIONS = Options()

	private val CIRCLE_OPTIONS =
		Options(CropType.CIRCLE, true, true)

	/** The image at path as a bitmap, circle-cropped for CropType.CIRCLE; null when it cannot load. Blocks: call off the main thread. */
	@JvmStatic
	fun loadBitmap(context: Context, path: String, type: CropType): android.graphics.Bitmap? = try {
		Glide.with(context).asBitmap().load(path).let { if (type == CropType.CIRCLE) it.circleCrop() else it }.submit().get()
	} catch (e: Exception) {
		null
	}

	@JvmStatic
	fun into2(
		target: ImageView,
		url: Any?,
		options: Options = Options()
	): RequestBuilder<Drawable> {

		val ctx = target.context
		val rb = load2(ctx, url, options)
		// into2 returns the builder without starting it, so the caller must still call into on it,
		// as loadIntoTarget does.
		addRetryListener(rb, target, options)
		return rb
	}

	@JvmStatic
	fun load2(
		ctx: Context,
		url: Any?,
		options: Options
	): RequestBuilder<Drawable> {

		val rb = Glide.with(ctx).asDrawable().load(url)
		return applyOptions(rb, ctx, options)
	}

	private fun applyOptions(
		rb: RequestBuilder<Drawable>,
		ctx: Context,
		options: Options
	): RequestBuilder<Drawable> {

		placeholderRes = getPlaceholderRes(ctx)

		getTransformation(ctx, options.cropType)?.let { rb.transform(it) }

		rb.transition(createTransition(options))

		return rb
	}

	private fun createTransition(options: Options): com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions {
		return com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.with { dataSource, isFirstResource -> transitionFor(options, dataSource, isFirstResource) }
	}

	private fun transitionFor(
		options: Options,
		dataSource: com.bumptech.glide.load.DataSource,
		isFirstResource: Boolean
	): com.bumptech.glide.request.transition.Transition<Drawable>? {

		// Images decoded from the data disk cache get no transition, and all other sources get a
		// cross-fade factory built from crossFadeEnabled.
		if (dataSource == com.bumptech.glide.load.DataSource.DATA_DISK_CACHE) return null

		return com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder()
			.setCrossFadeEnabled(options.crossFadeEnabled)
			.build()
			.build(dataSource, isFirstResource)
	}

	private fun getPlaceholderRes(ctx: Context) =
		if (Session.getCurrentUser(ctx)?.filterGenders == "male")
			DrawableRes.ic_av_m
		else
			DrawableRes.ic_av_k

	private fun getTransformation(
		ctx: Context,
		type: CropType
	): com.bumptech.glide.load.Transformation<Bitmap>? {

		return when (type) {

			// ROUNDED uses a fixed 12 px radius, while TOP_ROUNDED scales 2 by density: at density
			// 2.75 that is 5.5, truncated to 5 px. NONE returns null, so no transform is applied.
			CropType.ROUNDED ->
				jp.wasabeef.glide.transformations.RoundedCornersTransformation(12, 0, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL)

			CropType.TOP_ROUNDED ->
				jp.wasabeef.glide.transformations.RoundedCornersTransformation(
					(ctx.resources.displayMetrics.density * 2).toInt(),
					0,
					jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.TOP
				)

			CropType.CIRCLE ->
				com.bumptech.glide.load.resource.bitmap.CircleCrop()

			else -> null
		}
	}

	private fun addRetryListener(
		rb: RequestBuilder<Drawable>,
		view: ImageView,
		options: Options
	) {
		if (options.placeholderOnError) {
			rb.addListener(RetryImageListener(view, options))
		}
	}

	private fun loadIntoTarget(
		view: ImageView,
		options: Options
	): com.bumptech.glide.request.target.ViewTarget<ImageView, Drawable> {
		return into2(
			view,
			placeholderRes,
			options.copy(
				crossFadeEnabled = false,
				placeholderOnError = true
			)
		).into(view)
	}

	enum class CropType(val value: Int) {

		NONE(0),
		ROUNDED(1),
		CIRCLE(2),
		TOP_ROUNDED(3);

		companion object {

			@JvmStatic
			fun fromValue(type: Int, def: CropType = NONE): CropType {
				// Unknown values fall back to def, so fromValue(7) gives NONE.
				return values().firstOrNull { it.value == type } ?: def
			}
		}
	}

	/**
	 * Options is Parcelable, so a set of options can travel in a Bundle or an Intent.
	 */
	@Parcelize
	data class Options(
		val cropType: CropType = CropType.NONE,
		val crossFadeEnabled: Boolean = true,
		val placeholderOnError: Boolean = true
	) : Parcelable
}
