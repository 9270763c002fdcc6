/*
 * Converts color ints to hex: withAlpha rebuilds a color with a new alpha fraction, and
 * toHexString formats a color as uppercase hex.
 */
package pl.fenrira.core.extensions

import android.graphics.Color

fun withAlpha(colorInt: Int, alpha: Float): Int {
    val hexAlpha = alpha.toHexAlpha()
    val r = Color.red(colorInt)
    val g = Color.green(colorInt)
    val b = Color.blue(colorInt)
    return Color.parseColor("#" + hexAlpha.toHexByte() + r.toHexByte() + g.toHexByte() + b.toHexByte())
}

private fun Float.toHexAlpha(): Int {
    // Multiplies then clamps, so 0.5 gives 127 and values outside 0..1 become 0 or 255.
    return (this * 255).coerceIn(0f, 255f).toInt()
}

private fun Int.toHexByte(): String {
    val hex = this.toString(16)
    return if (hex.length == 1) "0$hex" else hex
}

fun toHexString(color: Int, includeAlpha: Boolean = false): String {
    val string = "#" + "%08x".format(color)
    val upperCase = string.uppercase()
    // Without alpha, only an opaque color loses its FF pair, so 0x80112233 still prints as
    // #80112233.
    return if(includeAlpha)
        upperCase
    else
        upperCase.replace("#FF", "#")
}
