/*
 * Binds a new channel to a local address and blocks until the bind finishes. It takes a pipeline
 * from the group, creates a channel through the factory, copies the group and handler into the
 * channel config, then waits on the bind future. On failure the channel is closed and that close
 * is awaited before a ChannelException carrying the cause is thrown, so callers only get back a
 * channel whose bind succeeded.
 */
package bootstrap;

import futures.Channel;
import futures.ChannelException;
import futures.ChannelFactory;
import futures.ChannelPipeline;
import futures.ChannelPipelineException;
import futures.Future;

import java.net.SocketAddress;

public class LocalBinder extends AbstractBootstrap {
    public LocalBinder(ChannelFactory channelFactory) {
        super(channelFactory);
    }

    public Channel bind(final SocketAddress localAddress) {
        if (localAddress == null) {
            throw new NullPointerException("localAddress");
        }

        final ChannelPipeline pipeline;
        try {
            pipeline = getGroup().getPipeline();
        } catch (Exception e) {
            throw new ChannelPipelineException(
                    "Failed to initialize a pipeline.", e);
        }

        // Set the options.
        Channel ch = getChannelFactory().newChannel(pipeline);
        ch.getConfig().setGroup(getGroup());
        ch.getConfig().setHandler(getHandler());

        // Bind.
        Future bf = ch.bind(localAddress);
        // Blocks without reacting to thread interrupts.
        bf.awaitUninterruptibly();
        if (!bf.isSuccess()) {
            bf.channel().close().awaitUninterruptibly();
            throw new ChannelException("Failed to bind to: " + localAddress, bf.cause());
        }

        return ch;
    }
}
