/*
 * Describes a navigator by optional display text, current and next routes, and image URLs.
 */
package pl.fenrira.core.models

import pl.fenrira.core.ui.interfaces.TextProvider

data class NavigatorInfo(
    val displayName: TextProvider?,
    val currentRoute: String,
    val nextRoute: String?,
    val imageListUrls: List<String>
)
