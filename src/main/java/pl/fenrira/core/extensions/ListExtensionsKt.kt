/*
 * Creates a DiffUtil item callback for items of any type from a keySelector lambda.
 */
package pl.fenrira.core.extensions

import androidx.recyclerview.widget.DiffUtil

fun keySelectorOf(keySelector: Any?.() -> Any?): DiffUtil.ItemCallback<Any> = KeySelectorDiffCallback(keySelector)
