/*
 * Flutter method-channel handler that hands each "log" message to an injected Logger.
 */
package pl.fenrira.core.extensions

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import pl.fenrira.core.utils.FlutterChannelPlugin
import pl.fenrira.core.utils.interfaces.Logger

class FlutterLoggerPlugin(
    private val logger: Logger
) : FlutterChannelPlugin("renlabex/logger") {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "log" -> {
                val message = call.argument<String>("message")
                // Null messages are dropped, but the call is still answered with success.
                message?.let(logger::log)
                result.success(null)
            }
        }
    }
}
