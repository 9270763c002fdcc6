package presenter

import android.view.View
import pl.fenrira.core.models.UserData

/** What the live rooms list's views do: reload the rooms, open a user. */
interface LiveRoomsPresenter {
    fun onRefreshClick(view: View)
    fun onUserClick(view: View, userData: UserData, children: MutableList<out UserData>?, childrenSize: Int)
}
