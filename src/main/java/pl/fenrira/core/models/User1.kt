package pl.fenrira.core.models

/**
 * Minimal user view: avatar, id, login and star.
 */
interface User1 {
    val avatar: String?

    val id: Int

    val login: String?

    val star: Int
}
