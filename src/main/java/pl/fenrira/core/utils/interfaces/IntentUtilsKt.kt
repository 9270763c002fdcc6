/*
 * True only when the intent carries a data URI that handleUri accepts.
 */
package pl.fenrira.core.utils.interfaces

import android.content.Intent

fun ObservableSource.matchesIntent(intent: Intent?): Boolean {
    return intent?.data?.let { handleUri(it) } ?: false
}
