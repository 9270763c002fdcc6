/*
 * User with an optional avatar and star count; photoId defaults to 0.
 */
package pl.fenrira.core.models

data class ProposalUser(
    override val id: Int,
    override val login: String,
    override val avatar: String?,
    override val star: Int,
    val photoId: Long = 0
) : User1
