package pl.fenrira.core.utils

/**
 * The outcome of a permission request, read from the code awaitPermissions returns: -1 when all
 * were granted, 6 when one is blocked (no rationale can be shown), 2, 3 or 4 when one was denied.
 */
sealed class PermissionResult {
    object Granted : PermissionResult()
    object Denied : PermissionResult()
    object PermanentlyDenied : PermissionResult()
    object Unknown : PermissionResult()

    companion object {
        fun fromCode(code: Int): PermissionResult = when (code) {
            -1 -> Granted
            6 -> PermanentlyDenied
            2, 3, 4 -> Denied
            else -> Unknown
        }
    }
}
