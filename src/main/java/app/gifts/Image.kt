/*
 * Image reference by path and play mode; tempId defaults to 0.
 */
package app.gifts

data class Image(
    val path: String,
    val playMode: Int,
    val tempId: Long = 0,
)
