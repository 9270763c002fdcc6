package events

/** Connecting to the chat has started. */
class ChatConnectingEvent
