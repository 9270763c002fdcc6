/*
 * Holds the loading flag and votes; defaults mean idle with no votes.
 */
package app.state

data class UserVoteUiState(
    val isLoading: Boolean = false,
    val votes: List<ProfileVoteDto> = emptyList()
)
