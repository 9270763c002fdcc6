package pl.fenrira.core.utils

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import pl.fenrira.core.utils.interfaces.Disposable2

/**
 * Base class for Flutter-native bridges.
 *
 * Implements standard Flutter plugin interfaces:
 * - [FlutterPlugin] – handles engine attach/detach.
 * - [MethodChannel.MethodCallHandler] – receives method calls from Flutter.
 * - [Disposable2] – allows this plugin to be disposed.
 *
 * Subclasses implement [onMethodCall] with their MethodChannel logic.
 */
abstract class FlutterChannelPlugin(
    private val name: String
) : FlutterPlugin,
    MethodChannel.MethodCallHandler,
    Disposable2 {

    /** Active [MethodChannel] instance, null before attachment and after disposal. */
    protected var channel: MethodChannel? = null
        /**
         * Subclasses can read the channel, but only attach and dispose change it.
         */
        private set

    /**
     * Called when the plugin is attached to the FlutterEngine.
     * Creates a new [MethodChannel] with the given [name] and sets itself as the handler.
     *
     * @param binding Flutter engine binding.
     */
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The handler is registered before the channel is published, so the field never holds a
        // channel without a handler.
        val ch = MethodChannel(binding.binaryMessenger, name)
        ch.setMethodCallHandler(this)
        channel = ch
    }

    /**
     * Called when the plugin is detached from the engine.
     * Removes handler from the current [channel].
     *
     * @param binding Flutter engine binding.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Unlike onDispose, the channel reference is kept here. After detaching it is non-null but
        // no longer dispatches calls.
        channel?.setMethodCallHandler(null)
    }

    /**
     * Disposes this plugin and removes its handler from the channel.
     * Also clears [channel] reference to prevent accidental reuse.
     */
    override fun onDispose() {
        // Clearing the handler first stops the channel from routing calls into a disposed plugin.
        channel?.setMethodCallHandler(null)
        channel = null
    }

}
