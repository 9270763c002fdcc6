package handlers

import android.view.View

/** Opens the user behind a vote. */
interface VoteHandler {
    fun onVoteClick(view: View, userId: Int, userLogin: String?)
}
