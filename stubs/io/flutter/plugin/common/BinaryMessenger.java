// Stand-in for the Flutter embedding (not served by any registry): the messenger that carries
// channel messages between the host and Dart. Here messages travel as objects, not encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    interface MessageHandler {
        void onMessage(Object message, Reply reply);
    }

    interface Reply {
        void reply(Object reply);
    }

    /** Sends a message to the Dart side of the channel; the reply may be null. */
    void send(String channel, Object message, Reply callback);

    /** Sets (or, with null, clears) the host handler for messages arriving on the channel. */
    void setMessageHandler(String channel, MessageHandler handler);
}
