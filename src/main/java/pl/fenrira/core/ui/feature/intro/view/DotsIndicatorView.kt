/*
 * Shows a fixed row of three dot images for the intro carousel, one drawn with the active icon and
 * the rest inactive. The constructor builds the dots once, and setActive later repaints all of
 * them so only the dot at the given position is active.
 */
package pl.fenrira.core.ui.feature.intro.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import pl.fenrira.core.R

class DotsIndicatorView : LinearLayout {

    private val count: Int = 3
    private val activeIconRes: Int = R.drawable.ic_onboarding_steps_activ
    private val inactiveIconRes: Int = R.drawable.ic_onboarding_steps_disable


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        orientation = HORIZONTAL
        for (i in 0 until count) {
            val active = i == 0
            val isLast = i == count - 1
            // Every dot but the last gets 5 dp of right padding in pixels, e.g. 10 px at density
            // 2.0.
            val rightMargin = if (isLast) 0 else (5 * resources.displayMetrics.density).toInt()
            createDot(active).apply { setPadding(0, 0, rightMargin, 0) }.also { addView(it) }
        }
    }

    private fun createDot(active: Boolean) =
        (if (active) activeIconRes else inactiveIconRes).let {
            ImageView(context).apply {
                setImageResource(it)
            }
        }

    /**
     * Always 3, the number of dots built in init.
     */
    val numberOfItems get() = count

    /**
     * Only ImageView children are kept, so i counts dots; a position outside 0 to 2 leaves every
     * dot inactive.
     */
    fun setActive(position: Int) {
        (0..childCount)
                .mapNotNull { getChildAt(it) as? ImageView }
                .forEachIndexed { i, v -> v.setImageResource(if (position == i) activeIconRes else inactiveIconRes) }
    }
}
