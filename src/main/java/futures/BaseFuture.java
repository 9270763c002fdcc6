package futures;

import logs.Logger2;
import logs.LoggerFactory;

/**
 * Base for futures that are already settled: always done, never cancelled, and never changed by
 * progress or failure calls.
 */
public abstract class BaseFuture implements Future {

	private static final Logger2 logger = LoggerFactory.getLogger(BaseFuture.class);

	private final Channel channel;

	/**
	 * A null channel is rejected here, so getChannel never returns null.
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
	public Future awaitUninterruptibly() {
		return this;
	}

	@Override
	public boolean tryProgress(final long amount, final long current, final long total) {
		return false;
	}

	@Override
	public boolean tryFailure(final Throwable cause) {
		return false;
	}

	@Override
	public void notifyListener(final FutureListener listener) {
		// A throwing listener is logged and swallowed so that it cannot break the caller that
		// notifies it.
		try {
			listener.operationComplete(this);

		} catch (final Throwable error) {
			logger.warn(
				"An exception was thrown by " + FutureListener.class.getSimpleName() + ".",
				error
			);
		}
	}
}
