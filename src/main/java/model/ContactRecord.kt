package model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A row of the ContactEntity table (the contact list with its last message, tip and decisions). */
@Entity(tableName = "ContactEntity")
data class ContactRecord(
    @PrimaryKey val id: Int,
    val userId: Int,
    val userLogin: String,
    val av64: String?,
    val av96: String?,
    val star: Int,
    val gender: String,
    val isOnline: Boolean,
    val datetimeLast: Long,
    val allMessages: Int,
    val newMessages: Int,
    @ColumnInfo(name = "inRelationship") val isInRelationship: Boolean,
    @ColumnInfo(name = "exists") val isExists: Boolean,
    val userDecision: String?,
    val userDecisionSubtype: Int,
    val myDecision: String?,
    val myDecisionSubtype: Int,
    val datetimeTipLast: Long,
    val tipValue: Int,
    val messageText: String?,
    val messageType: String?,
    val messageLabel: String?,
    val datetimeMessageLast: Long,
    val state: Int,
)
