/*
 * Checks Google Play services status for the activity the context is expected to be, and shows the
 * platform error dialog for it on request.
 */
package services.integrity

import android.app.Activity
import android.content.Context
import mobileservices.AvailabilityChecker
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import timber.log.Timber

class PlayServicesAvailability(context: Context) : AvailabilityChecker {
    /**
     * The cast throws ClassCastException at construction when the context is not an Activity.
     */
    private val activity: Activity = context as Activity

    /**
     * Queried fresh on every call, so results follow installs or updates made while the activity
     * runs.
     */
    private fun getPlayServicesStatus(): Int {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity)
    }

    override fun isUserResolvable(): Boolean {
        return GoogleApiAvailability.getInstance().isUserResolvableError(getPlayServicesStatus())
    }

    /**
     * Returns DialogShown whatever happened, because showErrorDialog swallows failures and reports
     * nothing back.
     */
    override suspend fun resolveAvailability(): AvailabilityChecker.ResolveResult {
        showErrorDialog()
        return AvailabilityChecker.ResolveResult.DialogShown
    }

    /**
     * An outdated but installed service version still counts as available.
     */
    override val isAvailable: Boolean
        get() = getPlayServicesStatus() in listOf(ConnectionResult.SUCCESS, ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)

    fun showErrorDialog() {
        try {
            // getErrorDialog may return null, in which case nothing is shown; exceptions are
            // logged at debug level and dropped.
            GoogleApiAvailability.getInstance().getErrorDialog(activity, getPlayServicesStatus(), 9000)?.show()
        } catch (e: Exception) {
            Timber.tag("MobileServiceAvailability").d(e, "GMS update error")
        }
    }
}
