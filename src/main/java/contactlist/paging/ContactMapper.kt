@file:JvmName("ContactMapper")

package contactlist.paging

import model.ContactRecord
import contactlist.model.Contact
import contactlist.model.DecisionPair
import contactlist.model.LastMessage
import contactlist.model.LastTip
import pl.fenrira.core.feature.contact_list.data.remote.dto.ContactDto
import pl.fenrira.core.models.DecisionSymbol

/*
 * Mappers for converting between data layer ContactRecord and domain model
 */

/**
 * Converts domain model Contact to data layer ContactRecord
 */
fun Contact.fromDomain(position: Int): ContactRecord {
    return ContactRecord(
        id = id,
        userId = id, // domain model carries a single id
        userLogin = nickname!!,
        av64 = avatar,
        av96 = null, // Domain model doesn't have avatarBig
        star = star,
        gender = "all", // Default status
        isOnline = isOnline,
        datetimeLast = timestamp,
        allMessages = messagesAll,
        newMessages = messages,
        isInRelationship = isFavorite,
        isExists = isVisible,
        userDecision = decisions?.theirDecision?.type,
        userDecisionSubtype = decisions?.theirDecision?.subtype ?: 0,
        myDecision = decisions?.myDecision?.type,
        myDecisionSubtype = decisions?.myDecision?.subtype ?: 0,
        datetimeTipLast = lastTip?.timestamp ?: 0L,
        tipValue = lastTip?.value ?: 0,
        messageText = lastMessage?.text,
        messageType = lastMessage?.type,
        messageLabel = lastMessage?.label,
        datetimeMessageLast = lastMessage?.timestamp ?: 0L,
        state = position
    )
}

/**
 * Converts data layer ContactRecord to domain model Contact
 */
fun ContactRecord.toDomain(): Contact {
    // userId, av96, gender and state are dropped here. For decisions, if myDecisionSubtype is 0
    // and myDecision holds a type string, the subtype branch yields null and the string is parsed
    // instead.
    return Contact(
        id = id,
        nickname = userLogin,
        avatar = av64,
        star = star,
        timestamp = datetimeLast,
        isOnline = isOnline,
        messages = newMessages,
        messagesAll = allMessages,
        isFavorite = isInRelationship,
        isVisible = isExists,
        lastMessage = if (messageLabel != null && messageText != null) {
            // Built only when both label and text are present. type may still be null, and
            // timestamp may be 0 if it came from a default.
            LastMessage(
                label = messageLabel,
                timestamp = datetimeMessageLast,
                text = messageText,
                type = messageType
            )
        } else null,
        lastTip = if (tipValue > 0 && datetimeTipLast > 0) {
            // Both value and timestamp must be positive. For example, value 5 with timestamp 0
            // gives null, so no tip is shown.
            LastTip(
                value = tipValue,
                timestamp = datetimeTipLast
            )
        } else null,
        decisions = if (userDecision != null || myDecision != null) {
            // The subtype wins when it is set and known; otherwise the type string is parsed
            DecisionPair(
                myDecision = (if (myDecisionSubtype > 0) DecisionSymbol.parse(myDecisionSubtype) else null)
                    ?: myDecision?.let { DecisionSymbol.parse(it) },
                theirDecision = (if (userDecisionSubtype > 0) DecisionSymbol.parse(userDecisionSubtype) else null)
                    ?: userDecision?.let { DecisionSymbol.parse(it) }
            )
        } else null
    )
}

/**
 * Converts network DTO to data layer ContactRecord
 */
fun ContactDto.fromDto(position: Int = 0): ContactRecord {
    // Missing DTO fields get fixed fallbacks: login and gender "", isOnline and inRelationship
    // false, exists true. The single user.userId fills both id and userId.
    return ContactRecord(
        id = user.userId,
        userId = user.userId,
        userLogin = user.userLogin ?: "",
        av64 = user.av64,
        av96 = user.av96,
        star = user.star,
        gender = user.gender ?: "",
        isOnline = user.isOnline ?: false,
        datetimeLast = timestamp,
        allMessages = messagesAll,
        newMessages = messages,
        isInRelationship = user.inRelationship ?: false,
        isExists = user.exists ?: true,
        userDecision = decisions?.theirDecision?.decision?.type,
        userDecisionSubtype = decisions?.theirDecision?.subtype ?: 0,
        myDecision = decisions?.myDecision?.decision?.type,
        myDecisionSubtype = decisions?.myDecision?.subtype ?: 0,
        datetimeTipLast = lastTip?.timestamp ?: 0L,
        tipValue = lastTip?.value ?: 0,
        messageText = lastMessage?.text,
        messageType = lastMessage?.type,
        messageLabel = lastMessage?.label,
        datetimeMessageLast = lastMessage?.timestamp ?: 0L,
        state = position
    )
}
