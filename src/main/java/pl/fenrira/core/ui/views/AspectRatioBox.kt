package pl.fenrira.core.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import pl.fenrira.core.R.styleable as ReactionStyleIds
import kotlin.math.roundToInt

/**
 * A FrameLayout subclass that maintains a specific aspect ratio.
 *
 * This layout ensures that its height is always adjusted to maintain
 * the specified [aspectRatio]. If [aspectRatio] is set to 0 or less,
 * the layout behaves like a regular FrameLayout.
 *
 * Use the XML attribute `aspectRatio` to define the desired ratio
 * in resources.
 *
 * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
 * @param attrs The attributes of the XML tag that is inflating the view.
 * @param defStyleAttr An attribute in the current theme that contains a reference to a style resource that supplies default values for the view. Can be 0 to not look for defaults.
 *
 */

open class AspectRatioBox @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The ratio of height to width to be maintained.
     * Changing this property will trigger a layout request to update the layout based on the new ratio.
     */
    var aspectRatio: Float = 0f
        set(value) {
            // Only a real change triggers a new layout pass; assigning the same ratio again is a
            // no-op.
            val differ = value != field
            field = value
            if (differ) requestLayout()
        }

    init {
        // Children are measured even when GONE, so hiding one does not change the measured size.
        setMeasureAllChildren(true)
        applyAttributes(attrs)
    }

    private fun applyAttributes(set: AttributeSet?) {
        // Without XML attributes (code construction) the ratio stays 0 and measuring defers to
        // FrameLayout.
        set?.let { attributeSet ->
            val typedArray = context.obtainStyledAttributes(attributeSet, ReactionStyleIds.AspectRatioBox)
            // A missing attribute falls back to the current value, which is 0 here.
            aspectRatio = typedArray.getFloat(ReactionStyleIds.AspectRatioBox_aspectRatio, aspectRatio)
            typedArray.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (aspectRatio > 0) {
            val minWidth = suggestedMinimumWidth
            val measuredWidth = resolveSize(minWidth, widthMeasureSpec)
            // Height follows width, for example 300 px wide at ratio 0.5 gives 150 px tall.
            val measuredHeight = (measuredWidth * aspectRatio).roundToInt()

            setMeasuredDimension(measuredWidth, measuredHeight)

            // Children are measured with EXACTLY specs of the computed box so they fill it rather
            // than the parent's original constraints.
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((measuredWidth * aspectRatio).roundToInt(), MeasureSpec.EXACTLY)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
