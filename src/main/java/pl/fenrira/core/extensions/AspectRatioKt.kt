@file:JvmName("AspectRatioKt")

package pl.fenrira.core.extensions

import pl.fenrira.core.utils.interfaces.SizeProvider

/**
 * Oblicza proporcję obrazu (wysokość / szerokość)
 */
@get:JvmName("aspectRatioOf")
inline val SizeProvider.aspectRatio: Float
  get() = width.toFloat().let { w ->
    if (w != 0F) height.toFloat() / w else 0F
  }
