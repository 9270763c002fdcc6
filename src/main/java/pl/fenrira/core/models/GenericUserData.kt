/*
 * Picks a display name: firstName if it is non-empty, otherwise login, otherwise a localized
 * string resource.
 */
package pl.fenrira.core.models

import android.os.Parcelable

import app.resources.StringRes
import pl.fenrira.core.App


abstract class GenericUserData : AbsUserData, Parcelable {

	val displayName: String
		get() {
			val ret = firstName
			return if (!ret.isNullOrEmpty()) ret
			else login ?: App.getContext().getString(StringRes.konto_usuniete)
		}
}
