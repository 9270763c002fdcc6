package imagelist

import app.callbacks.Resolver

/** Gives the source of the device's images (and videos when asked) for the gallery. */
fun interface ImageListFactory {
    fun create(includeVideo: Boolean): Resolver
}
