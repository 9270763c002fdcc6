/*
 * Flutter method-channel handler that forwards "log" calls from Dart to Logger2 under the
 * "Flutter/Log" tag and answers each one with a null success.
 */
package pl.fenrira.core.extensions

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import logging.Logger2
import pl.fenrira.core.utils.FlutterChannelPlugin

/**
 * Uses the same "renlabex/logger" channel name as FlutterLoggerPlugin.
 */
class FlutterLogPlugin : FlutterChannelPlugin("renlabex/logger") {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "log" -> {
                // A missing "message" argument yields null, and that null is still passed on to
                // the logger.
                val message = call.argument<String>("message")
                Logger2.tag("Flutter/Log").d(message)
                result.success(null)
            }
        }
    }
}
