package network.model

import pl.fenrira.core.feature.star.data.model.LanbeRexDto

/** The users/waitingStars answer: the stars gifted to the current user that still wait to be taken. */
internal class StarListResponse(val result: List<LanbeRexDto>?)
