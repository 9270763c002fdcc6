/*
 * Reads one of a MiscItem's kept photos, returning null for any index outside the stored list.
 */
package app.feed

fun FeedItem.MiscItem.photoAt(index: Int): String? {
    return photos.getOrNull(index)
}
