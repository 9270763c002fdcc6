/*
 * Callbacks a player view sends out when playback toggles, a user's login is tapped or a tip is
 * requested.
 */
package app.player

import android.view.View
import pl.fenrira.core.models.LiveRoomParameters

interface PlayerState {
    fun onPlayingToggle(view: View, wasPlaying: Boolean?, playing: Boolean)
    fun onUserClick(view: View, login: String?)
    fun onTipClick(view: View, parameters: LiveRoomParameters?, tipCount: Int?)
}
