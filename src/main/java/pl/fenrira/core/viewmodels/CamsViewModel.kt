package pl.fenrira.core.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import pl.fenrira.core.models.CamGuest
import pl.fenrira.core.models.CamsViewData
import pl.fenrira.core.utils.ServiceLocator

/**
 * The cams room's people (AbstractCamActivity, CamGuestDialogFragment): the users of the joined
 * room as the room join stores them (CamsSessionManager into the cams database), the online ones
 * as guests, and their count as the room's viewers, as WebcamRoomViewModel counts them.
 */
class CamsViewModel(application: Application) : AndroidViewModel(application) {

    private val online: Flow<List<CamsViewData>> =
        (ServiceLocator.liveTipRepository.camsDao.observeAll() as Flow<List<CamsViewData>>)
            .map { users -> users.filter { it.isOnline } }

    val guests: LiveData<List<CamGuest>> = online
        .map { users -> users.map { CamGuest(it.id, it.login) } }
        .asLiveData(viewModelScope.coroutineContext)

    val viewerCount: LiveData<Int> = online.map { it.size }.asLiveData(viewModelScope.coroutineContext)
}
