package app.feed

/** A shown notification, to which click and action handlers are attached after it is built. */
interface PendingRequest {
    fun setClickHandler(block: (FeedItem) -> Unit)

    /** block gets the item and the index of the pressed action; true when handled. */
    fun setActionHandler(block: (FeedItem, Int) -> Boolean)

    fun doOnClick(block: FeedItem.() -> Unit) = setClickHandler(block)

    fun doOnAction(block: (Int) -> Unit) = setActionHandler { _, index -> block(index); true }
}
