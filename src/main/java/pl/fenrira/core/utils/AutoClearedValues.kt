package pl.fenrira.core.utils

import androidx.fragment.app.Fragment

/**
 * Creates a new instance of [AutoClearedValue] tied to this [Fragment].
 *
 * @param default Initial value.
 * @param onDetached Callback handed over to the [AutoClearedValue].
 * @return A new [AutoClearedValue] scoped to this fragment.
 */
fun <T> Fragment.autoClearedValue(
    default: T? = null,
    onDetached: T.() -> Unit = {},
): AutoClearedValue<T> = AutoClearedValue(this, onDetached, default)
