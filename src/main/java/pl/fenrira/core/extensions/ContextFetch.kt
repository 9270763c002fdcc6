/*
 * Loads a bitmap from any model Glide accepts on the IO dispatcher, skipping the disk and memory
 * caches, and blocks that IO thread until the result is ready or an exception is thrown.
 */
package pl.fenrira.core.extensions

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Context.fetchBitmap(model: Any?) = withContext(Dispatchers.IO) {
    Glide.with(applicationContext)
        .asBitmap()
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .skipMemoryCache(true)
        .load(model)
        .submit().get()
}
