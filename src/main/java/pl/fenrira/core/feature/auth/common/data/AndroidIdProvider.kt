/*
 * Supplies the device identity by reading the Android ID from secure settings on each call and
 * wrapping it as an ANDROID-typed DeviceId.
 */
package pl.fenrira.core.feature.auth.common.data

import android.content.Context
import android.provider.Settings
import android.provider.Settings.Secure.ANDROID_ID
import auth2.AuthenticatorSource
import device.DeviceId
import device.DeviceIdType.ANDROID

class AndroidIdProvider(
	private val context: Context
): AuthenticatorSource {
	override suspend fun authenticate(): DeviceId {
		return ANDROID_ID.let {
			val data = Settings.Secure.getString(context.contentResolver, it)
			DeviceId(ANDROID, data)
		}
	}
}
