/*
 * Base for a parcelable directory with a path, a display name, an optional cover, an optional list
 * of T items and an item count. The count is kept as its own field and is not derived from
 * content, which may be null.
 */
package pl.fenrira.core.models

import android.os.Parcelable

abstract class AbstractDirectory<T : Parcelable>(open val path: String,
                                                 open val displayName: String,
                                                 open val cover: String?,
                                                 open val content: List<T>?,
                                                 open val itemCount: Int) : Parcelable
