/*
 * The setting of the stand-ins in this package, which stand in for services that need Play services or
 * Facebook on the device and their makers' servers, none of which can be had here: Google's sign-in
 * (CredentialStandIn), Facebook's log-in screen (FacebookLoginStandIn) and Play services' availability
 * check (PlayServicesStandIn). With the system property signin.standin "true" (start() sets it), the app
 * gets them where it makes those services; unset, the real services stay.
 */
package standin.signin

import standin.StandInSetting

object SignInStandIn : StandInSetting("signin.standin")
