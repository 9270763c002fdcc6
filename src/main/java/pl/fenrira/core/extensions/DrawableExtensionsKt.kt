/*
 * Builds a CircularProgressDrawable for this context in one colour, with a stroke width that
 * defaults to four density-independent pixels.
 */
package pl.fenrira.core.extensions

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

fun Context.createRefreshDrawable(
  style: Int = Color.WHITE,
  strokeWidth: Float = 4 * resources.displayMetrics.density
): Drawable = CircularProgressDrawable(this).apply {
  setColorSchemeColors(style)
  setStrokeWidth(strokeWidth)
}
