@file:JvmName("ContactMapper")

package contactlist.paging

import contactdata.ContactRecord
import contactlist.model.Contact as ActionParams
import contactlist.model.DecisionPair
import contactlist.model.LastMessage
import contactlist.model.LastTip
import pl.fenrira.core.feature.contact_list.data.remote.dto.ContactDto
import pl.fenrira.core.models.DecisionSymbol

/*
 * Mappers for converting between data layer ContactRecord and domain model
 */

/**
 * Converts domain model ActionParams to data layer ContactRecord
 */
fun ActionParams.fromDomain(position: Int): ContactRecord {
    return ContactRecord(
        id = id,
        userId = id, // domain model carries a single id
        nickname = nickname!!,
        avatar = avatar,
        avatarBig = null, // Domain model doesn't have avatarBig
        star = star,
        status = "all", // Default status
        isOnline = isOnline,
        timestamp = timestamp,
        messagesAll = messagesAll,
        messages = messages,
        isFavorite = isFavorite,
        isVisible = isVisible,
        theirDecisionType = decisions?.theirDecision?.type,
        theirDecisionSubtype = decisions?.theirDecision?.subtype ?: 0,
        myDecisionType = decisions?.myDecision?.type,
        myDecisionSubtype = decisions?.myDecision?.subtype ?: 0,
        lastTipTimestamp = lastTip?.timestamp ?: 0L,
        lastTipValue = lastTip?.value ?: 0,
        lastMessageText = lastMessage?.text,
        lastMessageType = lastMessage?.type,
        lastMessageLabel = lastMessage?.label,
        lastMessageTimestamp = lastMessage?.timestamp ?: 0L,
        position = position
    )
}

/**
 * Converts data layer ContactRecord to domain model ActionParams
 */
fun ContactRecord.toDomain(): ActionParams {
    // The status, avatarBig and userId fields are dropped here, so a record mapped to domain and
    // back keeps the domain id as userId and gets status "all".
    return ActionParams(
        id = id,
        nickname = nickname,
        avatar = avatar,
        star = star,
        timestamp = timestamp,
        isOnline = isOnline,
        messages = messages,
        messagesAll = messagesAll,
        isFavorite = isFavorite,
        isVisible = isVisible,
        lastMessage = if (lastMessageLabel != null && lastMessageText != null) {
            // Built only when both label and text are present; a message missing either is treated
            // as no last message even if its type or timestamp is set.
            LastMessage(
                label = lastMessageLabel,
                timestamp = lastMessageTimestamp,
                text = lastMessageText,
                type = lastMessageType
            )
        } else null,
        lastTip = if (lastTipValue > 0 && lastTipTimestamp > 0) {
            // A zero value or zero timestamp means no tip, so a stored tip worth 0 is lost on the
            // way back.
            LastTip(
                value = lastTipValue,
                timestamp = lastTipTimestamp
            )
        } else null,
        decisions = if (theirDecisionType != null || myDecisionType != null) {
            // The subtype wins when it is set and known; otherwise the type string is parsed
            DecisionPair(
                myDecision = (if (myDecisionSubtype > 0) DecisionSymbol.parse(myDecisionSubtype) else null)
                    ?: myDecisionType?.let { DecisionSymbol.parse(it) },
                theirDecision = (if (theirDecisionSubtype > 0) DecisionSymbol.parse(theirDecisionSubtype) else null)
                    ?: theirDecisionType?.let { DecisionSymbol.parse(it) }
            )
        } else null
    )
}

/**
 * Converts network DTO to data layer ContactRecord
 */
fun ContactDto.fromDto(position: Int = 0): ContactRecord {
    // Missing user fields get fallbacks: empty nickname and status, offline, not a favorite, but
    // visible by default. The thumbnail is stored as avatarBig.
    return ContactRecord(
        id = user.id,
        userId = user.id,
        nickname = user.nickname ?: "",
        avatar = user.avatar,
        avatarBig = user.avatarThumb,
        star = user.star,
        status = user.status ?: "",
        isOnline = user.isOnline ?: false,
        timestamp = timestamp,
        messagesAll = messagesAll,
        messages = messages,
        isFavorite = user.isFavorite ?: false,
        isVisible = user.isVisible ?: true,
        theirDecisionType = decisions?.theirDecision?.decision?.type,
        theirDecisionSubtype = decisions?.theirDecision?.subtype ?: 0,
        myDecisionType = decisions?.myDecision?.decision?.type,
        myDecisionSubtype = decisions?.myDecision?.subtype ?: 0,
        lastTipTimestamp = lastTip?.timestamp ?: 0L,
        lastTipValue = lastTip?.value ?: 0,
        lastMessageText = lastMessage?.text,
        lastMessageType = lastMessage?.type,
        lastMessageLabel = lastMessage?.label,
        lastMessageTimestamp = lastMessage?.timestamp ?: 0L,
        position = position
    )
}
