package pl.fenrira.core.features.login

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Empty base; the companion gives extension functions a place to attach.
 */
abstract class HuaweiIdService: LifecycleObserver {
    /** The Huawei ID sign-in's cookie for the portal's pages: empty without a Huawei ID sign-in. */
    open fun getCookie(): String = ""

    /** The Huawei ID sign-in's state: there is no Huawei ID sign-in here, so it stays NotStarted. */
    val state: LiveData<State> = MutableLiveData(State.NotStarted)

    sealed class State {
        data object NotStarted : State()
    }

    companion object
}
