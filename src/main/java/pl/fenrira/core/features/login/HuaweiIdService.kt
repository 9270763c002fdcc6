package pl.fenrira.core.features.login

import androidx.lifecycle.LifecycleObserver

/**
 * Empty base; the companion gives extension functions a place to attach.
 */
abstract class HuaweiIdService: LifecycleObserver {
    /** The Huawei ID sign-in's cookie for the portal's pages: empty without a Huawei ID sign-in. */
    open fun getCookie(): String = ""

    companion object
}
