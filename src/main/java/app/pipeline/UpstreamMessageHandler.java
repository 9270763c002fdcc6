/*
 * Netty upstream handler base that lets a subclass rewrite each inbound message. Non-message
 * events, and messages returned unchanged, pass on as the original event, and a null result drops
 * the message. Any other object is fired upstream as a new message-received event carrying the
 * original remote address.
 */
package app.pipeline;

import java.net.SocketAddress;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;

public abstract class UpstreamMessageHandler implements ChannelUpstreamHandler {

    protected UpstreamMessageHandler() {
    }

    @Override
    public void handleUpstream(final ChannelHandlerContext executionScope, final ChannelEvent e) {
        if (!(e instanceof MessageEvent)) {
            // Not a message event.
            // Send upstream.
            executionScope.sendUpstream(e);
            return;
        }

        final MessageEvent me = (MessageEvent) e;
        final Object inputMessage = me.getMessage();
        // Identity, not equals, decides whether the original event is reused, so returning an
        // equal but new object fires a fresh event.
        final Object outputMessage = transformMessage(executionScope, me.getChannel(), inputMessage);
        if (inputMessage == outputMessage) {
            // Message unchanged; send the original event upstream.
            executionScope.sendUpstream(e);
            return;
        }

        if (outputMessage == null) {
            // A transformer discarded the message.
            return;
        }

        final SocketAddress remoteAddress = me.getRemoteAddress();
        Channels.fireMessageReceived(executionScope, outputMessage, remoteAddress);
    }


    protected abstract Object transformMessage(final ChannelHandlerContext executionScope, Channel channel, final Object inputMessage);
}
