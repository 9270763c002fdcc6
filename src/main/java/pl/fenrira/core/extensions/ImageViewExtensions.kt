/*
 * Builds AppCompatImageView instances in code and fills them from a drawable resource, a Bitmap, a
 * Drawable, a resource id or null.
 */
package pl.fenrira.core.extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

fun createImageViewFromResource(
    context: Context,
    resource: Int,
    builderAction: ImageView.() -> Unit
): ImageView {
    val drawable = ContextCompat.getDrawable(context, resource) as Any
    return createImageView(context, drawable, builderAction)
}

fun createImageView(
    context: Context,
    source: Any?,
    builderAction: ImageView.() -> Unit
): ImageView {
    return AppCompatImageView(context, null, 0).apply {
        // builderAction runs before the source is applied, so any image it sets is replaced; a
        // source of any other type leaves the image as the builder left it.
        builderAction()
        when (source) {
            null -> setImageDrawable(null)
            is Bitmap -> setImageBitmap(source)
            is Drawable -> setImageDrawable(source)
            is Int -> setImageResource(source)
        }
    }
}
