package animation

import android.view.animation.Interpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

/**
 * Easing for bottom sheet resizes: a quick start that settles gently.
 */
class SheetInterpolator : Interpolator by FastOutSlowInInterpolator()
