package app.zlib;

import buffers.Buffers;
import buffers.ByteBuffer;

import futures.Channel;
import futures.ExecutionScope;

import app.pipeline.UpstreamMessageHandler;

import compression.ZStream;

/**
 * Decompresses incoming ByteBuffer messages and passes all other messages through unchanged; after
 * the stream ends, buffers also pass through untouched.
 */
public class ZlibInputFilter extends UpstreamMessageHandler {
	private final ZStream inflater = new ZStream();
	private volatile boolean finished;

	/**
	 * Creates a zlib decompressing filter.
	 *
	 * @param wrapper the header/trailer wrapper type.
	 *
	 * @throws NullPointerException if {@code wrapper} is null.
	 */
	public ZlibInputFilter(WrapperType wrapper) {
		if (wrapper == null) {
			throw new NullPointerException("wrapper");
		}
		// Every use of the inflater is guarded by its own monitor, so setup and transforms never
		// interleave.
		synchronized (inflater) {
			int errno = inflater.inflateInit(ZlibErrors.toWrapper(wrapper));
			if (errno != 0) {
				ZlibErrors.throwError(inflater, "initialization failure", errno);
			}
		}
	}

	@Override
	protected Object transformMessage(ExecutionScope scope, Channel channel, Object message) {
		// Once the end of the stream has been seen, the inflater is ended and later bytes are
		// forwarded as they are.
		if (!(message instanceof ByteBuffer) || finished) {
			return message;
		}
		synchronized (inflater) {
			try {
				ByteBuffer input = (ByteBuffer) message;
				byte[] bytes = new byte[input.remaining()];
				input.get(bytes);
				inflater.next_in = bytes;
				inflater.next_in_index = 0;
				inflater.avail_in = bytes.length;
				// Output chunk starts at twice the input size, e.g. 100 input bytes give a
				// 200-byte scratch array; the loop drains it repeatedly if inflation produces
				// more.
				int chunkSize = bytes.length << 1;
				byte[] out = new byte[chunkSize];
				ByteBuffer buffer = Buffers.allocate(input.getByteOrder(), chunkSize, scope.getEnvironment().getConfig().getBufferLimit());
				inflater.next_out = out;
				inflater.next_out_index = 0;
				inflater.avail_out = out.length;
				// Repeats until all input is consumed and the scratch array is no longer filled,
				// emptying the scratch array after each inflate call so the next call has room.
				boolean full = false;
				do {
					// flush mode 2: sync flush
					int errno = inflater.inflate(2);
					switch (errno) {
						// buffer error, ok and end of stream all carry output
						case -5:
						case 0:
						case 1:
							buffer.put(out, 0, inflater.next_out_index);
							full = inflater.avail_out == 0;
							inflater.next_out_index = 0;
							inflater.avail_out = out.length;
							// End of stream: mark finished before releasing the inflater so no
							// later message reaches it.
							if (errno == 1) {
								finished = true;
								buffer.put(bytes, inflater.next_in_index, inflater.avail_in);
								inflater.avail_in = 0;
								inflater.inflateEnd();
							}
							continue;
						default:
							ZlibErrors.throwError(inflater, "decompression failure", errno);
					}
				} while (!finished && (inflater.avail_in > 0 || full));
				// No decompressed bytes yet, so nothing is forwarded for this message.
				if (buffer.position() == 0) {
					return null;
				}
				return buffer;
			} finally {
				inflater.next_in = null;
				inflater.next_out = null;
			}
		}
	}
}
