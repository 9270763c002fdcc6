/*
 * Combines filter and paging controls into paired LiveData streams. searchLive pairs the query
 * with selectedLive, and pagedLive pairs toggleLive with pageSizeLive. resultsLive passes
 * itemsLive through only while enabledLive is true. Each switchMap builds a new inner mapping
 * whenever its outer source changes, so the captured query or flag stays fixed inside each mapper.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap

class FilterViewModel : ViewModel() {

    /**
     * With enabled false, query "abc" and selection true, this gives ("", true).
     */
    private class PairWithText(private val enabled: Boolean, private val query: CharSequence) : Function1<Boolean?, Pair<CharSequence, Boolean?>> {
        override fun invoke(p1: Boolean?): Pair<CharSequence, Boolean?> =
                (if (enabled) query else "") to p1
    }

    private class PairWithValue(private val enabled: Boolean?) : Function1<Int?, Pair<Boolean?, Int?>> {
        override fun invoke(p1: Int?): Pair<Boolean?, Int?> =
            enabled to p1
    }

    private inner class TextQueryMapper(private val text: CharSequence) : Function1<Boolean, LiveData<Pair<CharSequence, Boolean?>>> {

        override fun invoke(p1: Boolean): LiveData<Pair<CharSequence, Boolean?>> =
                selectedLive.map(PairWithText(p1, text))
    }

    val sortLive = MutableLiveData<Any?>()

    val selectedLive = MutableLiveData(false)

    val filterLive = MutableLiveData(false)

    val queryLive = MutableLiveData<CharSequence>()

    /**
     * Nothing is emitted until queryLive is set, because it starts without a value.
     */
    val searchLive = queryLive.switchMap { text ->
        filterLive.switchMap(TextQueryMapper(text))
    }

    val toggleLive = MutableLiveData(false)

    val pageSizeLive = MutableLiveData<Int?>(4)

    val pagedLive = toggleLive.switchMap { toggled ->
        pageSizeLive.map(PairWithValue(toggled))
    }

    val confirmedLive = MutableLiveData(true)

    val enabledLive = MutableLiveData(false)

    val errorLive = MutableLiveData<Any>()

    val loadingLive = MutableLiveData<Any>()

    val itemsLive = MutableLiveData<Any?>()

    /**
     * While disabled this switches to a fresh LiveData holding null, so observers get null rather
     * than stale items.
     */
    val resultsLive = enabledLive.switchMap { enabled ->
        if (enabled) itemsLive else MutableLiveData<Any?>(null)
    }
}
