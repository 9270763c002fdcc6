package pl.fenrira.core.services.token

/** The push token source that ServiceLocator hands to the device registrar. */
typealias TokenProvider = pl.fenrira.core.services.FirebaseTokenProvider
