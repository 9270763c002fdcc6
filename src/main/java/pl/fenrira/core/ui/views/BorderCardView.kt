/*
 * A CardView that draws a border over its normal content using either one color or a gradient,
 * which are set from XML attributes or properties. Setting either border source clears the other,
 * and each change triggers a redraw. Nothing is drawn while the border width is 0.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.cardview.widget.CardView
import pl.fenrira.core.R.styleable as ReactionStyleIds
import pl.fenrira.core.ui.interfaces.GradientRoundRectDrawable

class BorderCardView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
): CardView(context, attrs, defStyleAttr) {

	var borderColor: Int? = null
		set(@ColorInt value) {
			// Clearing the gradient assigns null, so its setter does not clear this property in
			// turn and the two setters do not loop.
			if(value != null)
				borderGradient = null
			field = value

			invalidate()
		}
	var borderGradient: IntArray? = null
		set(@ColorInt value) {
			if(value != null)
				borderColor = null
			field = value
			invalidate()
		}
	@setparam:Px
	var borderWidth: Int = 0

	init {
		loadAttributes(attrs)
	}

	private fun loadAttributes(attrs: AttributeSet?) {
		attrs?.let { attributeSet ->
			val a = context.obtainStyledAttributes(attributeSet, ReactionStyleIds.BorderCardView)
			// A gradient is read only from a comma-separated string such as "#FF0000,#0000FF". Any
			// entry that cannot be parsed is replaced by the card's default background color.
			a.getString(ReactionStyleIds.BorderCardView_borderCardBorderGradientColor)?.takeIf{
				it.isNotEmpty() && it.contains(",")
			}?.let {
				val colors = it.split(",")
					.map {
						try {
							Color.parseColor(it)
						} catch (iae: IllegalArgumentException) {
							cardBackgroundColor.defaultColor
						}
					}
					.toIntArray()
				borderGradient = colors
			} ?: {
				// Runs only when there is no usable gradient string, and falls back to
				// transparent.
				borderColor = a.getColor(ReactionStyleIds.BorderCardView_borderCardBorderColor, Color.TRANSPARENT)
			}()

			borderWidth = a.getDimensionPixelSize(ReactionStyleIds.BorderCardView_borderCardWidth, 0)

			a.recycle()
		}
	}

	override fun draw(canvas: Canvas) {
		super.draw(canvas)

		if(borderWidth == 0)
			return

		(borderGradient?.run{
			GradientRoundRectDrawable(this, borderWidth, radius, radius - borderWidth)
		} ?: (
			borderColor?.run{
				GradientRoundRectDrawable(this, borderWidth, radius, radius - borderWidth)
			}
		))?.draw(canvas)
	}

	override fun setRadius(radius: Float) {
		super.setRadius(radius)
		// Forces a redraw so the border follows the new corner radius.
		invalidate()
	}
}
