/*
 * ChannelFactory singleton whose create always throws UnsupportedOperationException and whose
 * shutdown does nothing; the private constructor leaves INSTANCE as the only instance.
 */
package channel;

import futures.Channel;
import futures.ChannelFactory;
import futures.ChannelPipeline;

class UnsupportedHandler implements ChannelFactory {
  static final ChannelFactory INSTANCE = new UnsupportedHandler();

  private UnsupportedHandler() {
  }

  @Override
  public Channel create(ChannelPipeline pipeline) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void shutdown() {

  }
}
