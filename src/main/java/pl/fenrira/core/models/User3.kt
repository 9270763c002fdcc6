package pl.fenrira.core.models

/**
 * User with a specific role
 */
interface User3 : User1 {
    val role: Role?
}
