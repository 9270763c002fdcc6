/*
 * Video reference by path, which is used as the upload URL; tempId defaults to 0.
 */
package app.gifts

data class Video(
    val path: String,
    val tempId: Long = 0,
)
