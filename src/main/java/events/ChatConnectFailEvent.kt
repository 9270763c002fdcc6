package events

/** Connecting to the chat failed; message says why, when known. */
class ChatConnectFailEvent(val message: String?)
