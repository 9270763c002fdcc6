package events

/** Chat credentials fetched for a room: the server login takes password, authData goes along as "data". */
class ChatAuthTokenEvent(val roomName: String?, val authData: String?, val password: String?)
