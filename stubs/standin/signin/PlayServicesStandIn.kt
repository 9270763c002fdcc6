/*
 * Stands in for Play services' availability check (services.integrity.PlayServicesAvailability, on
 * GoogleApiAvailability of play-services-base). Play services can't be had here, so the real check finds
 * them missing and shows its "won't run without Google Play services" dialog. With the setting
 * signin.standin (SignInStandIn), the app's component hands this in instead: the services that the other
 * stand-ins answer for count as present.
 */
package standin.signin

import mobileservices.AvailabilityChecker

class PlayServicesStandIn : AvailabilityChecker {
    override val isAvailable = true

    override fun isUserResolvable() = false

    override suspend fun resolveAvailability() = AvailabilityChecker.ResolveResult.DialogShown
}
