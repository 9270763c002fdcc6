package app.pipeline;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelDownstreamHandler;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;

import java.io.UnsupportedEncodingException;

/**
 * Base for outbound handlers that rewrite a message before it is written; other events pass
 * through untouched.
 */
public abstract class DownstreamMessageHandler implements ChannelDownstreamHandler {

    protected DownstreamMessageHandler() {
    }

    @Override
    public void handleDownstream(final ChannelHandlerContext executionScope, final ChannelEvent e) throws UnsupportedEncodingException {
        if (!(e instanceof MessageEvent)) {
            // Not a message event.
            // Send downstream.
            executionScope.sendDownstream(e);
            return;
        }

        final MessageEvent me = (MessageEvent) e;
        final Object inputMessage = me.getMessage();
        final Object outputMessage = transformMessage(executionScope, me.getChannel(), inputMessage);
        // Identity check: returning the same object re-sends the original event unchanged.
        if (inputMessage == outputMessage) {
            // Message unchanged; send the original event downstream.
            executionScope.sendDownstream(e);
            return;
        }

        // Dropping here leaves the caller's write future untouched by this handler.
        if (outputMessage == null) {
            // A transformer discarded the message.
            return;
        }

        // The original write future is reused, so the caller still learns whether the rewritten
        // message was written.
        Channels.write(executionScope, me.getFuture(), outputMessage, me.getRemoteAddress());
    }

    /**
     * Transforms the outgoing message. Returning the same object forwards the
     * original event, returning {@code null} drops it.
     *
     * @param outputMessage the message to transform.
     * @return the transformation result
     */
    protected abstract Object transformMessage(final ChannelHandlerContext executionScope, Channel channel, final Object outputMessage) throws UnsupportedEncodingException;


}
