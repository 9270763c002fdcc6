/*
 * Opens client channels. connect checks the remote address and reads the "localAddress" option,
 * then doConnect takes a pipeline from the group, creates a channel through the factory, sets its
 * handler, binds it when a local address is present and returns the connect future without waiting
 * on it.
 */
package bootstrap;

import futures.Channel;
import futures.ChannelFactory;
import futures.ChannelPipeline;
import futures.ChannelPipelineException;
import futures.Future;

import java.net.SocketAddress;

/**
 * Creates channels from the configured factory and connects them to a remote address.
 */
public class ClientConnector extends AbstractBootstrap {

    public ClientConnector(ChannelFactory channelFactory) {
        super(channelFactory);
    }

    public Future connect(SocketAddress remotedAddress) {
        if (remotedAddress == null) {
            throw new NullPointerException("remotedAddress");
        }

        // When the "localAddress" option holds null, doConnect skips binding.
        return doConnect(remotedAddress, (SocketAddress) getOption("localAddress"));
    }

    public Future doConnect(
            final SocketAddress remoteAddress, final SocketAddress localAddress) {
        if (remoteAddress == null) {
            throw new NullPointerException("remoteAddress");
        }

        final ChannelPipeline pipeline;
        try {
            // Any failure while getting the pipeline is rethrown as ChannelPipelineException, with
            // the cause kept.
            pipeline = getGroup().getPipeline();
        } catch (Exception e) {
            throw new ChannelPipelineException(
                    "Failed to initialize a pipeline.", e);
        }

        // Set the options.
        Channel ch = getChannelFactory().newChannel(pipeline);
        ch.getConfig().setHandler(getHandler());

        // Bind.
        if (localAddress != null) {
            // Binds only when a local address was supplied; the bind future is not awaited before
            // connect is issued.
            ch.bind(localAddress);
        }

        // Connect.
        return ch.connect(remoteAddress);
    }
}
