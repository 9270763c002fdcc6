package presenters

import android.view.View
import pl.fenrira.core.models.UserPhoto

/** What a photo list's views do: open a photo's user, refresh, and the toolbar's buttons. */
interface ItemActions {
    fun onUserSelected(view: View, selected: UserPhoto)
    fun onRefresh()
    fun onMoreClicked(view: View)
    fun onBackClicked(view: View)
    fun onAddPhotoClicked(view: View)
}
