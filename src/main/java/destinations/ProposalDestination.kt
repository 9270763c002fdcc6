package destinations

/** A deep-link destination of the proposals screen; toString gives its URI. */
data class ProposalDestination(
    val destinationUri: String,
    val arguments: Map<String, String>?,
) {
    override fun toString(): String =
        "app://deeplinks.example/$destinationUri" +
            (arguments?.takeIf { it.isNotEmpty() }?.entries?.joinToString("&", prefix = "?") { "${it.key}=${it.value}" } ?: "")
}
