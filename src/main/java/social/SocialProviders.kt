package social

/** Names of the services photos are imported from, as the user sees them (and as upload pushes name them). */
object SocialProviders {
    @JvmStatic
    fun getDisplayName(provider: String?): String? = when (provider?.lowercase()) {
        null, "" -> null
        "facebook" -> "Facebook"
        "instagram" -> "Instagram"
        "google" -> "Google"
        else -> provider.replaceFirstChar { it.uppercase() }
    }
}
