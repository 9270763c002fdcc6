/*
 * Holds one user's profile plus the decision state between the current user and that user, as an
 * immutable value that implements four user interfaces. Only id and login are required. Every
 * other field defaults to null, zero or false.
 */
package pl.fenrira.core.models

/**
 * decisionMessages carries an optional title (first) and text (second). UserMetadataUtil reads
 * them and falls back when they are null.
 */
data class UserMetadata(
    override val id: Int,
    override val login: String,
    override val avatar: String? = null,
    override val star: Int = 0,
    val lang: String? = null,
    override val age: Int = 0,
    override val gender: String? = null,
    val isOnline: Boolean = false,
    override val name: String? = null,
    val location: String? = null,
    override val role: Role? = null,
    val description: String? = null,
    val restrictions: List<Restriction>? = null,
    val datetimeLast: String? = null,
    val canSendMessage: Boolean = false,
    val myThumbnail: Thumbnail? = null,
    val theirThumbnail: Thumbnail? = null,
    override val myDecision: DecisionSymbol? = null,
    override val theirDecision: DecisionSymbol? = null,
    val decisionLast: Long = 0,
    val decisionMessages: Pair<String?, String?>? = null,
) : User1, User2, User3, User4
