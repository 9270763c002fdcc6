/*
 * Pages a viewer list from the API into the local ViewerStore and gives the paging layer a flow
 * observed from that store, not the network data. load sends an initial or keyless refresh to
 * fetchViewers, which resets both stored groups, then saves metadata and both viewer groups
 * through processResult. Later loads follow the next link in the request key, store the fetched
 * viewers as default, and keep the new link in saved metadata as the next key.
 */
package pl.fenrira.core.sync

import android.app.Application
import androidx.lifecycle.asFlow
import app.database.dao.ViewerStore
import app.feature.FeatureResult
import app.paging3.DecisionStream
import app.paging3.PagingSource.LoadResult.LoadError
import app.paging3.PagingSource.LoadResult.LoadInvalid
import app.paging3.PagingSource.LoadResult.LoadPage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import pl.fenrira.core.extensions.networkCallImpl
import pl.fenrira.core.models.Hal
import pl.fenrira.core.models.MetadataViewers
import pl.fenrira.core.models.UserViewData
import pl.fenrira.core.models.Viewer
import pl.fenrira.core.sync.responses.UsersViewersApiResponse
import pl.fenrira.core.utils.interfaces.ApiService

class ViewersSync(
	private val application: Application,
	private val dao: ViewerStore,
	private val api: ApiService
) : DecisionStream<Hal, UserViewData>() {

	/**
	 * Every page points at this store query, so rows inserted by processResult or
	 * storeDefaultViewers reach observers through the store.
	 */
	private fun createViewersFlow() = dao.observeDefault().asFlow()

	private suspend fun fetchViewers(): LoadResult<Hal, UserViewData> = withContext(Dispatchers.IO) {
		networkCallImpl(
			call = { api.getViewers() },
			mapper = { requireNotNull(it.result) }
		).let {
			when {
				// A success with null data falls to LoadInvalid, as does any other result.
				it is FeatureResult.Success && it.data != null -> {
					// let's clean all History
					dao.setRegularSuspend()
					dao.setDefaultSuspend()
					// short pause before storing new values
					delay(100)
					// store new values
					it.data.processResult()
					// If the response has no viewers group, nextKey is null and paging ends after
					// this page.
					LoadPage(
						data = createViewersFlow(),
						prevKey = null,
						nextKey = it.data.viewers?.hal
					)
				}
				it is FeatureResult.Error -> {
					// An error may still carry data, which is stored before the error is returned.
					it.data?.processResult()
					LoadError(it.error)
				}
				else -> LoadInvalid()
			}
		}
	}

	private suspend fun saveMetadata(metadata: MetadataViewers) {
		withContext(Dispatchers.IO) {
			MetadataViewers.toPrefs(metadata, application)
		}
	}

	private suspend fun storeDefaultViewers(viewers: List<UserViewData>?) {
		// Sets each item's type in place before inserting; a null list inserts nothing.
		viewers?.map {
			it.type = Viewer.DEFAULT
			it
		}
			?.let { dao.insertViewers(*it.toTypedArray()) }
	}

	private suspend fun storeRegularViewers(viewers: List<UserViewData>?) {
		viewers?.map {
			it.type = Viewer.REGULAR
			it
		}
			?.let { dao.insertViewers(*it.toTypedArray()) }
	}

	private suspend fun UsersViewersApiResponse.Result.processResult() {
		// refresh metadata (if available)
		metadata?.let {
			// Replaces the stored hal links with this response's, so key-based loads read current
			// links.
			saveMetadata(
				it.copy(
					viewersHal = viewers?.hal,
					regularsHal = regulars?.hal
				)
			)
		}
		// process regulars and other
		storeDefaultViewers(viewers?.viewers)
		storeRegularViewers(regulars?.viewers)
	}

	override suspend fun load(request: LoadParams<Hal>): LoadResult<Hal, UserViewData> {
		// A refresh with a key that is not initial goes to key-based paging below.
		if (request is LoadParams.Refresh && (request.key == null || request.isInitial)) {
			// initial load or refresh without key starts from the first page
			return fetchViewers()
		}
		// Read first so nextKey comes from saved prefs even when this response stores nothing.
		var metadata = MetadataViewers.fromPrefs(application)
		val nextPage = request.key?.next?.href
		// Without a next href the chain is null and the result is LoadInvalid.
		return nextPage
			?.let { api.getViewersByUrl(it) }
			?.let {
				networkCallImpl(
					call = { it },
					mapper = { result -> requireNotNull(result.result) }
				)
			}
			?.let {
				if (it is FeatureResult.Success && it.data != null) {
					// Returning null here makes the whole chain yield LoadInvalid.
					if (it.data.viewers?.isEmpty() == true) {
						// API says 'Hal.next' is available, but ViewerList is empty - let's assume this is EOF
						null
					} else {
						withContext(Dispatchers.IO) {
							metadata = MetadataViewers
								.fromPrefs(application)
								.copy(viewersHal = it.data.hal)
								.also { metadata -> MetadataViewers.toPrefs(metadata, application) }
							storeDefaultViewers(it.data.viewers)
						}
						it
					}
				} else
					it
			}
			?.let {
				when {
					// Any other result, even success with null data, becomes a page keyed by the
					// saved viewersHal.
					it is FeatureResult.Error -> LoadError(it.error)
					else -> LoadPage(
						data = createViewersFlow(),
						prevKey = request.key,
						nextKey = metadata.viewersHal
					)
				}
			}
		?: LoadInvalid()
	}
}
