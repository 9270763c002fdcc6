package app.comments

import app.feature.FeatureResult
import pl.fenrira.core.models.User

/** Registers this device for push messages, and the signed-in user on it. */
interface DeviceRegistration {
    suspend fun register(): FeatureResult<Unit>

    suspend fun registerUser(user: User): FeatureResult<Unit>
}
