package pl.fenrira.core.utils.interfaces

/** Remembers on the device whether its push token has been registered with the server. */
interface LocalDeviceManager {
    fun isRegistered(): Boolean

    fun saveRegistration(token: String, platform: String)
}
