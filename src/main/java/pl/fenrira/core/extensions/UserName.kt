/*
 * Falls back to the login when the name is null or empty.
 */
package pl.fenrira.core.extensions

import pl.fenrira.core.models.User2

fun User2.displayName() = if (name.isNullOrEmpty()) login else name!!
