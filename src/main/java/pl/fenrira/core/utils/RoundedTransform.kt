package pl.fenrira.core.utils

import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * Rounds the image corners by radius pixels.
 */
class RoundedTransform(radius: Int) : RoundedCorners(radius)
