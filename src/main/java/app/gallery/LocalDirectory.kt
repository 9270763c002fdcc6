/*
 * Turns a key-and-images pair into a LocalDirectory whose content is sorted by modification time,
 * newest first for DESC and oldest first otherwise.
 */
package app.gallery

import pl.fenrira.core.models.LocalDirectory
import pl.fenrira.core.models.LocalImage
import pl.fenrira.core.models.OrderBy

internal fun Pair<String, List<LocalImage>>.toLocalDirectory(by: OrderBy): LocalDirectory = buildLocalDirectory(by)

private fun Pair<String, List<LocalImage>>.buildLocalDirectory(by: OrderBy): LocalDirectory {
    val content = second
    // The name is the first image's relative path, or the key if there is none, cut after the last
    // slash, so "DCIM/Camera" gives "Camera".
    val rPath = content.firstOrNull()?.relativePath?.toString() ?: first
    val name = rPath.substringAfterLast('/')
    // The cover is taken before sorting, so it need not be the newest image; an empty list gives a
    // null cover.
    val coverUrl = content.firstOrNull()?.url
    return LocalDirectory(
        path = first,
        displayName = name,
        cover = coverUrl,
        content = if(by == OrderBy.DESC) {
            content.sortedWith{ a, b -> compareValues(b.datetimeModified, a.datetimeModified) }
        } else {
            content.sortedWith{ a, b -> compareValues(a.datetimeModified, b.datetimeModified) }
        }
    )
}
