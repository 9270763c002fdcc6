/*
 * Puts a possibly null Parcelable under the "payloadObject" extra and returns this Intent.
 */
package pl.fenrira.core.extensions

import android.content.Intent
import android.os.Parcelable

fun Intent.putPayloadExtra(payload: Parcelable?): Intent {
    return apply { putExtra("payloadObject", payload) }
}
