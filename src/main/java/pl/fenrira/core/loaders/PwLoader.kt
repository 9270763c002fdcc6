package pl.fenrira.core.loaders

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.resources.Dimens
import app.resources.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import pl.fenrira.core.ui.interfaces.IndexHolder

class PwLoader : GlideLoader() {

	private var placeholderDrawable: Drawable? = null

	companion object {

		/**
		 * Not synchronized; the single instance is only guaranteed when loader() is called from
		 * one thread.
		 */
		private var instance: PwLoader? = null

		fun loader(): PwLoader {
			if (instance == null) { instance = PwLoader() }
			return instance!!
		}

		private fun buildTransform(
			viewTypeImpl: IndexHolder,
			radiusPx: Int
		): w4.g_2<Bitmap> {

			return when {

				// Bits 0x20, 0x40 and 0x80 are checked in that order, so with several set the
				// lowest one decides; bit 2 picks the left- or right-hand corner set.
				viewTypeImpl.index and 0x20 ==
						0x20 -> {

					when {

						viewTypeImpl.index and 2 ==
								2 ->
							w4.g_2(
								g5.k_2(),
								mb.b_2(radiusPx, 0, mb.b_2.b_3.LEFT),
								mb.b_2(radiusPx, 0, mb.b_2.b_3.TOP_RIGHT)
							)

						else ->
							w4.g_2(
								g5.k_2(),
								mb.b_2(radiusPx, 0, mb.b_2.b_3.RIGHT),
								mb.b_2(radiusPx, 0, mb.b_2.b_3.TOP_LEFT)
							)
					}
				}

				// Only one side is rounded here, with no top or bottom corner added.
				viewTypeImpl.index and 0x40 ==
						0x40 -> {

					when {

						viewTypeImpl.index and 2 ==
								2 ->
							w4.g_2(
								g5.k_2(),
								mb.b_2(radiusPx, 0, mb.b_2.b_3.LEFT)
							)

						else ->
							w4.g_2(
								g5.k_2(),
								mb.b_2(radiusPx, 0, mb.b_2.b_3.RIGHT)
							)
					}
				}

				viewTypeImpl.index and 0x80 ==
						0x80 -> {

					when {

						viewTypeImpl.index and 2 ==
								2 ->
							w4.g_2(
								g5.k_2(),
								mb.b_2(radiusPx, 0, mb.b_2.b_3.LEFT),
								mb.b_2(radiusPx, 0, mb.b_2.b_3.BOTTOM_RIGHT)
							)

						else ->
							w4.g_2(
								g5.k_2(),
								mb.b_2(radiusPx, 0, mb.b_2.b_3.RIGHT),
								mb.b_2(radiusPx, 0, mb.b_2.b_3.BOTTOM_LEFT)
							)
					}
				}

				else ->
					w4.g_2(
						g5.k_2(),
						mb.b_2(radiusPx, 0, mb.b_2.b_3.ALL)
					)
			}
		}
	}

	/**
	 * Tag -101 holds the last drawable and -100 the url it came from; a failure clears both so a
	 * stale image is never reused.
	 */
	class DrawableTagListener(
		private val view: ImageView,
		private val url: String?
	) : p5.g_2<Drawable> {

		override fun onResourceReady(
			resource: Drawable,
			model: Any?,
			target: q5.l_2<Drawable>?,
			source: w4.a_2?,
			isFirstResource: Boolean
		): Boolean {
			this.view.setTag(-101, resource)
			this.view.setTag(-100, this.url)
			// Returns false so the library still sets the resource on the target.
			return false
		}

		override fun onLoadFailed(
			t: z4.q_2?,
			m: Any?,
			targ: q5.l_2<Drawable>,
			first: Boolean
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

		// Null views are ignored here as well, because this method is public on its own.
		if (view == null) return

		// Loaded once from the first view's context and kept for the life of the shared instance.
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

		// Reuse only when the tagged url matches the new one; the tags are cleared so one drawable
		// seeds the placeholder at most once.
		if (cached != null && view.getTag(-100) == url) {
			view.setTag(-100, null)
			view.setTag(-101, null)
			// The stub itself is never reused, since it is already the default placeholder.
			if (cached != placeholderDrawable) placeholder = cached
		}

		val request = p5.h_2.priorityOf(Priority.HIGH)
			.Y(placeholderDrawable)
			.l(placeholderDrawable)
			.transform(multi)

		// Replaces the stub placeholder set above, so the previous image stays visible while the
		// same url reloads.
		if (placeholder != null) request.Y(placeholder)

		Glide.with(view)
			.load(url)
			.p0(DrawableTagListener(view, url))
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
