/*
 * Pairs an audio path with a temporary id that defaults to zero.
 */
package app.gifts

data class AudioDescriptor(
    val path: String, val tempId: Long = 0
) {
    override fun toString(): String = "Audio(path=$path, tempId=$tempId)"
}
