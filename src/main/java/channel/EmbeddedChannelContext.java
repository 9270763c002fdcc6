/*
 * A channel that always reports itself connected, with a default config and empty local and remote
 * addresses created per instance. The pipeline and the RegisterEvent passed in go straight to
 * AbstractChannel.
 */
package channel;

import futures.AbstractChannel;
import futures.ChannelConfig;
import futures.ChannelPipeline;
import futures.DefaultChannelConfig;
import futures.RegisterEvent;

import java.net.SocketAddress;

class EmbeddedChannelContext extends AbstractChannel {
  private static final Integer ID = 0;
  private final SocketAddress localAddress = new FakeSocketAddress();
  private final SocketAddress remoteAddress = new FakeSocketAddress();
  private final ChannelConfig config = new DefaultChannelConfig();

  /**
   * Creates a new instance.
   *
   * @param pipeline the pipeline
   * @param executor passed on to the parent constructor
   */
  EmbeddedChannelContext(ChannelPipeline pipeline,
                         RegisterEvent executor) {
    // Passes a fixed id of 0, a null second argument and a factory whose create throws, so any
    // attempt to create a channel through this factory fails.
    super(ID, null, UnsupportedHandler.INSTANCE, pipeline, executor);
  }

  @Override
  public ChannelConfig getConfig() {
    return config;
  }

  @Override
  public SocketAddress getRemoteAddress() {
    return remoteAddress;
  }

  @Override
  public boolean isConnected() {
    return true;
  }

  @Override
  public SocketAddress getLocalAddress() {
    return localAddress;
  }
}
