package pl.fenrira.core.extensions

import android.content.Context
import kk.ImageLoader2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import z4.j_2

/**
 * The get call blocks, so it runs on the IO dispatcher; applicationContext avoids tying the load
 * to this context's lifetime.
 */
suspend fun Context.fetchBitmap(model: Any?) = withContext(Dispatchers.IO) {
    ImageLoader2.a(applicationContext)
        .c()
        .i(j_2.b)
        .h0(true)
        .H0(model)
        .N0().get()
}
