/*
 * Builds an AuthenticatorSource from an activity, accepting only FragmentActivity instances and
 * throwing IllegalArgumentException for any other Activity.
 */
package app.di

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import auth2.AuthenticatorSource

object ActivityScopeProvider {
    fun getActivityScope(activity: Activity): AuthenticatorSource {
        if (activity is FragmentActivity) {
            return AuthenticatorSource.createFromActivity(activity)
        } else {
            throw IllegalArgumentException("Activity must be inheritance of FragmentActivity")
        }
    }
}
