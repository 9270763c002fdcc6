/*
 * Base for Netty ChannelFuture implementations that are already finished when they are created.
 * Such a future reports done and never cancelled, returns itself immediately from
 * awaitUninterruptibly, and returns false from progress and failure updates. Each added listener
 * runs at once on the caller's thread. The channel is fixed at construction, and subclasses supply
 * the ChannelFuture methods not implemented here.
 */
package futures;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.logging.InternalLogger;
import org.jboss.netty.logging.InternalLoggerFactory;

public abstract class BaseFuture implements ChannelFuture {

	private static final InternalLogger logger = InternalLoggerFactory.getInstance(BaseFuture.class);

	private final Channel channel;

	/**
	 * Rejects a null channel up front, so getChannel can never return null.
	 */
	protected BaseFuture(final Channel channel) {
		if (channel == null) {
			throw new NullPointerException("channel");
		}
		this.channel = channel;
	}

	@Override
	public Channel getChannel() {
		return channel;
	}

	@Override
	public boolean isDone() {
		return true;
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public ChannelFuture awaitUninterruptibly() {
		return this;
	}

	@Override
	public boolean setProgress(final long amount, final long current, final long total) {
		// Returning false means the update was not applied; the future's state is already final.
		return false;
	}

	@Override
	public boolean setFailure(final Throwable cause) {
		return false;
	}

	@Override
	public void addListener(final ChannelFutureListener listener) {
		// The future is already complete, so the listener is called immediately instead of being
		// stored. Any Throwable it throws is logged as a warning and swallowed, so it never
		// reaches the code that added the listener.
		try {
			listener.operationComplete(this);

		} catch (final Throwable error) {
			logger.warn(
				"An exception was thrown by " + ChannelFutureListener.class.getSimpleName() + ".",
				error
			);
		}
	}
}
