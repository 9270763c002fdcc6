package pl.fenrira.core.features.login

import androidx.lifecycle.LifecycleObserver

/**
 * Empty base; the companion gives extension functions a place to attach.
 */
abstract class HuaweiIdService: LifecycleObserver {
    companion object
}
