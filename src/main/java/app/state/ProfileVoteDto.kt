package app.state

import pl.fenrira.core.models.UserData

/** A vote row of a profile list: a UserData, UserVoteData for the votes themselves. */
typealias ProfileVoteDto = UserData
