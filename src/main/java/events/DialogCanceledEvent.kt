package events

/** A star club dialog was cancelled by the user. */
class DialogCanceledEvent
