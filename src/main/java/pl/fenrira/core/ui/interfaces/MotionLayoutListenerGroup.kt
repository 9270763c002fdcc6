/*
 * Fans MotionLayout transition callbacks out to a list of listeners, so a single object set on a
 * MotionLayout can serve several receivers. Each callback is forwarded to every listener in
 * insertion order. The copy-on-write list lets listeners be added or removed, even from inside a
 * callback, while dispatch iterates over a snapshot.
 */
package pl.fenrira.core.ui.interfaces

import androidx.constraintlayout.motion.widget.MotionLayout
import java.util.concurrent.CopyOnWriteArrayList

open class MotionLayoutListenerGroup(
    vararg listeners: MotionLayout.TransitionListener
) : MotionLayout.TransitionListener {

    /**
     * The constructor arguments are copied as given, so duplicates passed here are kept, unlike
     * with addListener.
     */
    private val listeners = CopyOnWriteArrayList(listeners)

    fun addListener(listener: MotionLayout.TransitionListener) {
        // The contains check keeps a listener from being registered twice and receiving each
        // callback twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun clearListeners() {
        listeners.clear()
    }

    fun removeListener(listener: MotionLayout.TransitionListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) =
        listeners.forEach { it.onTransitionChange(motionLayout, startId, endId, progress) }

    override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) = listeners.forEach {
        it.onTransitionCompleted(motionLayout, currentId)
    }

    override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) = listeners.forEach {
        it.onTransitionStarted(motionLayout, startId, endId)
    }

    override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) = listeners.forEach {
        it.onTransitionTrigger(motionLayout, triggerId, positive, progress)
    }

    /**
     * Empty change and start callbacks let a subclass implement only the completed and trigger
     * callbacks.
     */
    abstract class MotionLayoutAdapter : MotionLayout.TransitionListener {
        override fun onTransitionChange(motionLayout: MotionLayout, startId: Int, endId: Int, progress: Float) {}
        override fun onTransitionStarted(motionLayout: MotionLayout, startId: Int, endId: Int) {}
    }
}
