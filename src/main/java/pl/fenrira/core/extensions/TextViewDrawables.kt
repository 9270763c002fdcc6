package pl.fenrira.core.extensions

import android.graphics.drawable.Drawable
import android.widget.TextView

/**
 * Sets the compound drawables named; the ones not named stay as they are. left/right stand for start/end.
 */
fun TextView.setDrawables(
    start: Drawable? = compoundDrawablesRelative[0],
    top: Drawable? = compoundDrawablesRelative[1],
    end: Drawable? = compoundDrawablesRelative[2],
    bottom: Drawable? = compoundDrawablesRelative[3],
    left: Drawable? = start,
    right: Drawable? = end,
) = setCompoundDrawablesRelativeWithIntrinsicBounds(left, top, right, bottom)
