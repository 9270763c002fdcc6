package pl.fenrira.core.ui.views

import android.graphics.drawable.GradientDrawable

/**
 * A bar's shade: the colours laid from top to bottom.
 */
class ShadeDrawable(colors: IntArray) : GradientDrawable(Orientation.TOP_BOTTOM, colors)
