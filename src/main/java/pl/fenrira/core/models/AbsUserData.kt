package pl.fenrira.core.models

/**
 * Read-only view of a user's public profile fields.
 */
interface AbsUserData {
    val age: Int
    val avatar64: String?
    val avatar96: String?
    val color: String?
    val firstName: String?
    val gender: String?
    val id: Int
    val lang: String?
    val location: String?
    val login: String?
    val photoId: Int
    val role: Role?
    val star: Int
    val isOnline: Boolean
}
