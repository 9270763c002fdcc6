package events

/** A link was tapped: open url in the in-app browser. */
class LinkOpenEvent(val url: String?)
