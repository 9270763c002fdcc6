/*
 * Message kinds: a public list, or an admin text with a user id.
 */
package messages

sealed interface Message2 {
    data class Public(val messages: List<Any>) : Message2
    data class Admin(val userId: Int, val message: String) : Message2
}
