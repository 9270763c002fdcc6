package pl.fenrira.core.models

/**
 * Extends User1 with age, gender and name.
 */
interface User2 : User1 {
    val age: Int

    val gender: String?

    val name: String?
}
