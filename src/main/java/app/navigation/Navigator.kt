package app.navigation

/** Opens a user's profile or a conversation with them. */
interface Navigator {
    fun openProfile(userId: Int, userLogin: String)

    fun openTalk(userId: Int, userLogin: String)
}
