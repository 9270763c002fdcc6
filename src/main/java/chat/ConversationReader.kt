package chat

import app.paging3.PagingSource

/** Reads the stored messages of one conversation, page by page. */
interface ConversationReader {
    fun getMessages(id: Int): PagingSource<*, *>
}
