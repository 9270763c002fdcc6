/*
 * One advantage row: an id, an icon drawable, a label and a CharSequence description.
 */
package app.payment.model

import android.graphics.drawable.Drawable

data class StarAdvantage(
    val id: Int,
    val ico: Drawable,
    val label: String,
    val description: CharSequence
)
