/*
 * Proposal paging cursor that forwards every paging, refresh and close call to an inner
 * DataNavigator reading from a SessionFeed. The feed starts at initialPage, pageSize is passed as
 * maxViewed and prefetchSize as the prefetch distance. Photos reaching onPhoto are preloaded
 * through Glide.
 */
package app.paging

import android.app.Application
import android.os.Build
import com.bumptech.glide.Glide
import pl.fenrira.core.models.Photo
import pl.fenrira.core.utils.interfaces.Refreshable
import pl.fenrira.core.utils.interfaces.SessionRepository
import proposal.navigator.SessionFeed
import app.proposals.ProposalRepository
import java.io.Closeable

class ProposalNavigator(
    application: Application,
    sessionClient: SessionRepository,
    proposalRepository: ProposalRepository,
    private val initialPage: Int,
    private val pageSize: Int,
    private val prefetchSize: Int,
) : StatefulPageCursor, Refreshable, Closeable {

    private val navigator = DataNavigator(
        navigatorDataProvider = SessionFeed(
            provider = navigatorName(),
            position = initialPage,
            sessionClient = sessionClient,
            repository = proposalRepository,
        ),
        cyclic = false,
        maxViewed = pageSize,
        prefetchDistance = prefetchSize,
        provider = navigatorName(),
        onPhoto = { photo ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Glide.with(application).load((photo as Photo).img800Url).preload()
            }
        },
    )

    interface Factory {
        fun create(initialPage: Int, pageSize: Int, prefetchSize: Int): ProposalNavigator
    }

    /**
     * Called while the inner navigator is built, so it must not read fields that are set later.
     */
    fun navigatorName(): String = "proposal"

    /**
     * These getters read the inner navigator on each access rather than caching its flows.
     */
    override val data get() = navigator.data

    override val state get() = navigator.state

    override val currentState get() = navigator.currentState

    override fun hasNext(): Boolean = navigator.hasNext()

    override fun hasPrevious(): Boolean = navigator.hasPrevious()

    override suspend fun loadNext() {
        navigator.loadNext()
    }

    override suspend fun loadPrevious() {
        navigator.loadPrevious()
    }

    override suspend fun loadPageAfter(page: String) = navigator.loadPageAfter(page)

    override suspend fun loadPageBefore(page: String) = navigator.loadPageBefore(page)

    override fun refresh() {
        navigator.refresh()
    }

    override fun close() {
        navigator.close()
    }
}
