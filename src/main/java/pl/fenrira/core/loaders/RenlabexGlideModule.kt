package pl.fenrira.core.loaders

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Parcelable
import android.widget.ImageView
import app.resources.DrawableRes
import kk.GlideRequest
import kk.ImageLoader2
import kotlinx.parcelize.Parcelize
import pl.fenrira.core.models.Session

object RenlabexGlideModule : GlideLoader() {

	class RetryImageListener(
		private val view: ImageView,
		private val options: Options
	) : p5.g_2<Drawable> {
		/**
		 * Returning true marks the failure handled; the retry is posted to the view's queue so it
		 * runs after the current request finishes.
		 */
		override fun onLoadFailed(
			t: z4.q_2?,
			m: Any?,
			targ: q5.l_2<Drawable>,
			first: Boolean
		): Boolean {
			// The retry loads the placeholder resource with the same options but no cross-fade.
			view.post { RenlabexGlideModule.loadIntoTarget(view, options) }
			return true
		}

		override fun onResourceReady(
			res: Drawable,
			m: Any?,
			targ: q5.l_2<Drawable>?,
			ds: w4.a_2?,
			first: Boolean
		): Boolean = false
	}

	/**
	 * Unused here; into2 builds its own default Options.
	 */
	private val DEFAULT_OPTIONS = Options()

	private val CIRCLE_OPTIONS =
		Options(CropType.CIRCLE, true, true)

	@JvmStatic
	fun into2(
		target: ImageView,
		url: Any?,
		options: Options = Options()
	): GlideRequest<Drawable> {

		val ctx = target.context
		val rb = load2(ctx, url, options)
		addRetryListener(rb, target, options)
		return rb
	}

	@JvmStatic
	fun load2(
		ctx: Context,
		url: Any?,
		options: Options
	): GlideRequest<Drawable> {

		val rb = ImageLoader2.with(ctx).d().load(url)
		return applyOptions(rb, ctx, options)
	}

	private fun applyOptions(
		rb: GlideRequest<Drawable>,
		ctx: Context,
		options: Options
	): GlideRequest<Drawable> {

		// Reads the current user on every request, so the placeholder follows the current gender
		// filter.
		placeholderRes = getPlaceholderRes(ctx)

		getTransformation(ctx, options.cropType)?.let(rb::transform)

		rb.transition(createTransition(options))

		return rb
	}

	private fun createTransition(options: Options): i5.c_2 {
		return i5.c_2.with { ds, first -> transitionFor(options, ds, first) }
	}

	private fun transitionFor(
		options: Options,
		dataSource: w4.a_2,
		isFirstResource: Boolean
	): r5.d_2<Drawable>? {

		// A disk-cache hit gets no transition and shows at once.
		if (dataSource == w4.a_2.DATA_DISK_CACHE) return null

		return r5.a_2.a_3()
			.b(options.crossFadeEnabled)
			.a()
			.a(dataSource, isFirstResource)
	}

	private fun getPlaceholderRes(ctx: Context) =
		if (Session.getCurrentUser(ctx)?.filterGenders == "male")
			DrawableRes.ic_av_m
		else
			DrawableRes.ic_av_k

	private fun getTransformation(
		ctx: Context,
		type: CropType
	): w4.m_2<Bitmap>? {

		return when (type) {

			CropType.ROUNDED ->
				mb.b_2(12, 0, mb.b_2.b_3.ALL)

			// Radius scales with density: at density 3.0 it is 6 px, against the fixed 12 for
			// ROUNDED.
			CropType.TOP_ROUNDED ->
				mb.b_2(
					(ctx.resources.displayMetrics.density * 2).toInt(),
					0,
					mb.b_2.b_3.TOP
				)

			CropType.CIRCLE ->
				g5.m_2()

			else -> null
		}
	}

	private fun addRetryListener(
		rb: GlideRequest<Drawable>,
		view: ImageView,
		options: Options
	) {
		if (options.placeholderOnError) {
			rb.p0(RetryImageListener(view, options))
		}
	}

	/**
	 * Because placeholderOnError stays true, a failing placeholder load attaches another retry
	 * listener and posts again.
	 */
	private fun loadIntoTarget(
		view: ImageView,
		options: Options
	): q5.m_2<ImageView, Drawable> {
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
				// Unknown values fall back to def instead of throwing.
				return values().firstOrNull { it.value == type } ?: def
			}
		}
	}

	@Parcelize
	data class Options(
		val cropType: CropType = CropType.NONE,
		val crossFadeEnabled: Boolean = true,
		val placeholderOnError: Boolean = true
	) : Parcelable
}
