package pl.fenrira.core.sync

/** A face found on a photo: its centre as fractions of the photo size, and its box in pixels. */
data class FacePoint(val x: Float, val y: Float, val width: Float, val height: Float)
