package channel;

import futures.ChannelHandler;
import futures.Channels;

/**
 * Embedder that passes offered messages through the given handlers.
 */
public class EmbeddedChannel extends ChannelBase {
  public EmbeddedChannel(ChannelHandler... handlers) {
    super(handlers);
  }
  
  /**
   * Passes {@code message} to the channel.
   *
   * @return {@code true} unless the embedder is empty afterwards
   */
  public boolean offerInbound(Object message) {
    // Message is fired into the channel's pipeline; the return reflects the embedder's state after
    // handlers ran.
    Channels.fireMessageReceived(getChannel(), message);
    return !super.isEmpty();
  }
}
