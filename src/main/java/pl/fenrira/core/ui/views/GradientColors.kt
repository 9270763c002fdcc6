package pl.fenrira.core.ui.views

import android.graphics.drawable.GradientDrawable

/**
 * A selected item's background: the colours laid from left to right.
 */
class GradientColors(colors: IntArray) : GradientDrawable(Orientation.LEFT_RIGHT, colors)
