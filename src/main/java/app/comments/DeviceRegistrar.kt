/*
 * Registers this device for push messages and marks a user as set up. register() runs on the IO
 * dispatcher and returns at once if the local device manager already reports a registration.
 * Otherwise it turns the callback-based token launcher into a suspension to get a token and
 * provider, sends both to the legacy API, and stores the registration locally only after a
 * success. registerUser() checks the user and then keeps a one-time flag in private preferences.
 */
package app.comments

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import logging.Logger2
import pl.fenrira.core.extensions.networkCallImpl
import pl.fenrira.core.models.User
import pl.fenrira.core.services.PushMessageService
import pl.fenrira.core.utils.interfaces.LegacyApiService
import pl.fenrira.core.utils.interfaces.LocalDeviceManager
import app.feature.FeatureResult

class DeviceRegistrar(private val localDeviceManager: LocalDeviceManager,
                      private val tokenProvider: PushMessageService.Launcher,
                      private val application: Application,
                      private val deviceApi: LegacyApiService
): DeviceRegistration {
    /**
     * Preferences private to the app; registerUser uses only its "initialized" key here.
     */
    private val prefs: SharedPreferences = application.getSharedPreferences("log_in_store", Context.MODE_PRIVATE)

    override suspend fun register(): FeatureResult<Unit> = withContext(Dispatchers.IO) {
        // A device already counted as registered
        // never re-requests a token.
        if (localDeviceManager.isRegistered()) {
            return@withContext FeatureResult.successWithStatus(Unit)
        }


        try {

            // Suspends until the launcher reports a token or an error; an error resumes by
            // throwing, and the catch below turns that into an error result.
            val (token, systemType) = suspendCoroutine<Pair<String, PushMessageService.PushProvider>> { cont ->
                val currentProvider = tokenProvider
                currentProvider.run(
                    onTokenReceived = { token, systemType ->
                        cont.resume(token to systemType)
                    },
                    onTokenError = { exception ->
                        cont.resumeWithException(exception)
                    }
                )
            }
            Logger2.info("Register with token=$token on system=${systemType.platformName}")
            // The mapper ignores the response body; this call's result is what register returns.
            val result = networkCallImpl(
                call = {
                    deviceApi.registerDevice(token, systemType.platformName)
                },
                mapper = {}
            )
            // Saving needs a success with non-null data; that lets the isRegistered check skip
            // later calls, while an error leaves local state unchanged so the next call tries
            // again.
            if (result is FeatureResult.Success) {
                if (result.data != null) {
                    localDeviceManager.saveRegistration(token, systemType.platformName)
                }
            }
            if (result is FeatureResult.Error) {
                Logger2.log(result.error)
            }
            return@withContext result
        } catch (e: Exception) {
            // Any exception, including a token error, becomes an error result instead of leaving
            // this suspend function.
            return@withContext FeatureResult.errorFromThrowable(e)
        }
    }

    override suspend fun registerUser(user: User): FeatureResult<Unit> {
        // A user id of 0 or a null, empty or blank sid such as "  " fails here, before preferences
        // are read.
        return if (user.id == 0 || user.sid.isNullOrBlank()) {
            FeatureResult.errorFromMessage("There is no user to register, User ID or Session ID is not valid")
        } else {
            // The initialized flag is written once; afterwards every call succeeds immediately.
            if (prefs.contains("initialized")) {
                return FeatureResult.successWithStatus(Unit)
            }
            // apply writes to disk in the background but updates memory at once, so a later
            // contains check already sees the key.
            prefs.edit()
                .putBoolean("initialized", true)
                .apply()
            FeatureResult.successWithStatus(Unit)
        }
    }

    companion object
}
