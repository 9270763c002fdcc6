package pl.fenrira.core.presenter

import android.view.View
import handlers.VoteHandler
import pl.fenrira.core.utils.ViewBinder

/** What a vote list's rows do: a voter row opens the voter, the loading row asks for more. */
interface VotePresenter : VoteHandler, ViewBinder {
    fun onProfileClick(view: View, userId: Int, userLogin: String)

    fun onRefresh(view: View)

    override fun onVoteClick(view: View, userId: Int, userLogin: String?) = onProfileClick(view, userId, userLogin.orEmpty())

    override fun bind(view: View) = onRefresh(view)
}
