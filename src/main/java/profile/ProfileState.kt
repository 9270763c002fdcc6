/*
 * Click callbacks for a profile's views. The profile and photo may be null, so an implementation
 * must handle data that has not loaded yet.
 */
package profile

import android.view.View
import pl.fenrira.core.models.Photo
import pl.fenrira.core.models.StaticProfilData

interface ProfileState {
    fun onPositionClick(view: View, profile: StaticProfilData?, position: Int)
    fun onCommentsClick(view: View, profile: StaticProfilData?, photo: Photo?)
    fun onVotesClick(view: View, profile: StaticProfilData?, photo: Photo?)
    fun onActionClick(view: View)
}
