/*
 * Abstract store for user view data keyed by Viewer mode: subclasses implement loading, observing
 * and applying a mode, and the base adds fixed shortcuts for Viewer.REGULAR and Viewer.DEFAULT in
 * blocking and suspend forms. ID batches from the online-status updater are stored and then pushed
 * as separate copies.
 */
package app.database.dao

import androidx.lifecycle.LiveData
import pl.fenrira.core.models.UserViewData
import pl.fenrira.core.models.Viewer
import pl.fenrira.core.sync.OnlineStatusUpdater

abstract class ViewerStore : OnlineStatusUpdater.OnlineUser {
    abstract suspend fun loadViewer(viewer: Viewer): Int

    abstract fun observeViewer(viewer: Viewer): LiveData<List<UserViewData>>

    abstract suspend fun insertViewers(vararg viewers: UserViewData)

    abstract fun applyViewer(viewer: Viewer)

    abstract suspend fun applyViewerSuspend(viewer: Viewer)

    abstract fun observeViewerMode(viewer: Viewer): LiveData<List<UserViewData>>

    /**
     * Stores one copy unchanged, then pushes another with clearing.
     */
    open override fun onIdsLoaded(vararg ids: Int) {
        storeIds(ids.copyOf(), false)
        pushIds(ids.copyOf(), true)
    }

    abstract fun storeIds(ids: IntArray?, clear: Boolean)

    fun observeRegular(): LiveData<List<UserViewData>> {
        return observeViewer(Viewer.REGULAR)
    }

    /**
     * Unlike observeRegular, this goes through observeViewerMode rather than observeViewer.
     */
    fun observeDefault(): LiveData<List<UserViewData>> {
        return observeViewerMode(Viewer.DEFAULT)
    }

    fun setRegularMode() {
        applyViewer(Viewer.REGULAR)
    }

    suspend fun setRegularSuspend() {
        applyViewerSuspend(Viewer.REGULAR)
    }

    abstract fun pushIds(ids: IntArray?, clear: Boolean)

    fun setDefaultMode() {
        applyViewer(Viewer.DEFAULT)
    }

    suspend fun setDefaultSuspend() {
        applyViewerSuspend(Viewer.DEFAULT)
    }
}
