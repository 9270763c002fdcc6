/*
 * Picks the VideoPlayer for a room's parameters class: YoutubeLivePlayer for YouTube parameters,
 * VideoPlayer2 for Renlabex ones, IllegalArgumentException otherwise.
 */
package pl.fenrira.core.ui.interfaces

import android.content.Context
import pl.fenrira.core.models.LiveRoomParameters
import pl.fenrira.core.ui.views.PlayerContainerView

object PlayerRoomFactory : PlayerContainerView.ContainerFactory {
    override fun create(context: Context, parametersClass: Class<*>): VideoPlayer {
        return when {
            // isAssignableFrom also matches supertypes of the checked class, so a shared supertype
            // passed here takes this first branch.
            parametersClass.isAssignableFrom(LiveRoomParameters.YoutubeRoomParameters::class.java) -> {
                YoutubeLivePlayer(context)
            }
            parametersClass.isAssignableFrom(LiveRoomParameters.RenlabexRoomParameters::class.java) -> {
                VideoPlayer2(context)
            }
            else -> throw IllegalArgumentException(
                "Unknown parameters class $parametersClass"
            )
        }
    }
}
