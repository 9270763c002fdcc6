/*
 * Bridges a Kotlin flow to a Flutter event channel. Attaching to the engine registers this object
 * as the channel's stream handler, a listen from the Dart side starts collecting the flow in the
 * given scope, and a cancel stops that job. Values are serialized on the default dispatcher and
 * handed to the sink on the main dispatcher. Detaching and disposing both cancel the job and
 * unregister the handler, but only disposing drops the channel reference.
 */
package pl.fenrira.core.utils

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import pl.fenrira.core.utils.interfaces.Disposable

class FlowStreamPlugin(
    private val channelName: String,
    private val flow: Flow<Any?>,
    private val scope: CoroutineScope,
    private val serializer: (Any?) -> Any?
) : FlutterPlugin, EventChannel.StreamHandler, Disposable {
    private var eventChannel: EventChannel? = null
    private var flowListenJob: Job? = null


    override fun onListen(
        arguments: Any?,
        events: EventChannel.EventSink?
    ) {
        flowListenJob = flow
            .map { serializer(it) }
            .flowOn(Dispatchers.Default)
            .onEach { events?.success(it as String?) }
            .flowOn(Dispatchers.Main)
            .launchIn(scope)
    }

    override fun onCancel(arguments: Any?) {
        flowListenJob?.cancel()
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val messenger = binding.binaryMessenger
        val channel = EventChannel(messenger, channelName)

        channel.setStreamHandler(this)
        eventChannel = channel
    }

    /**
     * Unregisters the handler and stops a running job; a later listen starts a new one.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        flowListenJob?.cancel()
        flowListenJob = null
        eventChannel?.setStreamHandler(null)
    }

    override fun onDispose() {
        flowListenJob?.cancel()
        flowListenJob = null
        eventChannel?.setStreamHandler(null)
        eventChannel = null
    }
}
