package app.paging3

/** Drives a Pager: reload from a key, or show the next page. */
interface PagingController<K> {
    suspend fun refresh(key: K?)

    fun loadMore()
}
