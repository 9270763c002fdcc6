/*
 * Defines a suspending credential source that may yield null, with a factory that builds one
 * composite provider from a list whose contents depend on the Android API level. The list order is
 * fixed: IMEI when present, then phone number when present, then Android ID, which is added on
 * every version. createFromActivity passes the activity as context and lifecycle owner, with its
 * support fragment manager.
 */
package auth2

import android.content.Context
import android.os.Build
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import pl.fenrira.core.feature.auth.common.data.AndroidIdProvider
import pl.fenrira.core.feature.auth.common.data.CompositeAuthProvider
import pl.fenrira.core.feature.auth.common.data.ImeiAuthProvider
import pl.fenrira.core.feature.auth.common.data.PhoneNumberAuthProvider
import pl.fenrira.core.feature.auth.common.domain.model.AuthCredentials

public interface AuthenticatorSource {
    public suspend fun authenticate(): AuthCredentials?

    public companion object Factory {
        private fun createAuthenticators(
            context: Context,
            fragmentManager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
        ): MutableList<AuthenticatorSource> {
            // On API 27 the list is IMEI, phone number, Android ID; on API 30 it is phone number,
            // Android ID.
            return mutableListOf<AuthenticatorSource>().apply {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    add(ImeiAuthProvider(fragmentManager, lifecycleOwner))
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    add(PhoneNumberAuthProvider(fragmentManager, lifecycleOwner))
                }
                add(AndroidIdProvider(context))
            }
        }

        public fun create(
            context: Context,
            fm: FragmentManager,
            lifecycleOwner: LifecycleOwner,
        ): AuthenticatorSource {
            val authenticators = createAuthenticators(context, fm, lifecycleOwner)
            return CompositeAuthProvider(authenticators)
        }

        public fun createFromActivity(activity: FragmentActivity): AuthenticatorSource = create(activity, activity.supportFragmentManager, activity)
    }
}
