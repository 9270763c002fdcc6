/*
 * Hosts one inner video player, chosen by the runtime class of the parameters passed in. The
 * player is created through a factory that must be set first, and it is replaced when parameters
 * of a different class arrive. Playback stop, the current frame and disposal are forwarded to that
 * player. Its view fills this layout behind any other children.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import pl.fenrira.core.models.LiveRoomParameters
import pl.fenrira.core.ui.interfaces.VideoPlayer

class PlayerContainerView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet?,
                                                    defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr),
        VideoPlayer {

    private var container: VideoPlayer? = null
    private var factory: ContainerFactory? = null
    private var listener: VideoPlayer.PlayerListener? = null
    override fun getView(): View = this
    override fun getCurrentFrame(): Bitmap? = container?.currentFrame
    private var containerClass: Class<*>? = null

    /**
     * The data must be a non-null LiveRoomParameters; any other value makes the cast throw.
     */
    override fun prepare(data: Any?) {
        prepareLiveRoom(data as LiveRoomParameters)
    }

    fun prepareLiveRoom(liveRoomParameters: LiveRoomParameters) {
        ensureContainer(liveRoomParameters.javaClass)
        requireContainer().prepare(liveRoomParameters)
    }

    private fun ensureContainer(containerClass: Class<*>) {
        // A container is reused only for the same parameter class. Otherwise the old view is
        // removed and the old player disposed before a new one is created.
        if (container != null && this.containerClass != containerClass) {
            removeContainerView(requireContainer())
            requireContainer().onDispose()
            container = null
        }
        if (container == null) {
            container = requireFactory().create(context, containerClass)
            // The listener is handed over only here, so setListener reaches only containers
            // created after that call.
            requireContainer().setListener(listener)
            addContainerView(requireContainer())
        }
        this.containerClass = containerClass
    }

    private fun addContainerView(videoPlayer: VideoPlayer) {
        // Index 0 places the player's view behind any children already in this layout.
        addView(videoPlayer.view, 0, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    private fun removeContainerView(videoPlayer: VideoPlayer, animate: Boolean = false) {
        detachViewFromParent(videoPlayer.view)
        removeDetachedView(videoPlayer.view, animate)
    }

    private fun requireContainer(): VideoPlayer {
        return container ?: throw IllegalStateException("Container isn't created, set proper Factory")
    }

    private fun requireFactory(): ContainerFactory {
        return factory ?: throw IllegalStateException("Factory must be set before call start(...)")
    }

    fun setFactory(factory: ContainerFactory) {
        this.factory = factory
    }

    override fun setListener(listener: VideoPlayer.PlayerListener?) {
        this.listener = listener
    }

    override fun stop() {
        container?.stop()
    }

    /**
     * The factory is cleared too, so setFactory must be called again before the next prepare.
     */
    override fun onDispose() {
        container?.let { removeContainerView(it) }
        container?.onDispose()
        listener = null
        container = null
        factory = null
    }

    interface ContainerFactory {
        fun create(context: Context, containerClass: Class<*>): VideoPlayer
    }
}
