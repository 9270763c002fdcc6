package app.presenter

import android.view.View
import pl.fenrira.core.models.CommentData

/** What a comment list's views do: open the author, load more, and the two actions on a comment. */
interface CommentPresenter {
    fun onProfileClick(view: View, userId: Int, userLogin: String)
    fun onLoadMore(view: View)
    fun onEdit(view: View, comment: CommentData)
    fun onDelete(view: View, comment: CommentData)
}
