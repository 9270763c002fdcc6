package profile

import android.view.View
import pl.fenrira.core.models.Photo
import pl.fenrira.core.models.StaticProfilData

/**
 * Clicks of the profile footer (content_profile): a photo position, its comments, its votes and
 * the action button.
 */
interface ProfileState {
    fun onPositionClick(view: View, data: StaticProfilData?, index: Int?)

    fun onCommentsClick(view: View, data: StaticProfilData?, photo: Photo?)

    fun onVotesClick(view: View, data: StaticProfilData?, photo: Photo?)

    fun onActionClick(view: View)
}
