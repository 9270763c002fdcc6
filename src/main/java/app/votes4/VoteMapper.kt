/*
 * Converts vote data between storage entities and core models in both directions. The pairs are
 * toMetadataVotes with toVotesModel and toUserVoteData with toVoteItem. Fields are copied one to
 * one under differing names, such as timestamp to datetime or av64 to avatar64.
 */
package app.votes4

import app.vote.MetadataVoteEntity
import app.vote.UserVoteEntity
import pl.fenrira.core.models.MetadataVotes
import pl.fenrira.core.models.UserVoteData

fun MetadataVoteEntity.toMetadataVotes(): MetadataVotes {
    return MetadataVotes(usersCountInLastMonth,sumInLastMonth,sum)
}

fun UserVoteEntity.toUserVoteData(): UserVoteData {
    // Sets properties on a default UserVoteData; the this@toUserVoteData qualifiers pick the
    // entity's values over the same-named properties of the apply receiver.
    return UserVoteData().apply {
        id = this@toUserVoteData.id
        datetime = this@toUserVoteData.timestamp
        this.login = this@toUserVoteData.login
        this.age = this@toUserVoteData.age
        this.star = this@toUserVoteData.star
        this.avatar64 = this@toUserVoteData.av64
        this.avatar96 = this@toUserVoteData.av96
        isOnline = this@toUserVoteData.isOnline
        isHidden = this@toUserVoteData.isHidden
        exists = this@toUserVoteData.exists
        count = this@toUserVoteData.count
        thumbnail = this@toUserVoteData.thumbnail
        this.location = this@toUserVoteData.location
    }
}

fun MetadataVotes.toVotesModel(): MetadataVoteEntity{
    // Sets id to 0 and nextUrl to null, so any stored values of these are lost after a round trip
    // through MetadataVotes.
    return MetadataVoteEntity(
        id = 0,
        sum = votesSum,
        usersCountInLastMonth = usersCountInLastMonth,
        sumInLastMonth = votesSumInLastMonth,
        nextUrl = null
    )
}

fun UserVoteData.toVoteItem(): UserVoteEntity {
    return UserVoteEntity(
        id = this.id,
        timestamp = this.datetime,
        login = this.login ?: "?",
        av64 = this.avatar64,
        av96 = this.avatar96,
        age = this.age,
        star = this.star,
        exists = this.exists,
        isHidden = this.isHidden,
        isOnline = this.isOnline,
        location = this.location,
        count = this.count,
        thumbnail = this.thumbnail,
    )
}
