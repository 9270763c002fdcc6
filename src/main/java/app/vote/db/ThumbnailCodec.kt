/*
 * Converts a Thumbnail to and from a JSON string through the injected Serializer, passing null
 * through unchanged in both directions.
 */
package app.vote.db

import pl.fenrira.core.models.Thumbnail
import pl.fenrira.core.utils.Serializer

class ThumbnailCodec (
    private val jsonConverter: Serializer,
) {

    fun toJson(value: Thumbnail?): String? {
        return value?.let { jsonConverter.serialize(it, Thumbnail::class.java) }
    }

    fun fromJson(value: String?): Thumbnail? {
        return value?.let { jsonConverter.deserialize(it, Thumbnail::class.java) as Thumbnail? }
    }
}
