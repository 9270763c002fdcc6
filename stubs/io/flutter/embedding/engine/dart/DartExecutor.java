// Stand-in for the Flutter embedding (not served by any registry): the engine's messenger. It keeps
// the host handlers by channel and hands them the messages that arrive; no Dart code runs here, so
// what is sent to Dart reaches no one and is answered with null, as a channel without a listener is.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    public static class DartEntrypoint {
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint();
        }
    }

    private final Map<String, MessageHandler> handlers = new HashMap<>();

    @Override
    public void send(String channel, Object message, Reply callback) {
        if (callback != null) callback.reply(null);
    }

    @Override
    public void setMessageHandler(String channel, MessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Delivers a message from the Dart side to the channel's host handler; without one, replies null. */
    public void dispatchMessage(String channel, Object message, Reply reply) {
        MessageHandler handler = handlers.get(channel);
        if (handler != null) {
            handler.onMessage(message, reply);
        } else {
            reply.reply(null);
        }
    }
}
