/*
 * Creates providers from resource ids or URI strings, loads any provider of those two kinds as a
 * Bitmap through Glide inside a coroutine, and wraps a provider so its drawable is post-processed
 * each time it is requested.
 */
package pl.fenrira.core.ui.interfaces

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeout
import pl.fenrira.core.loaders.RenlabexGlideModule.CropType

fun fromResource(resId : Int) : DrawableProvider = DrawableResource(resId)
@JvmName("intFromResource") fun Int.fromResource() : DrawableProvider = DrawableResource(this)
fun glyphId(resId : Int) : DrawableProvider = DrawableResource(resId)
fun fromUri(source : String, cropType : CropType = CropType.NONE) : DrawableProvider = UriDrawable(source, cropType)
/**
 * Any provider other than UriDrawable or DrawableResource gives null. A width or height of -1
 * loads at the source's own size. Any exception, including the timeout after 10 seconds, is
 * printed and turns into null.
 */
suspend fun DrawableProvider.loadBitmap(context : Context, width : Int = -1, height : Int = -1, circle : Boolean = false) : Bitmap? {
    val arg = when (this) {
        is UriDrawable -> uri
        is DrawableResource -> resId
        else -> return null
    }

    return try { // check if operation has time out
        // Both Glide caches are turned off below, so each call decodes the source again.
        withTimeout(10_000L) {
            Glide.with(context.applicationContext)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .load(arg)
                .apply {
                    if (circle) transform(CircleCrop())
                }
                .run {
                    // runInterruptible interrupts the blocking get when the coroutine is
                    // cancelled, which lets the timeout stop a stuck load.
                    if (width == -1 || height == -1) submit().let { runInterruptible { it.get() } }
                    else submit(width, height).let { runInterruptible { it.get() } }
                }
        }
    }catch (e : Exception){
        e.printStackTrace()
        null
    }
}

/**
 * The transform runs on every provideDrawable call; when the source gives null, it is skipped and
 * null is returned.
 */
inline fun DrawableProvider.transform(crossinline transform : (Drawable, Context?) -> Drawable?) : DrawableProvider
{
    // Kept because inside the anonymous object this refers to the object, not the receiver.
    val self = this
    return object : DrawableProvider {
        override fun provideDrawable(context: Context) = self.provideDrawable(context)?.let {
            transform(it, context)
        }
    }
}
