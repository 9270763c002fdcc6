package presenters

import android.view.View
import pl.fenrira.core.models.UserData

/** Opens a user from a list item: the clicked view, the user, the list it came from and the kind of list. */
interface PhotoViewModel {
    fun onUserClick(view: View, userData: UserData, users: List<UserData>?, type: Int)
}
