/*
 * A banner view whose setters write into LiveData held by BannerViewModel instead of touching
 * child views, while attachObserver observes that state for a lifecycle owner and applies it to
 * the title, description, root background and enclosing card border. Values set before
 * attachObserver are kept by the LiveData and applied once observation starts. The badge image is
 * the exception and is set on the view at once. The background is derived from the color array
 * together with the ripple color, and the border from color together with width, so each derived
 * value is emitted only after both of its inputs have been set.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.resources.LayoutIds
import app.resources.ResourceIds
import pl.fenrira.core.extensions.inflateView

class BannerView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
): MvvmFrameLayout<BannerView.BannerViewModel>(context, attrs, defStyleAttr) {

	private val badge: ImageView
		get() = findView(ResourceIds.iv_badge)

	private val descriptionView: TextView
		get() = findView(ResourceIds.tv_description)

	private val root: ConstraintLayout
		get() = findView(ResourceIds.root)

	private val titleView: TextView
		get() = findView(ResourceIds.tv_title)

	override val viewModel: BannerViewModel = BannerViewModel()

	init {
		inflateView(LayoutIds.view_banner, true)
	}

	/**
	 * Does nothing unless the root's parent is a BorderCardView, so the banner can also be placed
	 * in a plain container.
	 */
	private fun applyBorderToCard(color: Int, width: Int) {
		(root.parent as? BorderCardView)
			?.also {
				it.borderColor = color
				it.borderWidth = width
			}
	}

	override fun attachObserver(lifecycleOwner: LifecycleOwner) {
		viewModel.run {
			title.observe(lifecycleOwner) {
				titleView.text = it
			}
			// A null or empty description hides the view, so the layout closes up around the
			// title.
			description.observe(lifecycleOwner) {
				descriptionView.text = it
				descriptionView.isVisible = !it.isNullOrEmpty()
			}
			textColor.observe(lifecycleOwner) {
				titleView.setTextColor(it)
				descriptionView.setTextColor(it)
			}
			backgroundDrawable.observe(lifecycleOwner) {
				root.background = it
			}
			// Emits only after both setBorderColor and setBorderWidth have been called, because
			// borderPair is a switchMap over a map of the two sources.
			borderPair.observe(lifecycleOwner) {
				applyBorderToCard(it.first, it.second)
			}
		}
	}

	/**
	 * Wraps the single color in an array so it goes through the same drawable selection as the
	 * vararg overload.
	 */
	override fun setBackgroundColor(color: Int) {
		viewModel.background.value = intArrayOf(color)
	}

	@Suppress("unused")
	fun setBackgroundColor(vararg color: Int) {
		viewModel.background.value = color
	}

	@Suppress("unused")
	fun setBorderColor(@ColorInt color: Int) {
		viewModel.borderColor.value = color
	}

	@Suppress("unused")
	fun setBorderWidth(width: Int) {
		viewModel.borderWidth.value = width
	}

	@Suppress("unused")
	fun setDescription(description: CharSequence?) {
		viewModel.description.value = description
	}

	@Suppress("unused")
	fun setDescription(@StringRes descriptionRes: Int) {
		setDescription(resources.getString(descriptionRes))
	}

	@Suppress("UNUSED_PARAMETER")
	fun setImageDrawable(imageResId: Int, background: Drawable?, gravity: Int, margin: Int) {
		badge.setImageDrawable(background)
	}

	@Suppress("unused")
	fun setImageDrawable(drawable: Drawable?) {
		badge.setImageDrawable(drawable)
	}

	@Suppress("unused")
	fun setRippleColor(@ColorInt color: Int) {
		viewModel.rippleColor.value = color
	}

	@Suppress("unused")
	fun setTextColor(@ColorInt color: Int) {
		viewModel.textColor.value = color
	}

	@Suppress("unused")
	fun setTitle(title: CharSequence) {
		viewModel.title.value = title
	}

	@Suppress("unused")
	fun setTitle(@StringRes titleRes: Int) {
		setTitle(resources.getString(titleRes))
	}

	class BannerViewModel: ViewModel() {

		@Suppress("MemberVisibilityCanBePrivate")
		val background = MutableLiveData<IntArray>()
		/**
		 * Produces nothing until background and rippleColor have both been given a value, so a
		 * caller needs to set a ripple color (0 for none) before any background is shown.
		 */
		val backgroundDrawable = background.switchMap { background ->
			rippleColor.map { rippleColor ->
				val drawable = if(background.isEmpty())
					ColorDrawable(Color.TRANSPARENT)
				else if(background.size == 1)
					ColorDrawable(background[0])
				else
					GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, background)

				// A ripple color of 0 leaves the plain drawable, while any other value wraps it so
				// that it serves as both the content and the ripple mask.
				if(rippleColor != 0)
					RippleDrawable(ColorStateList.valueOf(rippleColor), drawable, drawable)
				else
					drawable
			}
		}
		val borderColor = MutableLiveData<Int>()
		val borderWidth = MutableLiveData<Int>()
		// Pairs each border color with the current border width
		val borderPair = borderWidth.switchMap { width ->
			borderColor.map { color ->
				Pair(color, width)
			}
		}
		val description = MutableLiveData<CharSequence?>()
		@Suppress("MemberVisibilityCanBePrivate")
		val rippleColor = MutableLiveData<Int>()
		val textColor = MutableLiveData<Int>()
		val title = MutableLiveData<CharSequence?>()

	}
}
