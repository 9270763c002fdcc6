/*
 * Queues login-state signals until the session's alive state matches their flag, then hands them
 * to a ResultCallback. dispatch starts one collector on userFlow. Its first value sends NotStarted
 * on the main thread and releases queued signals whose flag matches. Each later change delivers
 * matching or flag-null signals and clears the queue. startFlow delivers a matching signal at
 * once, or queues it and returns a Disposable that dequeues it.
 */
package pl.fenrira.core.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import pl.fenrira.core.utils.interfaces.Disposable
import pl.fenrira.core.utils.interfaces.LoginFlow
import pl.fenrira.core.utils.interfaces.ResultCallback
import pl.fenrira.core.utils.interfaces.SessionRepository

class SessionSignals(private val sessionClient: SessionRepository, private val coroutineScope: CoroutineScope) : LoginFlow {

    /**
     * Stays null until the first value from userFlow arrives, which tells the initial emission
     * apart from later changes.
     */
    private var alive: Boolean? = null
    private var observerJob: Job? = null
    private var currentHandle: ResultCallback? = null
    private val signals = HashSet<LoginFlow.LoginState>()

    override fun dispatch(signalHandle: ResultCallback) {
        // A second dispatch while the collector runs is ignored, so the first callback stays in
        // use.
        if (observerJob?.isActive == true) return
        currentHandle = signalHandle
        observerJob = coroutineScope.launch {
            userFlow(sessionClient).collect { isAlive ->
                if (alive == null) {
                    withContext(Dispatchers.Main) {
                        signalHandle.handle(this@SessionSignals, LoginFlow.LoginState.NotStarted)
                    }
                    Logger2.log("SESSION IS_ALIVE=$isAlive, INIT, SKIP")
                    synchronized(this@SessionSignals) {
                        alive = isAlive
                        // filter builds a separate list, so removing from signals inside forEach
                        // is allowed. At this first value, null-flag and non-matching signals stay
                        // queued.
                        signals.filter { signal -> signal.flag == isAlive }.forEach { signal ->
                            signals.remove(signal)
                            signalHandle.handle(this@SessionSignals, signal)
                        }
                    }
                } else if (alive == isAlive) {
                    Logger2.log("SESSION IS_ALIVE=$isAlive, SAME, SKIP")
                } else {
                    Logger2.log("SESSION IS_ALIVE=$isAlive, UPDATE")
                    // A change, for example false to true, delivers true-flag and null-flag
                    // signals, then drops every queued signal, the unmatched ones included.
                    alive = isAlive; dispatchSignalsLocked(signalHandle, isAlive)
                }
            }
        }
    }

    @Synchronized override fun startFlow(signal: LoginFlow.LoginState): Disposable? {
        val handle = currentHandle
        // isAlive reads false before the first value, so once a handle is set, a false-flagged
        // signal is delivered immediately even before the session state is known.
        if (handle != null && signal.flag == isAlive) {
            handle.handle(this, signal)
            return null
        }
        // keep only the newest signal of each type until the session state matches
        signals.find { old -> signal::class.java.isInstance(old) }?.also { old ->
            Logger2.log("SESSION IS_ALIVE=$isAlive, REMOVE OLD SIGNAL: $old")
            signals.remove(old)
        }
        signals.add(signal)
        return object : Disposable {
            override fun onDispose() { synchronized(this@SessionSignals) { signals.remove(signal) } }
        }
    }

    /**
     * An unknown state (null) counts as not alive.
     */
    val isAlive: Boolean get() = alive == true
    @Synchronized private fun dispatchSignalsLocked(handle: ResultCallback, isAlive: Boolean) {
        // iterate over a copy so handlers may modify `signals`
        (HashSet(this.signals)).forEach { signal ->
            if (signal.flag == isAlive || signal.flag == null) handle.handle(this@SessionSignals, signal)
        }; signals.clear()
    }
}
